/*
 * Holds app-wide state in static fields: known BLE stations with their names, scan records and
 * last-seen times, the pressure history filled from device pages, and weather strings parsed from
 * forecast XML. parseWeatherXml fills the current-conditions, daily and weather-code arrays, and
 * the getters read them by enum ordinal. Icon helpers build resource names from weather codes or
 * icon text, take the day or night variant from the flag set by updateDayNightState, and look up
 * the id by reflection on a given class. needsRefresh and markUpdateTime together tell whether 15
 * minutes have passed since the last marked update.
 */
package com.velrobex.ble.BleWeather;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.text.format.DateFormat;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WeatherData {

    private static final AndroidHttpClient httpClient = AndroidHttpClient.newInstance(WeatherData.class.getName());

    public static HashMap<String, BluetoothDevice> stationMap = new HashMap<String, BluetoothDevice>();
    public static HashMap<String, String> deviceNameMap = new HashMap<String, String>();
    public static HashMap<String, byte[]> scanRecordMap = new HashMap<String, byte[]>();
    
    public static ArrayList<String> knownAddresses = new ArrayList<String>();

    public static int refreshCount = 0;
    /**
     * A second scan-record map, separate from scanRecordMap. BleEventReceiver reads this one for
     * the rename dialog and writes refreshed records to scanRecordMap.
     */
    public static HashMap<String, byte[]> scanRecordCache = new HashMap<String, byte[]>();
    public static ArrayList<String> pendingAddresses = new ArrayList<String>();
    public static HashMap<String, Long> lastSeenMap = new HashMap<String, Long>();

    public static int savedSelectedIndex = 0;

    /**
     * Each array is sized by its enum's value count, so every constant's ordinal is a valid index.
     */
    private static String[] currentValues = new String[CurrentField.values().length];
    private static String[] dailyMinMaxC = new String[ForecastTempDay.values().length];
    private static String[] dailyMinMaxF = new String[DailyTempFIndex.values().length];
    private static String[] dailyWeekdays = new String[WeekdayIndex.values().length];
    private static String[] weatherCodes = new String[WeatherIndex.values().length];
    
    /**
     * Starts as daytime until updateDayNightState runs.
     */
    private static boolean isDaytime = true;
    /**
     * 0 means no update has been marked yet, and needsRefresh treats that as due.
     */
    private static long lastUpdateMillis = 0;

    private static boolean useCelsius = true;

    private static int hourCount = 24;
    /**
     * 24 slots, filled in pages of eight samples (slot = page*8 + count in BleEventReceiver), so
     * three pages fill the buffer. Elements start as null until clearHourlyPressures writes 0f.
     */
    public static Float[] hourlyPressures = new Float[hourCount];
    private static ArrayList<Integer> forecastHours = new ArrayList<Integer>();

    static {
		// Forecast slot hours every three hours from 2 to 23. A value's position in this list is
		// used as the position in a day's hourly elements.
		forecastHours.add(2);
		forecastHours.add(5);
		forecastHours.add(8);
		forecastHours.add(11);
		forecastHours.add(14);
		forecastHours.add(17);
		forecastHours.add(20);
		forecastHours.add(23);
    }

    /**
     * Resets all 24 slots to 0f, so slots the current read does not fill show 0 instead of old
     * values or null.
     */
    public static void clearHourlyPressures() {
    	for (int i=0; i<hourCount; i++) {
    		hourlyPressures[i] = 0f;
    	}
    }
    
    public static int getResourceIdByName(String resName, Context context, Class ownerClass) {
		try {
			Field field = ownerClass.getDeclaredField(resName);
			// For a static field getInt ignores its object argument. A missing field or any other
			// exception is printed and gives -1.
			return field.getInt(field);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return -1;
    }

    /**
     * Codes are grouped into sunny, partly_cloudy, cloudy, rain and snow. Only rain gets a _d or
     * _n suffix, so code 296 at night gives rain_n. An unmatched code leaves resName null, and
     * getDeclaredField(null) then throws, so the method returns -1.
     */
    public static int getConditionIconRes(int weatherCode, Context context, Class ownerClass) {
		String resName = null;
		switch (weatherCode) {
			case 113:
			    resName = "sunny";
			    break;
			case 116:
			    resName = "partly_cloudy";
			    break;
			case 119:
			case 122:
			case 143:
			case 248:
			case 260:
			    resName = "cloudy";
			    break;
			case 176:
			case 182:
			case 200:
			case 263:
			case 266:
			case 281:
			case 284:
			case 293:
			case 296:
			case 299:
			case 302:
			case 305:
			case 308:
			case 311:
			case 314:
			case 317:
			case 320:
			case 350:
			case 353:
			case 356:
			case 359:
			case 362:
			case 365:
			case 374:
			case 377:
			case 386:
			case 389:
			    resName = "rain";
			    break;
			case 179:
			case 185:
			case 227:
			case 230:
			case 323:
			case 326:
			case 329:
			case 332:
			case 335:
			case 338:
			case 368:
			case 371:
			case 392:
			case 395:
			    resName = "snow";
			    break;
		}
		if (resName != null) {
		    if (resName.equals("rain")) {
				if (isDaytimeNow()) {
				    resName += "_d";
				}
				else {
				    resName += "_n";
				}
		    }
		}
		try {
		    Field field = ownerClass.getDeclaredField(resName);
		    return field.getInt(field);
		}
		catch (Exception e) {
		    e.printStackTrace();
		    return -1;
		}
    }

    /**
     * Appends the icon text and a d or n suffix; for example, icon text 01 by day gives
     * weathericon_01d. Any lookup failure gives -1.
     */
    public static int getWeatherIconRes(String iconText, Context context, Class ownerClass) {
		String resName = "weathericon_";
		if (isDaytimeNow()) {
		    resName += iconText + "d";
		}
		else {
		    resName += iconText + "n";
		}
		try {
		    Field field = ownerClass.getDeclaredField(resName);
		    return field.getInt(field);
		}
		catch (Exception e) {
		    e.printStackTrace();
		    return -1;
		}
    }

    /**
     * Always uses the day suffix, whatever the day or night state: icon text 01 gives
     * weathericong_01d.
     */
    public static int getWeatherGlyphRes(String iconText, Context context, Class ownerClass) {
		iconText += "d";
		String resName = "weathericong_";
		resName += iconText;
		try {
		    Field field = ownerClass.getDeclaredField(resName);
		    return field.getInt(field);
		}
		catch (Exception e) {
		    e.printStackTrace();
		    return -1;
		}
    }

    /**
     * Today's date in the user's locale date format, followed by today's weekday name.
     */
    public static String getCurrentDateTime(Context context) {
        java.util.Date date = Calendar.getInstance().getTime();
        java.text.DateFormat df = DateFormat.getDateFormat(context);
        return df.format(date) + " " + getWeekdayName(0);
    }

    public static String getWeekdayName(int daysShift) {
        // EEEE is the full weekday name in the default locale. daysShift is added to the day of
        // year, so 1 gives tomorrow, and Calendar rolls over into the next year.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, daysShift);
        return sdf.format(cal.getTime());
    }
   
    public static boolean needsRefresh() {
		Calendar cal = Calendar.getInstance();
		long nowMillis = cal.getTimeInMillis();
		// 15 * 60000 = 900000 ms, so an update marked at 10:00 is due again after 10:15.
		return (lastUpdateMillis == 0 || nowMillis - lastUpdateMillis > 15 * 60000);
    }

    public static void markUpdateTime() {
		lastUpdateMillis = Calendar.getInstance().getTimeInMillis();
    }

    public static String getCurrentValue(int idx) {
		return currentValues[idx];
    }

    public static String getDailyMinMaxC(int idx) {
		return dailyMinMaxC[idx];
    }

    public static String getDailyMinMaxF(int idx) {
		return dailyMinMaxF[idx];
    }

    public static String getDailyWeekday(int idx) {
		return dailyWeekdays[idx];
    }
    
    public static String getWeatherCode(int idx) {
		return weatherCodes[idx];
    }
    
    public static void setCityName(String cityName) {
		currentValues[CurrentField.CITYNAME.ordinal()] = cityName;
    }

    public static boolean isDaytimeNow() {
        return isDaytime;
    }
    
    public static void updateDayNightState() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Daytime runs from 06:30 through 18:29: 06:29 is night, 06:30 is day and 18:30 is night.
        if (hour > 6 && hour < 18) {
            isDaytime = true;
        }
        else if (hour == 6 && minute >= 30) {
            isDaytime = true;
        }
        else if (hour == 18 && minute < 30) {
            isDaytime = true;
        }
        else {
            isDaytime = false;
        }
    }

    public static void toggleUnits() {
        useCelsius = !useCelsius;
    }
    
    public static boolean isUseCelsius() {
        return useCelsius;
    }
    
    public static void setUseCelsius(boolean useCelsius) {
        WeatherData.useCelsius = useCelsius;
    }

    /**
     * Every current_condition element overwrites the same slots, so the last one wins. The first
     * weather element is today and fills the max/min, chance-of-rain and date slots. Each later
     * element i fills index i of the daily arrays, matching WEEKDAY1..5 and IMAGEDAY1..5.
     */
    public static void parseWeatherXml(String weatherText, Context context) {
        WeatherApiClient client = new WeatherApiClient();
        Document doc = client.parseDocument(weatherText);

        // current weather
        NodeList currWeatherList = doc.getElementsByTagName("current_condition");
        for (int i=0; i<currWeatherList.getLength(); i++) {
            Element currWeather = (Element) currWeatherList.item(i);
            String weatherCode = client.getElementValue(currWeather, "weatherCode");
            // Today's code goes in slot 0 of the array that also holds the forecast days' codes at
            // indices 1 to 5.
            weatherCodes[WeatherIndex.WEATHER_CODE.ordinal()] = weatherCode;
            currentValues[CurrentField.TEMPC.ordinal()] = client.getElementValue(currWeather, "temp_C") + "\u00B0C";
            currentValues[CurrentField.TEMPF.ordinal()] = client.getElementValue(currWeather, "temp_F") + "\u00B0F";
            currentValues[CurrentField.WINDSPEED.ordinal()] = client.getElementValue(currWeather, "windspeedKmph") + " kmh";
            currentValues[CurrentField.FEELLIKEC.ordinal()] = client.getElementValue(currWeather, "FeelsLikeC") + "\u00B0C";
            currentValues[CurrentField.FEELLIKEF.ordinal()] = client.getElementValue(currWeather, "FeelsLikeF") + "\u00B0F";
        }

        // daily weather
        NodeList dailyList = doc.getElementsByTagName("weather");
        for (int i=0; i<dailyList.getLength(); i++) {
            Element day = (Element) dailyList.item(i);
            String dayMaxC = client.getElementValue(day, "maxtempC");
            String dayMinC = client.getElementValue(day, "mintempC");
            String dayMaxF = client.getElementValue(day, "maxtempF");
            String dayMinF = client.getElementValue(day, "mintempF");
            NodeList hourlyList = day.getElementsByTagName("hourly");
            if (i == 0) {
                // today's max/min temperatures
                currentValues[CurrentField.MAX_MIN_TEMPC.ordinal()] = dayMaxC + "\u00B0C/" + dayMinC + "\u00B0C";
                currentValues[CurrentField.MAX_MIN_TEMPF.ordinal()] = dayMaxF + "\u00B0F/" + dayMinF + "\u00B0F";

                // pick the hourly forecast slot for the current hour
                Calendar cal = Calendar.getInstance();
                int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                // indexOf is taken first, and the bound checks below may override it: 1 o'clock is
                // before the first slot and gives 0, and 23 matches directly and gives 7.
                int idx = forecastHours.indexOf(hourOfDay);
                if (hourOfDay < forecastHours.get(0)) {
                    idx = 0;
                }
                else if (hourOfDay > forecastHours.get(forecastHours.size() - 1)) {
                    idx = forecastHours.size() - 1;
                }
                else if (idx == -1) {
                    // Inserting the hour, sorting, and taking the position before it picks the
                    // latest slot not after now. For example, 9 gives [2,5,8,9,…], and 3−1 = 2 is
                    // the 8 o'clock slot.
                    forecastHours.add(hourOfDay);
                    Collections.sort(forecastHours);
                    idx = forecastHours.indexOf(hourOfDay) - 1;
                    // drop the probe hour again so later lookups see only the forecast slots
                    forecastHours.remove(Integer.valueOf(hourOfDay));
                }
                // Chance of rain is read from the hourly element at that position.
                Element hourCond = (Element) hourlyList.item(idx);
                currentValues[CurrentField.CHANCE_OF_RAIN.ordinal()] = client.getElementValue(hourCond, "chanceofrain") + "%";

                // set weekday / date
                currentValues[CurrentField.WEEKDAY.ordinal()] = getCurrentDateTime(context);
            }
            else {
                // Forecast days show a bare degree sign, unlike today's max/min, which carries C
                // or F.
                dailyMinMaxC[i] = dayMaxC + "\u00B0/" + dayMinC + "\u00B0";
                dailyMinMaxF[i] = dayMaxF + "\u00B0/" + dayMinF + "\u00B0";
                dailyWeekdays[i] = getWeekdayName(i);

                // Each later day's weather code comes from hourly position 3, the slot
                // forecastHours pairs with 11 o'clock.
                Element hourCond = (Element) hourlyList.item(3);
                String weatherCode = client.getElementValue(hourCond, "weatherCode");
                weatherCodes[i] = weatherCode;
            }
        }
    }
}
