package com.elrotix.vfxeffectphotoeditor;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The start (README): opens the app on the picture -Dphoto names and writes target/start.png of the editor. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws IOException {
        Bitmap shot = Host.draw(Host.startWith(new File(System.getProperty("photo"))).getWindow().getDecorView());
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Editor screen written to target/start.png");
    }
}
