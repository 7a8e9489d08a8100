package com.garreno.hp.lr.outcome.data.ui.util;

/**
 * Values shared by the screens while the app runs.
 */
public class AppContext {

	/** The state's code, sent with every registration and report. */
	public static String ST_CODE = "02";

	/** The base name of the last report written: "<imei>_<date>_<time>". */
	public static String FILE_NAME = null;

	/** The GPS fix shown on the daily report screen, as written into the report. */
	public static String CAP_LATITUDE = null;
	public static String CAP_LONGITUDE = null;
}
