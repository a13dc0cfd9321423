/*
 * Holds 80 named int constants listed by name, not by value. Together they fill 2131361792 (none)
 * to 2131361871 (weatherprogressbar), each value used exactly once, so sorting by value gives a
 * different order from the one in this file.
 */
package com.velrobex.ble.BleWeather;

public final class ViewIds {

	public static final int MainFrame = 2131361798;
	/**
	 * Same name as DrawableIds.battery_low but a different value; the two never collide because
	 * each lives in its own class.
	 */
	public static final int battery_low = 2131361815;
	public static final int bledata = 2131361810;
	public static final int bleprogressbar = 2131361813;
	public static final int bottom = 2131361795;
	public static final int btnChart = 2131361829;
	public static final int btn_cfconvert = 2131361831;
	public static final int btn_delete = 2131361835;
	public static final int btn_editname = 2131361833;
	/**
	 * The five day groups take blocks of four consecutive values in the order dayN, imagedayN,
	 * tempdayN, weekdayN, e.g. day1 2131361839, imageday1 2131361840, tempday1 2131361841,
	 * weekday1 2131361842, with day2 starting the next block at 2131361843.
	 */
	public static final int day1 = 2131361839;
	public static final int day2 = 2131361843;
	public static final int day3 = 2131361847;
	public static final int day4 = 2131361851;
	public static final int day5 = 2131361855;
	public static final int days = 2131361837;
	public static final int device_name = 2131361808;
	public static final int dragbutton = 2131361859;
	/**
	 * hPa, imghPa and texthPa are consecutive (2131361826 to 2131361828), with btnChart right
	 * after at 2131361829.
	 */
	public static final int hPa = 2131361826;
	public static final int humidity = 2131361821;
	public static final int imageFeel = 2131361869;
	public static final int imageRain = 2131361865;
	public static final int imageView = 2131361802;
	public static final int imageWeather = 2131361860;
	public static final int imageWind = 2131361867;
	public static final int imageday1 = 2131361840;
	public static final int imageday2 = 2131361844;
	public static final int imageday3 = 2131361848;
	public static final int imageday4 = 2131361852;
	public static final int imageday5 = 2131361856;
	public static final int imgHum = 2131361822;
	public static final int imgTemp = 2131361817;
	public static final int imghPa = 2131361827;
	public static final int indicator = 2131361812;
	public static final int line = 2131361820;
	public static final int line2 = 2131361825;
	public static final int main = 2131361799;
	public static final int newdevicename = 2131361797;
	/**
	 * Holds the lowest value in the table.
	 */
	public static final int none = 2131361792;
	public static final int option = 2131361809;
	public static final int optionBar = 2131361806;
	public static final int pager = 2131361811;
	/**
	 * The popup lines alternate with the buttons: popupline1 2131361830, btn_cfconvert 2131361831,
	 * popupline2 2131361832, btn_editname 2131361833, popupline3 2131361834, btn_delete
	 * 2131361835.
	 */
	public static final int popupline1 = 2131361830;
	public static final int popupline2 = 2131361832;
	public static final int popupline3 = 2131361834;
	public static final int refresh = 2131361807;
	public static final int setting = 2131361803;
	public static final int tempday1 = 2131361841;
	public static final int tempday2 = 2131361845;
	public static final int tempday3 = 2131361849;
	public static final int tempday4 = 2131361853;
	public static final int tempday5 = 2131361857;
	public static final int temperature = 2131361816;
	public static final int textDate = 2131361864;
	public static final int textFeel = 2131361870;
	public static final int textHum = 2131361824;
	public static final int textHumUnit = 2131361823;
	public static final int textLocation = 2131361863;
	public static final int textRain = 2131361866;
	public static final int textTemp = 2131361819;
	public static final int textTempHL = 2131361862;
	public static final int textTempUnit = 2131361818;
	public static final int textTempnow = 2131361861;
	public static final int textView2 = 2131361804;
	public static final int textView3 = 2131361805;
	public static final int textWind = 2131361868;
	public static final int texthPa = 2131361828;
	public static final int top = 2131361796;
	public static final int triangle = 2131361793;
	public static final int underline = 2131361794;
	public static final int updatetime = 2131361814;
	public static final int weather = 2131361838;
	public static final int weatherdefault = 2131361801;
	public static final int weatherforecast = 2131361836;
	public static final int weathermain = 2131361800;
	public static final int weatherprogressbar = 2131361871;
	public static final int weekday1 = 2131361842;
	public static final int weekday2 = 2131361846;
	public static final int weekday3 = 2131361850;
	public static final int weekday4 = 2131361854;
	public static final int weekday5 = 2131361858;

}
