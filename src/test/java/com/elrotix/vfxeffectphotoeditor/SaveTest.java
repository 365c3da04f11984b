/*
 * Robolectric tests of saving through the Storage Access Framework. A DocumentsProvider serves a
 * temporary folder, and an activity is registered for ACTION_OPEN_DOCUMENT_TREE. Each save clicks
 * btndone, and any folder request is answered with a tree URI. The chosen folder is kept through
 * SpUtil under "folder_uri", so a later save writes without asking. A root tree is refused, and a
 * folder that no longer exists is forgotten. With no picker registered, the editor only shows a
 * toast.
 */
package com.elrotix.vfxeffectphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.masoomyf.stickertextview.StickerTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import host.DirectoryDocumentsProvider;

/** Saving the composed picture as PNG into a folder the user picks. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private FinalImage editor;
    private File pictures;

    @Before
    public void open() throws Exception {
        editor = Host.startWith(Host.picture(dir.getRoot()));
        // Points the provider at a fresh storage folder holding a Pictures subfolder to pick.
        DirectoryDocumentsProvider.root = dir.newFolder("storage");
        pictures = new File(DirectoryDocumentsProvider.root, "Pictures");
        pictures.mkdir();
        Robolectric.buildContentProvider(DirectoryDocumentsProvider.class).create(DirectoryDocumentsProvider.AUTHORITY);
    }

    private void addFolderPicker() {
        // CATEGORY_DEFAULT lets the filter match the editor's implicit intent, so the editor finds
        // a folder picker. saysSoWithoutAFolderPicker leaves this out.
        ComponentName picker = new ComponentName("com.android.documentsui", "Picker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT_TREE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(picker, filter);
    }

    private void save() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a new file name each time
        editor.btndone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesThePictureIntoThePickedFolderAndKeepsIt() throws Exception {
        addFolderPicker();
        StickerTextView text = Host.write(editor, "Saved", DialogInterface.BUTTON_POSITIVE);
        Host.addSticker(editor, R.id.noseFrame, 0);
        // Drawn while the sticker is still in edit mode, to compare with the saved file.
        Bitmap editing = Host.draw(editor.finalImage);
        save();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(editor).peekNextStartedActivityForResult().intent.getAction());
        Host.chooseFolder(editor, DirectoryDocumentsProvider.treeUri("Pictures"));
        assertEquals("File Write OK!", ShadowToast.getTextOfLatestToast());
        // After saving, the text view has no background.
        assertNull(text.getBackground());
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        Bitmap shown = Host.draw(editor.finalImage);
        // The saved PNG matches the view as drawn after saving, at each checked point.
        assertEquals(shown.getPixel(100, 100), png.getPixel(100, 100));
        // The sticker's edit frame ran along x = 112 while editing; the saved picture has none.
        assertEquals(Color.WHITE, editing.getPixel(112, 130));
        assertEquals(shown.getPixel(112, 130), png.getPixel(112, 130));
        assertNotEquals(Color.WHITE, png.getPixel(112, 130));

        // The folder is remembered, so the second save starts no picker and adds a second file;
        // the clock moved a second, so the name differs.
        save();
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(2, pictures.listFiles().length);
    }

    @Test
    public void refusesAVolumeRoot() throws Exception {
        addFolderPicker();
        save();
        // A tree URI for the provider's root is refused with a toast, and nothing is stored under
        // folder_uri.
        Host.chooseFolder(editor, DirectoryDocumentsProvider.treeUri(""));
        assertEquals("Cannot use root folder!", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtil.getString(editor, "folder_uri", ""));
    }

    @Test
    public void forgetsADeletedFolderAndAsksAgain() throws Exception {
        addFolderPicker();
        save();
        Host.chooseFolder(editor, DirectoryDocumentsProvider.treeUri("Pictures"));
        // Removing the stored folder makes the next save clear folder_uri and ask for a folder
        // again.
        for (File file : pictures.listFiles()) file.delete();
        pictures.delete();
        save();
        assertEquals("", SpUtil.getString(editor, "folder_uri", ""));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void saysSoWithoutAFolderPicker() {
        // Nothing handles ACTION_OPEN_DOCUMENT_TREE here, so saving shows a toast and starts no
        // activity.
        save();
        assertEquals("No document reader available..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }
}
