package com.elrotix.vfxeffectphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * Sticker picker over the asset folder in extra "Image". A tapped sticker returns RESULT_OK with
 * the folder in "image" and its index in StikerAdapter.stickerimageData in "ppdudes".
 */
public class StickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folder = getIntent().getStringExtra("Image");
        try {
            StikerAdapter.stickerimageData = getAssets().list(folder);
            showGrid(this, new StikerAdapter(this, folder, StikerAdapter.stickerimageData), "image", folder, "ppdudes");
        } catch (IOException e) {
            Log.e("StickerActivity", folder + ": " + e.getMessage());
        }
    }

    /** Shows the grid; a tap returns the folder and the index (as a String) under the given keys. */
    static void showGrid(final AppCompatActivity activity, StikerAdapter adapter,
                         final String folderKey, final String folder, final String indexKey) {
        activity.setContentView(R.layout.activity_grid);
        GridView grid = activity.findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra(folderKey, folder);
                result.putExtra(indexKey, String.valueOf(position));
                activity.setResult(RESULT_OK, result);
                activity.finish();
            }
        });
    }
}
