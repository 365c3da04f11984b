/*
 * Supplies the rows of the font list. Each row is a TextView showing labels[position] in the
 * typeface loaded from assets/fonts/fonts[position]. The row count comes from fonts alone, so
 * labels must hold at least as many entries, and getItem returns the font file name, not the
 * label.
 */
package com.elrotix.vfxeffectphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Rows of the font list: one per font in assets/fonts, its label drawn in that font. */
public class ListViewAdapter extends BaseAdapter {

    private final Context context;
    private final Activity activity;
    private final String[] labels;
    private final String[] fonts;

    public ListViewAdapter(Context context, Activity activity, String[] labels, String[] fonts) {
        this.context = context;
        this.activity = activity;
        this.labels = labels;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView == null ? new TextView(activity) : (TextView) convertView;
        row.setPadding(24, 24, 24, 24);
        row.setTextSize(20);
        row.setText(labels[position]);
        // The typeface is loaded from the asset on every getView call, recycled rows included, so
        // each scroll reads the font file again.
        row.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts[position]));
        return row;
    }
}
