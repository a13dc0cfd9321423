/*
 * Fills one pager page from the raw advertisement bytes that the activity returns for pageIndex.
 * onCreateView inflates the page and uses findRecord to locate the manufacturer-specific block,
 * then walks four-byte entries to write temperature in Celsius and Fahrenheit, humidity, the hPa
 * value and a low-battery icon. Humidity uses the temperature decoded earlier in the same pass, so
 * entry order matters. The hPa row starts hidden and is shown only for a valid entry; afterwards
 * the activity's refreshIndicator runs and the time since last seen is shown.
 */
package com.velrobex.ble.BleWeather;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrobex.DKBLEService.ScanRecordParser;

import java.util.Calendar;

public final class WeatherPageFragment extends Fragment {

    /**
     * Page position; getDeviceData, WeatherData.knownAddresses and the adapter's refreshPage all
     * key on it, so it must keep the value set in newInstance.
     */
    int pageIndex;

    private float decodeTemperature(byte high, byte low) {
        // The high byte is sign-extended and the low byte masked, e.g. 0x0C,0x80 gives 3200 and
        // 3200 / 32 - 50 = 50.0; a high byte of 0x80 or more makes the word negative.
        return ((high << 8) | (low & 0xff)) / 32.0f - 50.0f;
    }

    private float decodeHumidity(byte high, byte low, float temperature) {
        // Uses the same 16-bit join; e.g. 0x04,0x00 gives 1024 / 16 - 24 = 40, which is linearised
        // to about 35.04 and, at 25 degrees, compensated by -5 * 0.2804 to about 33.64.
        float value = (high << 8) | (low & 0xff);
        value = value / 16.0f - 24.0f;
        // Sensor linearisation
        value = value - (value * value * -0.00393f + 0.4008f * value + -4.7844f);
        // Temperature compensation, only applied between 15 and 50 degrees
        if (temperature >= 15 && temperature <= 50) {
            value = value + ((temperature - 30) * (0.00237f * value + 0.1973f));
        }
        // Only the top is capped; the caller truncates the result to an int.
        if (value >= 99.0)
            value = 99.0f;
        return value;
    }

    public static WeatherPageFragment newInstance(int position) {
        WeatherPageFragment f = new WeatherPageFragment();
        f.pageIndex = position;
        return f;
    }

    private void showElapsedTime(TextView txt) {
        long lastTime = WeatherData.lastSeenMap.get(
                WeatherData.knownAddresses.get(pageIndex)
        );
        long now = Calendar.getInstance().getTimeInMillis();
        long ms = now - lastTime;
        // Floors to whole minutes: under 2 shows title_now on green, under 60 shows minutes on
        // yellow, and from 60 on shows whole hours on red, e.g. 150 minutes shows 2 hours.
        ms = ms / 1000 / 60;
        if (ms < 2) {
            txt.setText(getResources().getText(R.string.title_now));
            txt.setBackgroundColor(Color.rgb(153, 204, 51));
        } else if (ms < 60) {
            txt.setText(ms + " " + getResources().getText(R.string.title_minutesShort));
            txt.setBackgroundColor(Color.rgb(255, 220, 0));
        } else {
            ms /= 60;
            txt.setText(ms + " " + getResources().getText(R.string.title_hoursShort));
            txt.setBackgroundColor(Color.rgb(255, 51, 51));
        }
    }

    // Looks for the manufacturer specific block carrying the expected model id;
    // returns the offset and length of the data after the id.
    private int[] findRecord(byte[] scanRecord) {
        int startByte = 0;
        while (startByte < scanRecord.length - 2) {
            // Bytes are signed, so a length byte of 0x80 or more reads as negative and ends the
            // search the same way a zero does.
            int length = scanRecord[startByte++];

            if (0 == length || length < 0) {
                return null;
            }

            byte type = scanRecord[startByte++];
            switch (type) {
                case (byte) 0xFF:
                    byte expectId = (byte) ScanRecordParser.MODEL_ID_MARKER;
                    byte compareId = scanRecord[startByte];
                    if (expectId == compareId)
                        return new int[]{startByte + 1, length - 2};
                    break;
            }
            // This moves from the data start past length - 1 bytes to the next length byte.
            startByte += length - 1;
        }
        return null;
    }

    private float readWord(byte high, byte low) {
        return (high << 8) | (low & 0xff);
    }

    private float decodeScaled(byte high, byte low) {
        return (float) ((high << 8) | (low & 0xff)) / 16;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        byte[] scanRecord = ((MyWeatherStationActivity) getActivity()).getDeviceData(pageIndex);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.pager, container,
                false);
        // With no matching block, the inflated layout is returned as is, and neither
        // refreshIndicator nor the update-time text runs.
        int[] record = findRecord(scanRecord);
        if (null != record) {
            LinearLayout hPa = (LinearLayout) rootView.findViewById(R.id.hPa);
            hPa.setVisibility(View.GONE);
            ImageView line2 = (ImageView) rootView.findViewById(R.id.line2);
            line2.setVisibility(View.GONE);

            int start = record[0];
            // Keeps start + 3 inside the array: for {3, 8} in a 31-byte record, end = min(11, 28)
            // = 11, so entries are read at 3 and 7.
            int end = Math.min(start + record[1], scanRecord.length - 3);
            // Stays 0 when no temperature entry comes first, which keeps humidity outside the
            // compensation range.
            float temperature = 0;
            // Each entry is four bytes: type, format code, high byte, low byte
            for (; start < end; start += 4) {
                byte type = scanRecord[start];
                byte dataLength = scanRecord[start + 1];
                switch (type) {
                    case (byte) 0x01:
                        // The second byte must equal this code or the entry is ignored.
                        if (dataLength == 1) {
                            TextView txtTemp = (TextView) rootView.findViewById(R.id.textTemp);
                            // Two zero value bytes mean there is no reading, so the view shows
                            // "--" instead.
                            if (0 == scanRecord[start + 2] && 0 == scanRecord[start + 3]) {
                                txtTemp.setText("--");
                            } else {
                                temperature = decodeTemperature(scanRecord[start + 2], scanRecord[start + 3]);
                                float fahrenheit = temperature * 1.8f + 32;
                                txtTemp.setText(String.format("%.1f/%.1f", temperature, fahrenheit));
                            }
                        }
                        break;
                    case (byte) 0x02:
                        if (dataLength == 1) {
                            TextView txtHum = (TextView) rootView.findViewById(R.id.textHum);
                            if (0 == scanRecord[start + 2] && 0 == scanRecord[start + 3]) {
                                txtHum.setText("--");
                            } else {
                                // Humidity is decoded only when the temperature from earlier in
                                // this loop is not below zero.
                                if (temperature < 0) {
                                    ((TextView) rootView.findViewById(R.id.textHum)).setText("N/A");
                                } else {
                                    float humidity = decodeHumidity(scanRecord[start + 2], scanRecord[start + 3], temperature);
                                    txtHum.setText((int) humidity + "%");
                                }
                            }
                        }
                        break;
                    case (byte) 0x03:
                        if (dataLength == 2
                                && !(0 == scanRecord[start + 2] && 0 == scanRecord[start + 3])) {
                            // E.g. 0x3F,0x50 gives 16208 / 16 = 1013.0; this is shown with one
                            // decimal on btnChart, which then gets the click listener.
                            float hpaValue = decodeScaled(scanRecord[start + 2], scanRecord[start + 3]);
                            hPa.setVisibility(View.VISIBLE);
                            line2.setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(R.id.btnChart)).setText(String.format("%.1f", hpaValue));
                            ((TextView) rootView.findViewById(R.id.btnChart))
                                    .setOnClickListener(new ChartButtonListener(this));
                        }
                        break;
                    case (byte) 0x04:
                        if (dataLength == 16) {
                            // Compares the raw 16-bit word, e.g. 0x00,0x1B is 27 and shows the
                            // icon; nothing in this method hides it again.
                            if (readWord(scanRecord[start + 2], scanRecord[start + 3]) < 28.0f) {
                                ((ImageView) rootView.findViewById(R.id.battery_low)).setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            ((MyWeatherStationActivity) getActivity()).refreshIndicator();
            TextView txtLastUpdate = (TextView) rootView.findViewById(R.id.updatetime);
            showElapsedTime(txtLastUpdate);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
