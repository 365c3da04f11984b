// Stand-in for the StickerTextView library, which no registry serves: a text view with the members
// FinalImage calls (text, gravity and colour from TextView, a font from an asset path, and an edit
// frame that setEditable shows or hides).
package com.masoomyf.stickertextview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class StickerTextView extends TextView {

    public StickerTextView(Context context) {
        super(context);
        setTextSize(28);
        setPadding(16, 8, 16, 8);
        setEditable(true);
    }

    public void setFontPath(String assetPath) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
    }

    public void setEditable(boolean editable) {
        GradientDrawable frame = null;
        if (editable) {
            frame = new GradientDrawable();
            frame.setStroke(3, Color.GRAY);
        }
        setBackground(frame);
    }
}
