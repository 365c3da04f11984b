package com.elrotix.vfxeffectphotoeditor;

import android.content.Context;

/** The wallpaper grid of Frame_Act. */
public class WallpaperAdapter extends StikerAdapter {

    /** File names of the wallpaper folder last shown; FinalImage opens the picked one by index. */
    public static String[] imageData;

    public WallpaperAdapter(Context context, String folder, String[] names) {
        super(context, folder, names);
    }
}
