/*
 * Custom slider view that draws a track image built at layout time plus a handle, and keeps a
 * value from 0 to 1 tied to the handle's position. onSizeChanged builds the track, records its
 * ends as minX and maxX, and repositions the handle through setValue. setValue maps the value to a
 * position, and onTouchEvent maps a dragged position back to a value. During a drag the listener
 * gets true on each position change and false on release or cancel.
 */
package com.ixlarel.changemyvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixneren.common.android.BitmapUtil;
import com.ixneren.common.math.MathUtil;

public class Slider extends View {

    private Bitmap trackBitmap;
    private Bitmap handleBitmap;
    private Bitmap selectedHandleBitmap;

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    /**
     * Center of the handle in view pixels.
     */
    private int thumbX;
    private int thumbY;

    /**
     * Position along the track, from 0 at minX to 1 at maxX.
     */
    private float value = 0f;

    private boolean vertical;
    private boolean dragging = false;
    private int lastTouch;

    /**
     * Distance from the touch point to the handle center at touch down; it is added to later touch
     * positions so the handle does not jump under the finger.
     */
    private int dragOffset;

    private OnSliderChangeListener listener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSliderChangeListener(OnSliderChangeListener l) {
        listener = l;
    }

    /**
     * Before the first onSizeChanged, minX and maxX are still 0, so the position computed here is
     * redone once the size is known; the stored value survives.
     */
    public void setValue(float v) {
        value = MathUtil.clamp(v);

        if (vertical) {
            thumbX = getWidth() / 2;
            thumbY = (int) MathUtil.map(0, 1, value, maxY, minY);
        } else {
            thumbY = getHeight() / 2;
            thumbX = (int) MathUtil.map(0, 1, value, minX, maxX);
        }
        invalidate();
    }
    
    float getValue() {
      return value;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero width is skipped, leaving the bitmaps unset until a real size arrives.
        if (w != 0) {
            vertical = h > w;

            trackBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(trackBitmap);

            int leftX = 0;
            int rightX = w;
            int topY = 0;
            int bottomY = h;

            // Sizes come from the view height: for h = 100 the handle is 110 pixels, the margin 11
            // and the track images 88 pixels high.
            int handleSize = (int) (h * 1.1f);
            int handleMargin = (int) (handleSize * .1f);
            int trackSize = (int) (handleSize * .8f);

            Bitmap leftEnd = BitmapUtil.loadScaledByHeight(getResources(), R.drawable.slider_h_left, trackSize);
            Bitmap rightEnd = BitmapUtil.loadScaledByHeight(getResources(), R.drawable.slider_h_right, trackSize);
            Bitmap trackCenter = BitmapUtil.loadScaledByHeight(getResources(), R.drawable.slider_h_center, trackSize);

            int trackY = (bottomY - topY - leftEnd.getHeight()) / 2;

            // The end caps sit just outside trackLeft and trackRight, so the handle center travels
            // over the middle part only.
            int trackLeft = leftX + handleMargin + leftEnd.getWidth();
            int trackRight = rightX - handleMargin - rightEnd.getWidth();

            BitmapDrawable trackDrawable = new BitmapDrawable(getResources(), trackCenter);

            trackDrawable.setBounds(trackLeft, trackY, trackRight, trackY + leftEnd.getHeight());
            trackDrawable.draw(c);
            c.drawBitmap(leftEnd, trackLeft - leftEnd.getWidth(), trackY, null);
            c.drawBitmap(rightEnd, trackRight, trackY, null);

            minX = trackLeft;
            maxX = trackRight;

            handleBitmap = BitmapUtil.loadScaled(getResources(), R.drawable.slider_handle, handleSize);
            selectedHandleBitmap = BitmapUtil.loadScaled(getResources(), R.drawable.slider_handle_selected, handleSize);

            setValue(value);

            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(trackBitmap, 0, 0, null);
        // The handle bitmap is centered on the thumb, offset by half its width on both axes.
        int halfSize = handleBitmap.getWidth() / 2;
        canvas.drawBitmap(dragging ? selectedHandleBitmap : handleBitmap, thumbX - halfSize, thumbY - halfSize, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
        float x = ev.getX();
        float y = ev.getY();
        boolean handledTouch = true;

        switch (actionCode) {
        case MotionEvent.ACTION_DOWN:
            dragging = false;

            float dx = x - thumbX;
            float dy = y - thumbY;
            // A drag starts only when the touch lands within 0.7 handle widths of the handle
            // center; a touch elsewhere on the track does not move the handle.
            int touchRadius = (int) (handleBitmap.getWidth() * .7f);

            if (dx * dx + dy * dy < touchRadius * touchRadius) {
                dragging = true;
                if (vertical) {
                    lastTouch = (int) y;
                    dragOffset = thumbY - lastTouch;
                } else {
                    lastTouch = (int) x;
                    dragOffset = thumbX - lastTouch;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                if (vertical) {
                    int newY = (int) y;
                    int thumbY2 = dragOffset + newY;
                    thumbY2 = Math.max(minY, Math.min(maxY, thumbY2));
                    if (thumbY2 != thumbY) {
                        lastTouch = newY;
                        thumbY = thumbY2;
                        value = MathUtil.map(minY, maxY, thumbY, 1, 0);

                        if (listener != null) {
                            listener.onStateChanged(true);
                        }
                    }
                } else {
                    int newX = (int) x;
                    // Example: with thumbX at 200 and a touch at 190, dragOffset is 10; moving the
                    // finger to 250 puts the handle at 260, clamped into minX..maxX, and the value
                    // is recomputed from that position.
                    int thumbX2 = dragOffset + newX;
                    thumbX2 = Math.max(minX, Math.min(maxX, thumbX2));
                    if (thumbX2 != thumbX) {
                        lastTouch = newX;
                        thumbX = thumbX2;
                        value = MathUtil.map(minX, maxX, thumbX, 0, 1);

                        // The listener hears only real position changes.
                        if (listener != null) {
                            listener.onStateChanged(true);
                        }
                    }
                }

                invalidate();
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Release or cancel always reports false, even when no drag took place.
            dragging = false;

            invalidate();

            if (listener != null) {
                listener.onStateChanged(false);
            }
            break;
        default:
            handledTouch = super.onTouchEvent(ev);
            break;
        }

        return handledTouch;
    }
}
