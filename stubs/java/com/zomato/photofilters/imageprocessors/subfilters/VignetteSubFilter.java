// Stand-in for the photofilters library, which no registry serves: darkens towards the corners, by alpha/255
// at the corners, leaving the centre untouched.
package com.zomato.photofilters.imageprocessors.subfilters;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubFilter extends SubFilter {

    private final float strength;

    public VignetteSubFilter(Context context, int alpha) {
        this.strength = alpha / 255f;
    }

    @Override
    public int apply(int color, int x, int y, int width, int height) {
        // Squared distance from the centre, 0 there and 1 at the corners.
        float dx = (x - (width - 1) / 2f) / ((width - 1) / 2f + 1e-6f);
        float dy = (y - (height - 1) / 2f) / ((height - 1) / 2f + 1e-6f);
        float keep = 1 - strength * (dx * dx + dy * dy) / 2;
        return argb(color, red(color) * keep, green(color) * keep, blue(color) * keep);
    }
}
