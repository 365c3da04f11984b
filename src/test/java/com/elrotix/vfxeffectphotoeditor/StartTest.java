/*
 * Two Robolectric tests cover the launcher and the editor. The first opens the editor through Host
 * on a picture placed in a per-test temporary folder, then checks the displayed bitmap's width,
 * one sampled pixel, and that the banner frame's first child is an AdView. The second runs
 * MainActivity, checks that its first started intent is an image pick, and answers that pick with
 * a cancellation.
 */
package com.elrotix.vfxeffectphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The launcher picks a photo from the gallery and opens the editor on it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void pickedPhotoOpensInTheEditor() throws Exception {
        FinalImage editor = Host.startWith(Host.picture(dir.getRoot()));
        Bitmap shown = ((BitmapDrawable) editor.editedImage.getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        // Shifts bind tighter than |, so this is opaque with red 150*255/300 = 127, green
        // 200*255/400 = 127 and blue 90.
        assertEquals(0xFF000000 | (150 * 255 / 300) << 16 | (200 * 255 / 400) << 8 | 90, shown.getPixel(150, 200));
        assertTrue(((FrameLayout) editor.findViewById(R.id.frame_banner_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void cancelledPickOpensNothing() {
        ShadowActivity main = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent pick = main.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancelled result with null data must not lead to any further activity being started.
        main.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(main.getNextStartedActivity());
    }
}
