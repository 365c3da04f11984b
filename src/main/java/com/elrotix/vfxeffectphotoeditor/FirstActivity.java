package com.elrotix.vfxeffectphotoeditor;

/**
 * FinalImage.onCreate calls getData(), and nothing reads anything from it, so it has nothing to
 * fetch or keep.
 */
public class FirstActivity {

    public static void getData() {
    }
}
