package com.elrotix.vfxeffectphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.elrotix.vfxeffectphotoeditor.sticker.StickerView;
import com.masoomyf.stickertextview.StickerTextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The device's side of a run on the host: the gallery's answer, the pickers' answers, fingers and the screen. */
final class Host {

    /** Starts the app, answers its gallery pick with the picture and returns the editor it opens. */
    static FinalImage startWith(File picture) {
        ShadowActivity main = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent pick = main.getNextStartedActivity();
        main.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent editor = main.getNextStartedActivity();
        assertEquals(FinalImage.class.getName(), editor.getComponent().getClassName());
        main.clearNextStartedActivities();
        return Robolectric.buildActivity(FinalImage.class, editor).setup().get();
    }

    /** Writes a 300 x 400 PNG whose pixels differ in red and green. */
    static File picture(File dir) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 400; y++) bitmap.setPixel(x, y, 0xFF000000 | (x * 255 / 300) << 16 | (y * 255 / 400) << 8 | 90);
        File file = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the picker screen the editor started, taps a cell of its grid and hands the result back. */
    static void pick(FinalImage editor, Class<? extends Activity> screen, int position) {
        ShadowActivity shadow = shadowOf(editor);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(screen, request).setup().get();
        ((GridView) picker.findViewById(R.id.grid)).performItemClick(null, position, position);
        shadow.receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a sticker through a category button and the sticker picker; returns it. */
    static StickerView addSticker(FinalImage editor, int button, int position) {
        editor.findViewById(button).performClick();
        pick(editor, StickerActivity.class, position);
        return (StickerView) editor.finalImage.getChildAt(editor.finalImage.getChildCount() - 1);
    }

    /** Answers the folder picker the editor started with a tree URI, as a picker does. */
    static void chooseFolder(FinalImage editor, Uri tree) {
        ShadowActivity shadow = shadowOf(editor);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(tree));
    }

    /** A touch event; xy holds x and y of each finger down. */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Writes a text in the editor's text dialog and answers it with the button; returns the text added, if any. */
    static StickerTextView write(FinalImage editor, String text, int button) {
        int children = editor.finalImage.getChildCount();
        editor.textbtn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View last = editor.finalImage.getChildAt(editor.finalImage.getChildCount() - 1);
        return editor.finalImage.getChildCount() > children ? (StickerTextView) last : null;
    }

    /** The view as drawn. */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
