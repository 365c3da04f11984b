/*
 * Places one bitmap through the view's image matrix. onSizeChanged centres it, ImageViewHandler
 * rewrites the matrix on each touch, and updateFrame maps the bitmap's bounds through the current
 * matrix. That gives the frame and delete rectangles used both for drawing and for hit tests.
 * Whether a gesture is taken is decided on ACTION_DOWN alone.
 */
package com.elrotix.vfxeffectphotoeditor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elrotix.vfxeffectphotoeditor.ImageViewHandler;
import com.elrotix.vfxeffectphotoeditor.R;

/**
 * A sticker over the whole editor area: its bitmap starts centred and follows the fingers as the
 * frame image does (ImageViewHandler). In edit mode it draws a frame and, at the frame's top-left
 * corner, a delete control. A touch outside its picture is not taken, so the views below get it.
 */
public class StickerView extends ImageView {

    /**
     * onDeleteClick fires for a tap on the delete control in edit mode. onEdit fires for a touch
     * on the picture while not in edit mode, and onTop fires for every touch on the picture.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private final Bitmap deleteBitmap;
    private final Paint framePaint = new Paint();
    private final ImageViewHandler gestures = new ImageViewHandler(this);
    private final RectF frame = new RectF();
    private final RectF deleteRect = new RectF();
    private boolean inEdit;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getDrawable() == null) return;
        Matrix centred = new Matrix();
        // Example: a 100 x 60 bitmap in a 320 x 260 view is translated by (110, 100). This runs
        // only on size changes, so a bitmap set later keeps the current matrix.
        centred.setTranslate((w - getDrawable().getIntrinsicWidth()) / 2f, (h - getDrawable().getIntrinsicHeight()) / 2f);
        setImageMatrix(centred);
    }

    /** The picture's bounds on the view, and the delete control centred on their top-left corner. */
    private void updateFrame() {
        frame.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(frame);
        // The delete icon is treated as a square of its width, centred on the frame's top-left
        // corner.
        float r = deleteBitmap.getWidth() / 2f;
        deleteRect.set(frame.left - r, frame.top - r, frame.left + r, frame.top + r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit && getDrawable() != null) {
            updateFrame();
            canvas.drawRect(frame, framePaint);
            canvas.drawBitmap(deleteBitmap, deleteRect.left, deleteRect.top, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (getDrawable() == null) return false;
            updateFrame();
            // This is checked before the frame because three quarters of the delete control lie
            // outside the picture.
            if (inEdit && deleteRect.contains(event.getX(), event.getY())) {
                if (operationListener != null) operationListener.onDeleteClick();
                return true;
            }
            // Returning false on ACTION_DOWN means this view gets no later events of the gesture,
            // which then go to the views beneath.
            if (!frame.contains(event.getX(), event.getY())) return false;
            if (operationListener != null) {
                if (!inEdit) operationListener.onEdit(this);
                operationListener.onTop(this);
            }
        }
        // Every event of a taken gesture reaches ImageViewHandler, which sets the new matrix; the
        // next onDraw recomputes the frame from it.
        return gestures.onTouch(this, event);
    }
}
