// Stand-in for the photofilters library, which no registry serves: adds the value to each channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter extends SubFilter {

    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public int apply(int color, int x, int y, int width, int height) {
        return argb(color, red(color) + brightness, green(color) + brightness, blue(color) + brightness);
    }
}
