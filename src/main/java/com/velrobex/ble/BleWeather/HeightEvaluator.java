package com.velrobex.ble.BleWeather;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.IntEvaluator;

public class HeightEvaluator extends IntEvaluator {

	private final View view;
	
	public HeightEvaluator(View v) {
		view = v;
	}
	
	/**
	 * Writes each value from super.evaluate into the view's layout height, so the view resizes as values
	 * arrive.
	 */
	@Override
	public Integer evaluate(float fraction, Integer startValue,
			Integer endValue) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = super.evaluate(fraction, startValue, endValue);
		view.setLayoutParams(params);
		return params.height;
	}

	
}
