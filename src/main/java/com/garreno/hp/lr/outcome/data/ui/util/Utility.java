package com.garreno.hp.lr.outcome.data.ui.util;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

	/** Today as dd-MM-yyyy, the form the date field shows. */
	public static String getDate() {
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
	}

	/** Today as yyyy-MM-dd, the form the report carries. */
	public static String getRevDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The folder the reports are written to, ending in "/". */
	public static String getRTDASPathsuper() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/LabourRoomOutcome/";
	}

	/** Drops single quotes, which would break the server's SQL. An empty text stays empty. */
	public static String checkVal(String str) {
		return str.replaceAll("'", "");
	}

	/** Drops double quotes from the user name before it is posted. */
	public static String checkData2(String str) {
		return str.replaceAll("\"", "");
	}
}
