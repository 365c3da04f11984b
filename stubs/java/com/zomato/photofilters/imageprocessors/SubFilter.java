// Stand-in for the photofilters library, which no registry serves: one step of a Filter, pixel
// arithmetic in Java.
package com.zomato.photofilters.imageprocessors;

public abstract class SubFilter {

    /** The new ARGB colour of the pixel at (x, y) of a width x height picture. */
    public abstract int apply(int color, int x, int y, int width, int height);

    /** Packs the channels, alpha as given and red, green and blue clamped to 0..255. */
    protected static int argb(int color, float red, float green, float blue) {
        return (color & 0xFF000000) | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
