package com.elrotix.vfxeffectphotoeditor;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * Wallpaper picker over the asset folder in extra "name". A tapped picture returns RESULT_OK with
 * the folder in "name" and its index in WallpaperAdapter.imageData in "pp".
 */
public class Frame_Act extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folder = getIntent().getStringExtra("name");
        try {
            WallpaperAdapter.imageData = getAssets().list(folder);
            StickerActivity.showGrid(this, new WallpaperAdapter(this, folder, WallpaperAdapter.imageData), "name", folder, "pp");
        } catch (IOException e) {
            Log.e("Frame_Act", folder + ": " + e.getMessage());
        }
    }
}
