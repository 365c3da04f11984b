// Stand-in for the photofilters library, which no registry serves: adds depth times each factor to red, green
// and blue.
package com.zomato.photofilters.imageprocessors.subfilters;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubFilter extends SubFilter {

    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public int apply(int color, int x, int y, int width, int height) {
        return argb(color, red(color) + depth * red, green(color) + depth * green, blue(color) + depth * blue);
    }
}
