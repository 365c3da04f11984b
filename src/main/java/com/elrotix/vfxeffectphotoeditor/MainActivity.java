package com.elrotix.vfxeffectphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher: asks the gallery for a photo and opens the editor on it. A cancelled pick opens
 * nothing and closes the app.
 */
public class MainActivity extends AppCompatActivity {

    private static final int PICK_PHOTO = 1;

    /** The picked photo; FinalImage reads it once, in onCreate. */
    public static Bitmap erasedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream is = getContentResolver().openInputStream(data.getData())) {
                erasedImage = BitmapFactory.decodeStream(is);
                startActivity(new Intent(this, FinalImage.class));
            } catch (IOException e) {
                Log.e("MainActivity", "photo: " + e.getMessage());
            }
        }
        finish();
    }
}
