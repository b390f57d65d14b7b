/*
 * Image view that draws the cue ball with a cross marking the spin point, held in spinX and spinY.
 * In AIM mode a touch sets the spin from its offset to the view centre, clamped to a circle so the
 * values stay within -1 to 1. In ACTIVITY mode a press opens SpinAct and passes the current spin
 * as extras. touchAction is null until setTouchAction is called, so that call has to come before
 * the first touch.
 */
package com.zallevia.onlinepool.gameview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zallevia.lib.Vect;
import com.zallevia.onlinepool.R;

//============================================================================================================
public class SpinImageView extends ImageView
//============================================================================================================
{
  // what a touch on the view does: open the spin activity or aim the spin directly
  public enum SpinTouchAction { ACTIVITY, AIM }

  private final Context context;
 
  /**
   * A spin of 1.0 places the cross at this fraction of the half-size away from the centre.
   */
  private final float aimRatio = 0.86f;
  
  private SpinTouchAction touchAction = null;
  public final void setTouchAction(final SpinTouchAction ta)
  { 
    touchAction = ta;
    // Each mode shows its own image, the large one for direct aiming.
    switch (touchAction)
    {
    case AIM:
      setImageResource(R.drawable.btn_ball_spin_large);
      break;
      
    case ACTIVITY:
      setImageResource(R.drawable.btn_ball_spin);
      break;
    }
  }
  
  private final Paint paint;
  
  /**
   * Half-length of each arm of the cross, in canvas units.
   */
  private final float crossSize = 6f;
  
  public float spinX = 0;
  public float spinY = 0;
  /**
   * Values are stored as given, without clamping, and the cross is redrawn.
   */
  public final void setSpin(final float fx, final float fy) { spinX=fx; spinY=fy; invalidate(); }
  
  //==========================================================================================================
  public SpinImageView(Context context, AttributeSet attrs)
  //==========================================================================================================
  {
    super(context, attrs);
    
    this.context = context;
    this.setAdjustViewBounds(true);
    
    setImageResource(R.drawable.btn_ball_spin);
    paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setStrokeWidth(2.5f);
  }
  
  //==========================================================================================================
  @Override
  public boolean onTouchEvent(final MotionEvent event)
  //==========================================================================================================
  {
    switch (touchAction)
    {  
    // AIM handles every event action, not only the press, so dragging updates the spin
    // continuously.
    case AIM:
      float x = getWidth()/2f;
      float y = getHeight()/2f;
      // The aim radius uses the half-width for both axes, so the touch area is a circle even on a
      // non-square view.
      float r1 = aimRatio*x;
      x = event.getX() - x;
      y = event.getY() - y;
      
      Vect fact = new Vect(x, y);
      float amt = fact.length();
      // Touches beyond the radius are pulled back onto the circle. Example: a width of 100 gives
      // r1 = 43, and a touch 86 right of centre is clamped to 43, giving spinX 1.0.
      if (amt > r1)
      {
        fact.normalize();
        fact = fact.mul(r1);
      }
      // Dividing by r1 scales the clamped offset into the range -1 to 1.
      spinX = fact.x / r1;
      spinY = fact.y / r1;
      invalidate();
      String spinInfo = "Spin: fact "+spinX+" "+spinY;
      break;
      
    case ACTIVITY:
      // Only the press opens SpinAct, so the move and up events of the same tap do not open it
      // again.
      if (event.getAction() == MotionEvent.ACTION_DOWN) 
      {
        Intent intent = new Intent(context, SpinAct.class);
        // This flag lets startActivity work when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fx", this.spinX);
        intent.putExtra("fy", this.spinY);
        context.startActivity(intent);
      }
      break;
    }
    
    // Returning true in both modes keeps the view receiving the rest of the gesture.
    return true;
  }
  
  //==========================================================================================================
  @Override
  public void onDraw(Canvas canvas)
  //==========================================================================================================
  {
    super.onDraw(canvas); 
    float x = getWidth()/2f;
    float y = getHeight()/2f;
    float r1 = aimRatio*x;
    // Drawing scales y by the half-height, while touch uses the half-width for both axes. The two
    // agree only on a square view.
    float r2 = aimRatio*y;
    
    // Example: on a 100 by 100 view, spinX 0.5 puts the cross centre at 50 + 43 * 0.5 = 71.5.
    x+= r1*spinX;
    y+= r2*spinY;
    
    canvas.drawLine(x-crossSize, y, x+crossSize, y, paint);
    canvas.drawLine(x, y-crossSize, x, y+crossSize, paint);
  }
}
