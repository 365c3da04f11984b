/*
 * Each cell is an ImageView 240 px tall, filled with the bitmap decoded from folder/name for its
 * position. StickerActivity fills stickerimageData with the same array it passes as names, so a
 * tapped position indexes both alike. WallpaperAdapter reuses the whole class for the wallpaper
 * folder.
 */
package com.elrotix.vfxeffectphotoeditor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Grid cells showing the pictures of one asset folder, in the order of their file names. */
public class StikerAdapter extends BaseAdapter {

    /** File names of the sticker folder last shown; FinalImage opens the picked one by index. */
    public static String[] stickerimageData;

    private final Context context;
    private final String folder;
    private final String[] names;

    public StikerAdapter(Context context, String folder, String[] names) {
        this.context = context;
        this.folder = folder;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Decodes the asset again on each getView call. A missing file is only logged, so a
        // recycled cell keeps whatever bitmap it showed before.
        try (InputStream is = context.getAssets().open(folder + "/" + names[position])) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            Log.e("StikerAdapter", names[position] + ": " + e.getMessage());
        }
        return imageView;
    }
}
