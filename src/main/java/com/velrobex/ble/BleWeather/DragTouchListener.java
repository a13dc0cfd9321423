/*
 * Lets the user drag the forecast panel's height with a finger, then snaps it open or closed. DOWN
 * records the start touch and the panel height. MOVE sets the height to the start height plus the
 * finger's travel. UP or CANCEL animates to the open or closed height, chosen by the direction of
 * the last move, and swaps the indicator image and the weather background tint.
 */
package com.velrobex.ble.BleWeather;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ValueAnimator;

class DragTouchListener implements View.OnTouchListener {

	final MyWeatherStationActivity activity;
	float downY;
	float startHeight;
	float lastY;
	float closedHeight;
	boolean draggingDown;
	float openHeight;
	
	DragTouchListener(MyWeatherStationActivity act) {
		activity = act;
        downY = 0;
        startHeight = 0;
        lastY = 0;
        // The closed height is 85.3% of screenSize[0]. With screenSize[0] = 1000 this truncates to
        // 853, while the open height is the full 1000.
        closedHeight = (float)(MyWeatherStationActivity.screenSize[0] * 0.853);
        draggingDown = false;
        openHeight = MyWeatherStationActivity.screenSize[0];
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			    downY = event.getRawY();
			    lastY = event.getRawY();
			    startHeight = activity.forecastLayout.getHeight();
			break;

			case MotionEvent.ACTION_MOVE:
				// Raw screen Y keeps the delta independent of the view resizing under the finger.
				// Example: start height 853 and a 100 px drag down give a height of 953.
				float delta = event.getRawY() - downY;
			    
			    ViewGroup.LayoutParams params = activity.forecastLayout.getLayoutParams();
			    if (params == null) {
			        throw new AssertionError();
			    }
			    params.height = (int) (startHeight + delta);
			    activity.forecastLayout.setLayoutParams(params);
			    
			    // Direction comes from the last MOVE step alone, so a long drag down that ends
			    // with a small upward twitch closes the panel. DOWN does not reset this flag, so a
			    // tap with no MOVE reuses the previous gesture's direction.
			    draggingDown = event.getRawY() > lastY;
			    lastY = event.getRawY();
			break;
	
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			    LinearLayout weatherExpand = (LinearLayout) activity.findViewById(R.id.weather);
			    if (draggingDown) {
			        int sourceHeight = activity.forecastLayout.getHeight();
			        int targetHeight = (int) openHeight;
			        // HeightEvaluator writes each animated value into the layout height, and the
			        // overshoot interpolator lets the height pass the target briefly before
			        // settling.
			        ValueAnimator animator = ValueAnimator.ofObject(new HeightEvaluator(activity.forecastLayout), sourceHeight, targetHeight);
			        animator.setDuration(400);
			        OvershootInterpolator interp = new OvershootInterpolator(1.0f);
			        animator.setInterpolator(interp);
			        animator.start();
			        
			        ImageView imgButton = (ImageView) activity.findViewById(R.id.dragbutton);
			        imgButton.setImageResource(R.drawable.forecastopenindicator);

	                weatherExpand.setBackgroundColor(Color.parseColor("#55333333"));
			    }
			    else {
	                int sourceHeight = activity.forecastLayout.getHeight();
	                int targetHeight = (int) closedHeight;
	                ValueAnimator animator = ValueAnimator.ofObject(new HeightEvaluator(activity.forecastLayout), sourceHeight, targetHeight);
	                animator.setDuration(400);
	                OvershootInterpolator interp = new OvershootInterpolator(1.0f);
	                animator.setInterpolator(interp);
	                animator.start();

	                ImageView imgButton = (ImageView) activity.findViewById(R.id.dragbutton);
	                imgButton.setImageResource(R.drawable.forecastclosedindicator);
			    	
	                weatherExpand.setBackgroundColor(Color.parseColor("#00000000"));
			    }
			break;
			
			default:
				break;
		}
		// Returning true consumes every event, which keeps MOVE and UP arriving after DOWN.
		return true;
	}
}
