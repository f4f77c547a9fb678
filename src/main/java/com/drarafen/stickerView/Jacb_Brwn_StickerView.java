package com.drarafen.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One movable sticker. The view fills its parent and draws its bitmap through mMatrix. While in
 * edit it also draws a border, a delete control at the bitmap's top-left corner and a
 * scale-and-turn control at its bottom-right corner. Touches that miss the sticker are not taken.
 */
public class Jacb_Brwn_StickerView extends View {

    /**
     * Callbacks to the screen that holds the sticker.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(Jacb_Brwn_StickerView stickerView);

        void onTop(Jacb_Brwn_StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_DELETE = 3;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private boolean mPlaced = false;
    private boolean mInEdit = false;
    private OperationListener mListener;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Radius of both controls, drawn and hit, in pixels (16dp). */
    private final float mRadius;
    /** Scale below which the sticker may not shrink: a tenth of the first placement's scale. */
    private float mMinScale = 0.1f;

    private int mMode = MODE_NONE;
    private float mLastX, mLastY;
    private float mOldDist, mOldAngle;

    public Jacb_Brwn_StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 16 * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * density);
        mFillPaint.setStyle(Paint.Style.FILL);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setColor(Color.WHITE);
        mMarkPaint.setStrokeWidth(2 * density);
    }

    /**
     * Sets the bitmap. It is placed, centred, as soon as the view has a size.
     */
    public void SetStickerBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPlaced = false;
        place(getWidth(), getHeight());
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    /**
     * Out of edit only the bitmap is drawn, so snapshots show no border or controls.
     */
    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place(w, h);
    }

    /** First placement: natural size, shrunk to fit the view if larger, centred. */
    private void place(int w, int h) {
        if (mPlaced || mBitmap == null || w <= 0 || h <= 0) {
            return;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        float scale = Math.min(1f, Math.min((float) w / bw, (float) h / bh));
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
        mMinScale = scale * 0.1f;
        mPlaced = true;
    }

    /** The bitmap's corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        float[] pts = { 0, 0, bw, 0, bw, bh, 0, bh };
        mMatrix.mapPoints(pts);
        return pts;
    }

    /** The bitmap's centre on screen. */
    private float[] centre() {
        float[] pts = { mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f };
        mMatrix.mapPoints(pts);
        return pts;
    }

    /** Current scale of the bitmap, from the length of its mapped top edge. */
    private float currentScale() {
        float[] c = corners();
        return (float) Math.hypot(c[2] - c[0], c[3] - c[1]) / mBitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        place(getWidth(), getHeight());
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (!mInEdit) {
            return;
        }
        float[] c = corners();
        Path border = new Path();
        border.moveTo(c[0], c[1]);
        border.lineTo(c[2], c[3]);
        border.lineTo(c[4], c[5]);
        border.lineTo(c[6], c[7]);
        border.close();
        canvas.drawPath(border, mBorderPaint);

        // delete control: red circle with a white X at the top-left corner
        mFillPaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], mRadius, mFillPaint);
        float d = mRadius * 0.45f;
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, mMarkPaint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, mMarkPaint);

        // scale-and-turn control: blue circle with a white ring at the bottom-right corner
        mFillPaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], mRadius, mFillPaint);
        canvas.drawCircle(c[4], c[5], mRadius * 0.5f, mMarkPaint);
    }

    private boolean near(float x, float y, float px, float py) {
        float dx = x - px;
        float dy = y - py;
        return dx * dx + dy * dy <= mRadius * mRadius;
    }

    /** True if (x, y), mapped back through the inverse matrix, falls within the bitmap. */
    private boolean inBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] pt = { x, y };
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] >= 0 && pt[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || !mPlaced) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                if (mInEdit && near(x, y, c[0], c[1])) {
                    mMode = MODE_DELETE;
                } else if (mInEdit && near(x, y, c[4], c[5])) {
                    mMode = MODE_ZOOM;
                    float[] m = centre();
                    mOldDist = (float) Math.hypot(x - m[0], y - m[1]);
                    mOldAngle = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]));
                } else if (inBitmap(x, y)) {
                    mMode = MODE_DRAG;
                    mLastX = x;
                    mLastY = y;
                    if (!mInEdit && mListener != null) {
                        mListener.onEdit(this);
                    }
                } else {
                    mMode = MODE_NONE;
                    return false;
                }
                if (mListener != null) {
                    mListener.onTop(this);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                } else if (mMode == MODE_ZOOM) {
                    float[] m = centre();
                    float dist = (float) Math.hypot(x - m[0], y - m[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]));
                    if (mOldDist > 0 && dist > 0) {
                        float factor = dist / mOldDist;
                        float scale = currentScale();
                        if (scale * factor < mMinScale) {
                            factor = mMinScale / scale;
                        }
                        mMatrix.postScale(factor, factor, m[0], m[1]);
                        mMatrix.postRotate(angle - mOldAngle, m[0], m[1]);
                        invalidate();
                    }
                    mOldDist = dist;
                    mOldAngle = angle;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mMode == MODE_DELETE && mInEdit && mListener != null) {
                    float[] c = corners();
                    if (near(x, y, c[0], c[1])) {
                        mListener.onDeleteClick();
                    }
                }
                mMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
        }
        return mMode != MODE_NONE;
    }
}
