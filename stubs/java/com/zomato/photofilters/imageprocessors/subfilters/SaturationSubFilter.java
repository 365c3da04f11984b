// Stand-in for the photofilters library, which no registry serves: scales each channel's distance from the
// pixel's grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubFilter extends SubFilter {

    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    public int apply(int color, int x, int y, int width, int height) {
        float grey = 0.299f * red(color) + 0.587f * green(color) + 0.114f * blue(color);
        return argb(color, grey + (red(color) - grey) * level, grey + (green(color) - grey) * level,
                grey + (blue(color) - grey) * level);
    }
}
