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
import android.view.View;

import com.elrotix.vfxeffectphotoeditor.R;

/**
 * A sticker over the whole editor area: its bitmap starts centred, one finger drags it and two
 * fingers scale it. In edit mode it draws a frame and, at the frame's top-left corner, a delete
 * control. A touch outside its picture is not taken, so the views below get it.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final Bitmap deleteBitmap;
    private final Paint framePaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final RectF frame = new RectF();
    private final RectF deleteRect = new RectF();
    private Bitmap bitmap;
    private boolean inEdit;
    private boolean centred;
    private int mode = NONE;
    private float startX, startY, oldDist;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        centred = false;
        invalidate();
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
        updateFrame();
    }

    /** Maps the bitmap's bounds through the matrix, centring it the first time a size is known. */
    private void updateFrame() {
        if (bitmap == null) return;
        if (!centred && getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            centred = true;
        }
        frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(frame);
        float r = deleteBitmap.getWidth() / 2f;
        deleteRect.set(frame.left - r, frame.top - r, frame.left + r, frame.top + r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        updateFrame();
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            canvas.drawRect(frame, framePaint);
            canvas.drawBitmap(deleteBitmap, deleteRect.left, deleteRect.top, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateFrame();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit && deleteRect.contains(event.getX(), event.getY())) {
                    if (operationListener != null) operationListener.onDeleteClick();
                    return true;
                }
                if (!frame.contains(event.getX(), event.getY())) return false;
                if (operationListener != null) {
                    if (!inEdit) operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                savedMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Scales around the picture's centre; fingers closer than 10 px keep dragging.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    startX = frame.centerX();
                    startY = frame.centerY();
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    matrix.set(savedMatrix);
                    float scale = spacing(event) / oldDist;
                    matrix.postScale(scale, scale, startX, startY);
                }
                invalidate();
                break;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
