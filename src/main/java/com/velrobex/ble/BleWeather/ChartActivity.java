/*
 * Plots WeatherData.hourlyPressures as a polyline in a ChartView that re-reads the shared array on
 * every draw and scales it between that array's own minimum and maximum.
 */
package com.velrobex.ble.BleWeather;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the station's 24 hourly pressure values from WeatherData.hourlyPressures as a line chart.
 * Leaving it always reports RESULT_OK, so the main screen shows the name and scans again.
 */
public class ChartActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pressure, last 24 hours (hPa)");
        setContentView(new ChartView(this));
        setResult(RESULT_OK);
    }

    static class ChartView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChartView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            setMinimumHeight(480);
            setMinimumWidth(640);
            linePaint.setColor(Color.rgb(43, 76, 111));
            linePaint.setStrokeWidth(4f);
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(24f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Float[] values = WeatherData.hourlyPressures;
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            for (Float v : values) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            // When every value is equal, max - min is 0; a range of 1 keeps the divisions finite,
            // and since max - v is then 0 the line is drawn flat along the top edge.
            float range = max > min ? max - min : 1f;
            float left = 80f, top = 40f;
            // The plot area leaves 80 px on the left for the labels, 20 px on the right, 40 px
            // above and 40 px below.
            float width = getWidth() - left - 20f;
            float height = getHeight() - top - 40f;
            canvas.drawText(String.format("%.1f", max), 4f, top + 8f, textPaint);
            canvas.drawText(String.format("%.1f", min), 4f, top + height, textPaint);
            for (int i = 1; i < values.length; i++) {
                // Point i sits at x = left + width * i / (n - 1) and y = top + height * (max - v)
                // / range, so the maximum lands on the top edge and the minimum on the bottom; for
                // 24 values from 1000 to 1005.75 the range is 5.75, and 1002.875 falls at
                // mid-height across the 23 segments.
                canvas.drawLine(left + width * (i - 1) / (values.length - 1),
                        top + height * (max - values[i - 1]) / range,
                        left + width * i / (values.length - 1),
                        top + height * (max - values[i]) / range, linePaint);
            }
        }
    }
}
