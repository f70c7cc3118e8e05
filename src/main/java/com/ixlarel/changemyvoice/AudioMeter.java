/*
 * Custom view that draws an analog meter: an on or off background bitmap, a cross-fade when it is
 * toggled, and a needle line with a drop shadow. setValue only sets a target, and onDraw moves the
 * shown value toward it by 0.003 per millisecond, invalidating until it arrives. Layout is based
 * on a 360×203 design scaled evenly in onSizeChanged. That method loads the bitmaps, so it must
 * run before the first onDraw.
 */
package com.ixlarel.changemyvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixneren.common.android.BitmapUtil;
import com.ixneren.common.math.Geometry;
import com.ixneren.common.math.MathUtil;

/**
 * A meter for audio display with a needle which moves.
 */
public class AudioMeter extends View {
  /**
   * Top-left of the scaled bitmap within the view: centered horizontally, aligned to the bottom.
   */
  private int offsetX;
  private int offsetY;
  
  /**
   * This is the needle angle in radians at value 0. sweepAngle is the sweep, so value 1 points at
   * 232 + 74 = 306 degrees.
   */
  private static final float startAngle = Geometry.toRadians(232);
  private static final float sweepAngle = Geometry.toRadians(74);

  /**
   * Needle pivot and the inner and outer needle radii, in view pixels, set in onSizeChanged.
   */
  private float pivotY;
  private float pivotX;
  private float needleStart;
  private float needleEnd;

  private Bitmap offBitmap;
  private Bitmap onBitmap;
  private Paint foregroundPaint;
  private Paint shadowPaint;
  private Paint fadePaint;
  private boolean on = false;
  /**
   * displayValue is the animated needle position; targetValue is where it is heading.
   */
  private float displayValue = 0.0f;
  private float targetValue = 0.0f;
  private long lastFrameTime;
  
  private float shadowOffsetX;
  private float shadowOffsetY;
  
  /**
   * Zero means no cross-fade is running.
   */
  private long toggleStartTime;
  
  public AudioMeter(Context context, AttributeSet attrs) {
    super(context, attrs);
    foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    foregroundPaint.setStyle(Paint.Style.STROKE);
    
    foregroundPaint.setColor(0xa0372a1b);
    
    shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    shadowPaint.setStyle(Paint.Style.STROKE);
    shadowPaint.setColor(0x30000000);
    
    fadePaint = new Paint();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    
    // A zero size is skipped; it would give a scale of 0 and zero-width bitmaps.
    if (w == 0 || h == 0) return;
    
    float scaleX = w / 360.0f;
    float scaleY = h / 203.0f;
    // The smaller ratio keeps the aspect ratio. For example, a 1000×406 view gives scaleX 2.78 and
    // scaleY 2, so scale is 2 and width is 720. That puts offsetX at 140, offsetY at 0 and the
    // pivot at (484, 404).
    float scale = Math.min(scaleX, scaleY);
    
    int bitmapWidth = (int) (360 * scale);
    
    offBitmap = BitmapUtil.loadScaled(getResources(), R.drawable.audiometer_off, bitmapWidth);
    onBitmap = BitmapUtil.loadScaled(getResources(), R.drawable.audiometer_on, bitmapWidth);
    
    offsetX = (w - bitmapWidth) / 2;
    offsetY = h - (int) (203 * scale); 
    
    needleStart = 38.5f * scale;
    needleEnd = 158.4f * scale; 
    
    pivotY = offsetY + (202 * scale);
    pivotX = offsetX + (172 * scale);
    
    foregroundPaint.setStrokeWidth(0.005f * bitmapWidth);
    shadowPaint.setStrokeWidth(0.007f * bitmapWidth);
    
    shadowOffsetX = 0.0095f * bitmapWidth;
    shadowOffsetY = 0.002f * bitmapWidth;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    long now = System.currentTimeMillis();
    if (targetValue != displayValue) {
      // The step grows with elapsed time: 30 ms moves 0.09, so a full 0-to-1 sweep takes about 333
      // ms. max and min stop it from overshooting the target.
      int msec = (int) (now - lastFrameTime);
      lastFrameTime = now;
      float deltaValue = msec * 0.003f;
      
      if (targetValue < displayValue) {
        displayValue = Math.max(displayValue - deltaValue, targetValue); 
      } else {
        displayValue = Math.min(displayValue + deltaValue, targetValue);
      }
      
      if (targetValue != displayValue) {
        invalidate();
      }
    }
    
    Bitmap bitmap = on ? onBitmap : offBitmap;
    canvas.drawBitmap(bitmap, offsetX, offsetY, null);
    
    if (toggleStartTime > 0) {
      // The fade lasts 400 ms when switching on and 700 ms when switching off. The previous bitmap
      // is drawn on top with an alpha mapped from elapsed time between 255 and 0.
      int fadeTime = on ? 400 : 700;
      int msec = (int) (now - toggleStartTime);
      
      if (msec >= fadeTime) {
        toggleStartTime = 0;
      } else {
        int alpha = (int) MathUtil.map(0, fadeTime, msec, 255, 0);
        fadePaint.setAlpha(alpha);
        
        // draw the other bitmap (fade out)
        bitmap = on ? offBitmap : onBitmap;
        canvas.drawBitmap(bitmap, offsetX, offsetY, fadePaint);
        invalidate();//keep invalidating while animating
      }
    }
    
    // A value of 0.5 gives 232 + 37 = 269 degrees.
    float angle = startAngle + displayValue * sweepAngle;
    
    float x1 = Geometry.polarX(pivotX, needleStart, angle);
    float y1 = Geometry.polarY(pivotY, needleStart, angle); 
    
    float x2 = Geometry.polarX(pivotX, needleEnd, angle);
    float y2 = Geometry.polarY(pivotY, needleEnd, angle);
    
    // The shadow is drawn first so the needle paints over it.
    canvas.drawLine(x1 + shadowOffsetX, y1 + shadowOffsetY, 
        x2 + shadowOffsetX, y2 + shadowOffsetY, shadowPaint);

    canvas.drawLine(x1, y1, x2, y2, foregroundPaint);
  }

  /**
   * Acts only on a real change: it restarts the cross-fade and sends the needle back to 0.
   */
  public void setOn(boolean isOn) {
    if (isOn != on) {
      on = isOn;
      toggleStartTime = System.currentTimeMillis();
      setValue(0);
    }
  }
  
  /**
   * lastFrameTime is set 30 ms back, so the first frame after this call already moves by 0.09
   * instead of almost nothing.
   */
  public void setValue(float value) {
    targetValue = MathUtil.clamp(value);
    lastFrameTime = System.currentTimeMillis();
    lastFrameTime -= 30;
    invalidate();
  }
  
  /**
   * Returns the target, not the animated position currently shown.
   */
  public float getValue() {
    return targetValue;
  }

}
