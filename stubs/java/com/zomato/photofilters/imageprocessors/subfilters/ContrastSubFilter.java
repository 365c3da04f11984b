// Stand-in for the photofilters library, which no registry serves: scales each channel's distance from mid-grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter extends SubFilter {

    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public int apply(int color, int x, int y, int width, int height) {
        return argb(color, 128 + (red(color) - 128) * contrast, 128 + (green(color) - 128) * contrast,
                128 + (blue(color) - 128) * contrast);
    }
}
