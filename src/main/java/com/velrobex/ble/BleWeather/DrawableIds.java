/*
 * Holds a flat table of 246 named int constants. The values rise by exactly one per entry, from
 * 2130837504 at appicon to 2130837749 at worldweatheronline, so no two are equal. They are static
 * final ints with constant initialisers, so javac copies each value into every class that reads
 * it, and a changed value reaches those callers only once they are recompiled.
 */
package com.velrobex.ble.BleWeather;

/**
 * Final, so it cannot be subclassed; all of its members are static constants.
 */
public final class DrawableIds {

	/**
	 * Base of the run: each entry equals 2130837504 plus its position after this one, e.g.
	 * weathericon_113d is 51 entries later and holds 2130837504 + 51 = 2130837555.
	 */
	public static final int appicon = 2130837504;
	public static final int background_i5_2 = 2130837505;
	public static final int banner = 2130837506;
	/**
	 * This battery_low is a different field from ViewIds.battery_low and has a different value
	 * (2130837507 against 2131361815), so callers must name the class to get the one they want.
	 */
	public static final int battery_low = 2130837507;
	public static final int cloudy = 2130837508;
	public static final int control = 2130837509;
	public static final int feelslike = 2130837510;
	public static final int forecastclosedindicator = 2130837511;
	public static final int forecastopenindicator = 2130837512;
	public static final int forecastviewbackground = 2130837513;
	public static final int gradient = 2130837514;
	/**
	 * hpa, hpabackground, hpabutton_selector, hpabuttonbackground and hpabuttonbackground_focus
	 * sit together at 2130837515 to 2130837519.
	 */
	public static final int hpa = 2130837515;
	public static final int hpabackground = 2130837516;
	public static final int hpabutton_selector = 2130837517;
	public static final int hpabuttonbackground = 2130837518;
	public static final int hpabuttonbackground_focus = 2130837519;
	public static final int humidity = 2130837520;
	public static final int ic_launcher = 2130837521;
	public static final int indoorcontainerviewbackgound = 2130837522;
	/**
	 * line, line2, line3 and lineb take 2130837523 to 2130837526; this line2 is unrelated to the
	 * ViewIds line2 (2131361825) despite the shared name.
	 */
	public static final int line = 2130837523;
	public static final int line2 = 2130837524;
	public static final int line3 = 2130837525;
	public static final int lineb = 2130837526;
	/**
	 * option, option_focus and option_selector are adjacent here, as are refresh, refresh_focus
	 * and refresh_selector further down, each base name followed by its _focus and _selector
	 * variants.
	 */
	public static final int option = 2130837527;
	public static final int option_focus = 2130837528;
	public static final int option_selector = 2130837529;
	public static final int partly_cloudy = 2130837530;
	/**
	 * photo_i4 and photo_i5 hold 2130837531 and 2130837532; background_i5_2 above is a separate
	 * name with its own value.
	 */
	public static final int photo_i4 = 2130837531;
	public static final int photo_i5 = 2130837532;
	public static final int popup = 2130837533;
	public static final int psi = 2130837534;
	/**
	 * rain_d and rain_n are adjacent at 2130837535 and 2130837536.
	 */
	public static final int rain_d = 2130837535;
	public static final int rain_n = 2130837536;
	public static final int rainingchance = 2130837537;
	/**
	 * reflash and refresh are different names with neighbouring values 2130837538 and 2130837539,
	 * so each must be used with its exact spelling.
	 */
	public static final int reflash = 2130837538;
	public static final int refresh = 2130837539;
	public static final int refresh_focus = 2130837540;
	public static final int refresh_selector = 2130837541;
	public static final int snow = 2130837542;
	public static final int sunny = 2130837543;
	public static final int temperature = 2130837544;
	public static final int updatestatuserror = 2130837545;
	public static final int uvi = 2130837546;
	/**
	 * The seven vpi__ names keep their double underscore and fill 2130837547 to 2130837553.
	 */
	public static final int vpi__tab_indicator = 2130837547;
	public static final int vpi__tab_selected_focused_holo = 2130837548;
	public static final int vpi__tab_selected_holo = 2130837549;
	public static final int vpi__tab_selected_pressed_holo = 2130837550;
	public static final int vpi__tab_unselected_focused_holo = 2130837551;
	public static final int vpi__tab_unselected_holo = 2130837552;
	public static final int vpi__tab_unselected_pressed_holo = 2130837553;
	public static final int weather = 2130837554;
	/**
	 * Starts 96 weathericon_ constants, 2130837555 to 2130837650: 48 three-digit numbers, each
	 * with its d entry directly followed by its n entry, so an n value is always its d value plus
	 * one, e.g. weathericon_116d 2130837557 and weathericon_116n 2130837558.
	 */
	public static final int weathericon_113d = 2130837555;
	public static final int weathericon_113n = 2130837556;
	public static final int weathericon_116d = 2130837557;
	public static final int weathericon_116n = 2130837558;
	public static final int weathericon_119d = 2130837559;
	public static final int weathericon_119n = 2130837560;
	public static final int weathericon_122d = 2130837561;
	public static final int weathericon_122n = 2130837562;
	public static final int weathericon_143d = 2130837563;
	public static final int weathericon_143n = 2130837564;
	public static final int weathericon_176d = 2130837565;
	public static final int weathericon_176n = 2130837566;
	public static final int weathericon_179d = 2130837567;
	public static final int weathericon_179n = 2130837568;
	public static final int weathericon_182d = 2130837569;
	public static final int weathericon_182n = 2130837570;
	public static final int weathericon_185d = 2130837571;
	public static final int weathericon_185n = 2130837572;
	public static final int weathericon_200d = 2130837573;
	public static final int weathericon_200n = 2130837574;
	public static final int weathericon_227d = 2130837575;
	public static final int weathericon_227n = 2130837576;
	public static final int weathericon_230d = 2130837577;
	public static final int weathericon_230n = 2130837578;
	public static final int weathericon_248d = 2130837579;
	public static final int weathericon_248n = 2130837580;
	public static final int weathericon_260d = 2130837581;
	public static final int weathericon_260n = 2130837582;
	public static final int weathericon_263d = 2130837583;
	public static final int weathericon_263n = 2130837584;
	public static final int weathericon_266d = 2130837585;
	public static final int weathericon_266n = 2130837586;
	public static final int weathericon_281d = 2130837587;
	public static final int weathericon_281n = 2130837588;
	public static final int weathericon_284d = 2130837589;
	public static final int weathericon_284n = 2130837590;
	public static final int weathericon_293d = 2130837591;
	public static final int weathericon_293n = 2130837592;
	public static final int weathericon_296d = 2130837593;
	public static final int weathericon_296n = 2130837594;
	public static final int weathericon_299d = 2130837595;
	public static final int weathericon_299n = 2130837596;
	/**
	 * From 302 to 338 the numbers step by 3 with no break, giving 13 numbers and 26 constants from
	 * 2130837597 to 2130837622.
	 */
	public static final int weathericon_302d = 2130837597;
	public static final int weathericon_302n = 2130837598;
	public static final int weathericon_305d = 2130837599;
	public static final int weathericon_305n = 2130837600;
	public static final int weathericon_308d = 2130837601;
	public static final int weathericon_308n = 2130837602;
	public static final int weathericon_311d = 2130837603;
	public static final int weathericon_311n = 2130837604;
	public static final int weathericon_314d = 2130837605;
	public static final int weathericon_314n = 2130837606;
	public static final int weathericon_317d = 2130837607;
	public static final int weathericon_317n = 2130837608;
	public static final int weathericon_320d = 2130837609;
	public static final int weathericon_320n = 2130837610;
	public static final int weathericon_323d = 2130837611;
	public static final int weathericon_323n = 2130837612;
	public static final int weathericon_326d = 2130837613;
	public static final int weathericon_326n = 2130837614;
	public static final int weathericon_329d = 2130837615;
	public static final int weathericon_329n = 2130837616;
	public static final int weathericon_332d = 2130837617;
	public static final int weathericon_332n = 2130837618;
	public static final int weathericon_335d = 2130837619;
	public static final int weathericon_335n = 2130837620;
	public static final int weathericon_338d = 2130837621;
	public static final int weathericon_338n = 2130837622;
	/**
	 * The numbers jump from 338 to 350 and later from 377 to 386, but the values still rise by
	 * one, so gaps in the names never leave gaps in the values.
	 */
	public static final int weathericon_350d = 2130837623;
	public static final int weathericon_350n = 2130837624;
	public static final int weathericon_353d = 2130837625;
	public static final int weathericon_353n = 2130837626;
	public static final int weathericon_356d = 2130837627;
	public static final int weathericon_356n = 2130837628;
	public static final int weathericon_359d = 2130837629;
	public static final int weathericon_359n = 2130837630;
	public static final int weathericon_362d = 2130837631;
	public static final int weathericon_362n = 2130837632;
	public static final int weathericon_365d = 2130837633;
	public static final int weathericon_365n = 2130837634;
	public static final int weathericon_368d = 2130837635;
	public static final int weathericon_368n = 2130837636;
	public static final int weathericon_371d = 2130837637;
	public static final int weathericon_371n = 2130837638;
	public static final int weathericon_374d = 2130837639;
	public static final int weathericon_374n = 2130837640;
	public static final int weathericon_377d = 2130837641;
	public static final int weathericon_377n = 2130837642;
	public static final int weathericon_386d = 2130837643;
	public static final int weathericon_386n = 2130837644;
	public static final int weathericon_389d = 2130837645;
	public static final int weathericon_389n = 2130837646;
	public static final int weathericon_392d = 2130837647;
	public static final int weathericon_392n = 2130837648;
	public static final int weathericon_395d = 2130837649;
	public static final int weathericon_395n = 2130837650;
	/**
	 * weathericong_ repeats the same 48 numbers in the same d then n order, so each weathericong_
	 * value is the matching weathericon_ value plus 96, e.g. weathericon_113d 2130837555 and
	 * weathericong_113d 2130837651; adding a number to only one of the two lists breaks this
	 * offset.
	 */
	public static final int weathericong_113d = 2130837651;
	public static final int weathericong_113n = 2130837652;
	public static final int weathericong_116d = 2130837653;
	public static final int weathericong_116n = 2130837654;
	public static final int weathericong_119d = 2130837655;
	public static final int weathericong_119n = 2130837656;
	public static final int weathericong_122d = 2130837657;
	public static final int weathericong_122n = 2130837658;
	public static final int weathericong_143d = 2130837659;
	public static final int weathericong_143n = 2130837660;
	public static final int weathericong_176d = 2130837661;
	public static final int weathericong_176n = 2130837662;
	public static final int weathericong_179d = 2130837663;
	public static final int weathericong_179n = 2130837664;
	public static final int weathericong_182d = 2130837665;
	public static final int weathericong_182n = 2130837666;
	public static final int weathericong_185d = 2130837667;
	public static final int weathericong_185n = 2130837668;
	public static final int weathericong_200d = 2130837669;
	public static final int weathericong_200n = 2130837670;
	public static final int weathericong_227d = 2130837671;
	public static final int weathericong_227n = 2130837672;
	public static final int weathericong_230d = 2130837673;
	public static final int weathericong_230n = 2130837674;
	public static final int weathericong_248d = 2130837675;
	public static final int weathericong_248n = 2130837676;
	public static final int weathericong_260d = 2130837677;
	public static final int weathericong_260n = 2130837678;
	public static final int weathericong_263d = 2130837679;
	public static final int weathericong_263n = 2130837680;
	public static final int weathericong_266d = 2130837681;
	public static final int weathericong_266n = 2130837682;
	public static final int weathericong_281d = 2130837683;
	public static final int weathericong_281n = 2130837684;
	public static final int weathericong_284d = 2130837685;
	public static final int weathericong_284n = 2130837686;
	public static final int weathericong_293d = 2130837687;
	public static final int weathericong_293n = 2130837688;
	public static final int weathericong_296d = 2130837689;
	public static final int weathericong_296n = 2130837690;
	public static final int weathericong_299d = 2130837691;
	public static final int weathericong_299n = 2130837692;
	public static final int weathericong_302d = 2130837693;
	public static final int weathericong_302n = 2130837694;
	public static final int weathericong_305d = 2130837695;
	public static final int weathericong_305n = 2130837696;
	public static final int weathericong_308d = 2130837697;
	public static final int weathericong_308n = 2130837698;
	public static final int weathericong_311d = 2130837699;
	public static final int weathericong_311n = 2130837700;
	public static final int weathericong_314d = 2130837701;
	public static final int weathericong_314n = 2130837702;
	public static final int weathericong_317d = 2130837703;
	public static final int weathericong_317n = 2130837704;
	public static final int weathericong_320d = 2130837705;
	public static final int weathericong_320n = 2130837706;
	public static final int weathericong_323d = 2130837707;
	public static final int weathericong_323n = 2130837708;
	public static final int weathericong_326d = 2130837709;
	public static final int weathericong_326n = 2130837710;
	public static final int weathericong_329d = 2130837711;
	public static final int weathericong_329n = 2130837712;
	public static final int weathericong_332d = 2130837713;
	public static final int weathericong_332n = 2130837714;
	public static final int weathericong_335d = 2130837715;
	public static final int weathericong_335n = 2130837716;
	public static final int weathericong_338d = 2130837717;
	public static final int weathericong_338n = 2130837718;
	public static final int weathericong_350d = 2130837719;
	public static final int weathericong_350n = 2130837720;
	public static final int weathericong_353d = 2130837721;
	public static final int weathericong_353n = 2130837722;
	public static final int weathericong_356d = 2130837723;
	public static final int weathericong_356n = 2130837724;
	public static final int weathericong_359d = 2130837725;
	public static final int weathericong_359n = 2130837726;
	public static final int weathericong_362d = 2130837727;
	public static final int weathericong_362n = 2130837728;
	public static final int weathericong_365d = 2130837729;
	public static final int weathericong_365n = 2130837730;
	public static final int weathericong_368d = 2130837731;
	public static final int weathericong_368n = 2130837732;
	public static final int weathericong_371d = 2130837733;
	public static final int weathericong_371n = 2130837734;
	public static final int weathericong_374d = 2130837735;
	public static final int weathericong_374n = 2130837736;
	public static final int weathericong_377d = 2130837737;
	public static final int weathericong_377n = 2130837738;
	public static final int weathericong_386d = 2130837739;
	public static final int weathericong_386n = 2130837740;
	public static final int weathericong_389d = 2130837741;
	public static final int weathericong_389n = 2130837742;
	public static final int weathericong_392d = 2130837743;
	public static final int weathericong_392n = 2130837744;
	public static final int weathericong_395d = 2130837745;
	public static final int weathericong_395n = 2130837746;
	/**
	 * The final three constants come after both icon sets and close the run.
	 */
	public static final int weatherinfocubebackground = 2130837747;
	public static final int windspeed = 2130837748;
	/**
	 * Highest value in the table; a constant appended after it would need 2130837750 to keep the
	 * one-step run.
	 */
	public static final int worldweatheronline = 2130837749;

}
