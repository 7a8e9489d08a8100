package com.garreno.hp.lr.outcome.data.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import registry.RegistryServer;

/**
 * A rule around each app test: the server's stand-in answers on 127.0.0.1:80 and the device has
 * auto time on and a device id, set through Robolectric's shadows. start() opens HomeUI as the
 * launcher does; its lifecycle calls don't run the main looper, so an answer waits for idle().
 */
public final class AppDriver extends ExternalResource {

	static final String DEVICE_ID = "356938035643809";

	RegistryServer server;

	/** The HomeUI that start() opened, to take it through pause, stop and destroy as the user leaves. */
	static ActivityController<HomeUI> shown;

	@Override
	protected void before() throws Throwable {
		server = new RegistryServer(80);
		autoTime(true);
		deviceId(DEVICE_ID);
	}

	@Override
	protected void after() {
		server.stop();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void autoTime(boolean on) {
		Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, on ? 1 : 0);
	}

	static void deviceId(String id) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	/** A registered worker's device: the prefs RegistrationUI writes on "done", storage mounted. */
	static void registered() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("firstLaunch", false).putString("str_user_desg", "02")
				.putString("str_user_dt_code", "01").putString("str_user_pub_delv_cen_code", "0102")
				.putString("str_user_num", "9876543210").commit();
	}

	static HomeUI start() {
		shown = Robolectric.buildActivity(HomeUI.class).setup();
		idle();
		return shown.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper, where loopj delivers the server's answer, until done holds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("no answer from the server's stand-in in time", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			idle();
		}
	}
}
