package com.elrotix.vfxeffectphotoeditor;

/**
 * File names for FinalImage's request-12 branch (a frame image for celebrityImage). No screen of
 * this app starts request 12, so nothing fills it.
 */
public class BackgroundAdapter {

    public static String[] imageDatabg;
}
