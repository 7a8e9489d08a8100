package com.garreno.hp.lr.outcome.data.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sets the device up through Robolectric's shadows and starts HomeUI as the launcher does. */
final class AppDriver {

	static final String DEVICE_ID = "356938035643809";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void autoTime(boolean on) {
		Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, on ? 1 : 0);
	}

	static void deviceId(String id) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	/** The prefs that RegistrationUI writes after the server's "done". */
	static void registered() {
		app().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("firstLaunch", false).putString("str_user_desg", "02")
				.putString("str_user_dt_code", "01").putString("str_user_pub_delv_cen_code", "0102")
				.putString("str_user_num", "9876543210").commit();
	}

	static HomeUI start() {
		HomeUI home = Robolectric.buildActivity(HomeUI.class).setup().get();
		idle();
		return home;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
