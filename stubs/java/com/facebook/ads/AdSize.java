// Stand-in for the ad service's AdSize (not rebuilt): only the banner size FinalImage asks for.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
