/*
 * Frame layout that draws its children normally and then erases a triangle from them, leaving that
 * region transparent. The erase happens inside an offscreen layer saved in dispatchDraw, so CLEAR
 * removes only the children's pixels. The layer is then composited back, showing whatever lies
 * behind the view in the cut area.
 */
package com.application.bmc.haskanofflineplanner;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class CutLayout extends FrameLayout {
  private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
  private Xfermode pdMode=new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
  private Path path=new Path();
  
  public CutLayout(Context context) {
    super(context);
  }
  
  public CutLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public CutLayout(Context context, AttributeSet attrs,
                    int defStyle) {
    super(context, attrs, defStyle);
  }
  
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CutLayout(Context context,
                    AttributeSet attrs, int defStyle,
                    int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }
  
  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Without this layer, CLEAR would wipe the pixels already on the target canvas, not just the
    // children's.
    int count=canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
        Canvas.ALL_SAVE_FLAG);
    
    super.dispatchDraw(canvas);
    
    // clear a triangular area over the drawn children
    paint.setXfermode(pdMode);
    
    path.reset();
    // The triangle's corners are the bottom-left corner, the bottom-right corner, and a point
    // 180dp above that corner, converted to pixels for the current screen density.
    path.moveTo(0, getHeight());
    path.lineTo(getWidth(), getHeight());
    path.lineTo(getWidth(),
        getHeight()-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            180, getResources().getDisplayMetrics()));
    path.close();
    
    canvas.drawPath(path, paint);
    canvas.restoreToCount(count);
    // Resetting the mode leaves the shared paint neutral between draws.
    paint.setXfermode(null);
  }
}
