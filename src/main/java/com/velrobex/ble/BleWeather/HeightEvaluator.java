package com.velrobex.ble.BleWeather;

import android.view.View;
import android.view.ViewGroup;

import com.a.a.d;

public class HeightEvaluator extends d {

	private final View view;
	
	public HeightEvaluator(View v) {
		view = v;
	}
	
	/**
	 * Writes each value from super.a into the view's layout height, so the view resizes as values
	 * arrive.
	 */
	@Override
	public Integer a(float fraction, Integer startValue,
			Integer endValue) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = super.a(fraction, startValue, endValue);
		view.setLayoutParams(params);
		return params.height;
	}

	
}
