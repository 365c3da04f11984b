/*
 * Robolectric tests that drive FinalImage as a user would. Host starts the app with a generated
 * 300 x 400 photo, and each click is followed by idling the main looper. Picker screens are
 * answered through Host.pick. Assertions read back what the user would see: image matrices, drawn
 * pixels, view visibility, toasts and the children of finalImage. Each test gets a fresh editor
 * from open().
 */
package com.elrotix.vfxeffectphotoeditor;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrotix.vfxeffectphotoeditor.sticker.StickerView;
import com.masoomyf.stickertextview.StickerTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Gestures, filters, stickers, opacity, wallpaper, text, font and text colour. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Holds the generated photo; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private FinalImage editor;

    @Before
    public void open() throws Exception {
        editor = Host.startWith(Host.picture(dir.getRoot()));
    }

    /**
     * Idling the main looper runs whatever the click posted before the test checks the result.
     */
    private void click(int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the view's drawable is a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** One finger drags by (30, 40); two fingers 100 px apart move to 200 px, then turn a quarter. */
    private static void assertGestures(ImageView view) {
        // m receives the nine matrix values, read through Matrix's MSCALE_X, MTRANS_X and similar
        // index constants.
        float[] m = new float[9];
        // ACTION_DOWN snapshots the matrix, and moving from (10, 10) to (40, 50) posts a
        // translation of (30, 40) onto that snapshot.
        view.dispatchTouchEvent(Host.touch(ACTION_DOWN, 10, 10));
        view.dispatchTouchEvent(Host.touch(ACTION_MOVE, 40, 50));
        view.dispatchTouchEvent(Host.touch(ACTION_UP, 40, 50));
        view.getImageMatrix().getValues(m);
        assertEquals(30, m[Matrix.MTRANS_X], 1e-3);
        assertEquals(40, m[Matrix.MTRANS_Y], 1e-3);

        view.dispatchTouchEvent(Host.touch(ACTION_DOWN, 100, 100));
        // Shifting 1 by 8 puts pointer index 1 into the action's index bits, marking the second
        // finger as the one that went down.
        view.dispatchTouchEvent(Host.touch(ACTION_POINTER_DOWN | 1 << 8, 100, 100, 200, 100));
        // The second finger lands 100 px from the first, with their midpoint at (150, 100); after
        // this move they are 200 px apart, giving scale 2 about (150, 100). The x translation 30
        // becomes 150 + 2 * (30 - 150) = -90, and the y translation 40 becomes 100 + 2 * (40 -
        // 100) = -20. Both lines are horizontal, so no rotation is added.
        view.dispatchTouchEvent(Host.touch(ACTION_MOVE, 50, 100, 250, 100));
        view.getImageMatrix().getValues(m);
        assertEquals(2, m[Matrix.MSCALE_X], 1e-3);
        assertEquals(-90, m[Matrix.MTRANS_X], 1e-3); // zoomed around the fingers' midpoint (150, 100)
        assertEquals(-20, m[Matrix.MTRANS_Y], 1e-3);

        // Spacing stays 200, and the angle goes from 180 to -90 degrees, a turn of -270, the same
        // as +90. So scale 2 rotated a quarter gives MSCALE_X 0 and MSKEW_Y 2.
        view.dispatchTouchEvent(Host.touch(ACTION_MOVE, 150, 0, 150, 200));
        view.getImageMatrix().getValues(m);
        assertEquals(0, m[Matrix.MSCALE_X], 1e-3);
        assertEquals(2, m[Matrix.MSKEW_Y], 1e-3);
    }

    @Test
    public void photoFollowsTheFingers() {
        assertGestures(editor.editedImage);
    }

    @Test
    public void frameImageFollowsTheFingers() {
        // Gives the frame image a blank picture for the gestures to move.
        editor.celebrityImage.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        assertGestures(editor.celebrityImage);
    }

    @Test
    public void filterShowsTheFilteredPhotoAndTheNextReplacesIt() {
        int before = shown(editor.editedImage).getPixel(100, 100);
        editor.editedImage.dispatchTouchEvent(Host.touch(ACTION_DOWN, 10, 10)); // moved first: the filter keeps the move once
        editor.editedImage.dispatchTouchEvent(Host.touch(ACTION_MOVE, 40, 50));
        click(R.id.choosefilter);
        click(R.id.effect_boost_1); // brightness 30, then contrast 1.1
        int r = Color.red(before) + 30, g = Color.green(before) + 30, b = Color.blue(before) + 30;
        // Brightness adds 30 to each channel, then contrast 1.1 pushes it away from 128. For
        // example, a channel of 85 becomes 115, then 128 + (115 - 128) * 1.1 = 113.7, rounded to
        // 114.
        int boosted = Color.rgb(Math.round(128 + (r - 128) * 1.1f), Math.round(128 + (g - 128) * 1.1f),
                Math.round(128 + (b - 128) * 1.1f));
        assertEquals(boosted, shown(editor.editedImage).getPixel(100, 100));
        click(R.id.color6); // brightness 30 alone, on the same snapshot
        assertEquals(Color.rgb(r, g, b), shown(editor.editedImage).getPixel(100, 100));
    }

    @Test
    public void filterAndOpacityShareThePanel() {
        // The panel holds two frames, the filter gallery and the opacity seek bar. Either button
        // swaps to its own frame, and choosefilter pressed while its frame shows hides the whole
        // panel.
        View panel = editor.filterOpacitylayout;
        click(R.id.choosefilter);
        assertTrue(panel.isShown() && editor.frame_filterGallery.isShown());
        // Opacity needs a selected sticker, so one is added first.
        Host.addSticker(editor, R.id.noseFrame, 0);
        click(R.id.opacity);
        assertTrue(panel.isShown() && editor.frame_seebkar.isShown());
        assertFalse(editor.frame_filterGallery.isShown());
        click(R.id.choosefilter);
        assertTrue(editor.frame_filterGallery.isShown());
        assertFalse(editor.frame_seebkar.isShown());
        click(R.id.choosefilter);
        assertFalse(panel.isShown());
    }

    @Test
    public void pickedStickerIsShownInEditModeAndDeleted() throws Exception {
        click(R.id.bindiFrame);
        assertEquals("vechiles", shadowOf(editor).peekNextStartedActivityForResult().intent.getStringExtra("Image"));
        Host.pick(editor, StickerActivity.class, 2);
        // A newly added sticker is the last child of finalImage.
        StickerView sticker = (StickerView) editor.finalImage.getChildAt(editor.finalImage.getChildCount() - 1);
        Bitmap picture = BitmapFactory.decodeStream(editor.getAssets().open("vechiles/" + StikerAdapter.stickerimageData[2]));
        // Centred in the 320 x 260 editor area, with the edit frame along its left edge.
        Bitmap drawn = Host.draw(sticker);
        // The sticker's top-left corner sits at this point, so the edit frame is drawn white along
        // x = left, while a pixel 48 px inside matches the picture.
        int left = (320 - picture.getWidth()) / 2, top = (260 - picture.getHeight()) / 2;
        assertEquals(picture.getPixel(48, 48), drawn.getPixel(left + 48, top + 48));
        assertEquals(Color.WHITE, drawn.getPixel(left, top + 48));

        editor.finalImage.dispatchTouchEvent(Host.touch(ACTION_DOWN, left, top)); // the delete control
        // -1 means the sticker is no longer a child of finalImage.
        assertEquals(-1, editor.finalImage.indexOfChild(sticker));
    }

    @Test
    public void opacityActsOnTheTouchedSticker() {
        // With no sticker selected, opacity only shows a toast and leaves the panel hidden.
        click(R.id.opacity);
        assertEquals("Select sticker first..", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.filterOpacitylayout.isShown());

        StickerView first = Host.addSticker(editor, R.id.earFrame, 0);
        StickerView second = Host.addSticker(editor, R.id.tikaFrame, 1);
        // Both stickers start centred in the 320 x 260 area, so a down at (160, 130) lands on the
        // second, which was added last and is tried first; the drag moves it 100 px right.
        editor.finalImage.dispatchTouchEvent(Host.touch(ACTION_DOWN, 160, 130));
        editor.finalImage.dispatchTouchEvent(Host.touch(ACTION_MOVE, 260, 130));
        editor.finalImage.dispatchTouchEvent(Host.touch(ACTION_UP, 260, 130));
        // The second sticker moved off the centre, so a touch there reaches the first one.
        editor.finalImage.dispatchTouchEvent(Host.touch(ACTION_DOWN, 160, 130));
        editor.finalImage.dispatchTouchEvent(Host.touch(ACTION_UP, 160, 130));

        click(R.id.opacity);
        assertTrue(editor.frame_seebkar.isShown());
        editor.seekbarOpacityLogo.setProgress(25);
        // Progress 25 gives alpha 0.75 to the sticker touched last, and the other keeps 1.
        assertEquals(0.75f, first.getAlpha(), 1e-6);
        assertEquals(1f, second.getAlpha(), 1e-6);
    }

    @Test
    public void pickedWallpaperBecomesTheBackground() throws Exception {
        click(R.id.framebtn);
        Host.pick(editor, Frame_Act.class, 1);
        // The expected picture is read through WallpaperAdapter.imageData, the array Frame_Act
        // filled, at the same index that was tapped.
        Bitmap picture = BitmapFactory.decodeStream(editor.getAssets().open("punjabimg/" + WallpaperAdapter.imageData[1]));
        assertEquals(picture.getPixel(5, 5), shown(editor.background).getPixel(5, 5));
    }

    /**
     * Sets the editor's color field directly, then confirms the dialog textcolorbtn opens, so that
     * value is what gets applied.
     */
    private void pickColor(int color) {
        editor.color = color;
        click(R.id.textcolorbtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textIsAddedOnYesOnlyAndTakesFontAndColour() throws Exception {
        // The negative button adds no text view, so write returns null; colouring afterwards, with
        // no text yet, only shows a toast.
        assertEquals(null, Host.write(editor, "Skipped", DialogInterface.BUTTON_NEGATIVE));
        pickColor(Color.GREEN);
        assertEquals("First Write Text", ShadowToast.getTextOfLatestToast());

        StickerTextView text = Host.write(editor, "Hello", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Hello", text.getText().toString());

        click(R.id.fontbtn);
        ListView fonts = editor.findViewById(R.id.font_list);
        String[] assets = editor.getAssets().list("fonts");
        assertEquals(assets.length, fonts.getAdapter().getCount());
        // Tapping position 1 applies the second font in the asset listing to the text and hides
        // the list.
        fonts.performItemClick(null, 1, 1);
        Paint expected = new Paint(text.getPaint());
        expected.setTypeface(Typeface.createFromAsset(editor.getAssets(), "fonts/" + assets[1]));
        // The typeface is checked through the width it gives "Hello", against a copy of the text's
        // paint set to the expected font.
        assertEquals(expected.measureText("Hello"), text.getPaint().measureText("Hello"), 1e-3);
        assertFalse(fonts.isShown());

        pickColor(Color.GREEN);
        assertEquals(Color.GREEN, text.getCurrentTextColor());
    }
}
