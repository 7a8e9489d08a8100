/*
 * Follows registration from the form to the server and back. fillForm picks the spinners in order,
 * since the delivery centres offered depend on the district and type chosen. After each pick,
 * select idles so the posted work runs before the next step. The tests check the fields
 * RegistryServer recorded, the prefs a "done" answer writes, and the outcome of bad input, a
 * missing device id, and leaving before the answer.
 */
package com.garreno.hp.lr.outcome.data.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.garreno.hp.lr.outcome.data.ui.util.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	private static void select(HomeUI home, int spinnerId, int position) {
		((Spinner) home.findViewById(spinnerId)).setSelection(position);
		// Lets any work that the selection posted to the main looper run, such as refilling a
		// dependent spinner.
		AppDriver.idle();
	}

	private static void type(HomeUI home, int editTextId, String text) {
		((EditText) home.findViewById(editTextId)).setText(text);
	}

	/** Staff Nurse (01), East District (01), Community Health Centre (2), East CHC Beta (0103). */
	private static HomeUI fillForm(String phone) {
		HomeUI home = AppDriver.start();
		select(home, R.id.spnDesig, 1);
		select(home, R.id.spnDistrict, 1);
		select(home, R.id.spnInsType, 2);
		// Position 2 is the second real centre: with district 01 and type 2 the list is Select,
		// 0102, 0103.
		select(home, R.id.spnPubDelvCentr, 2);
		type(home, R.id.edtName, "Asha Devi");
		type(home, R.id.edtPhn, phone);
		type(home, R.id.edtPass, "secret1");
		return home;
	}

	private static String header(HomeUI home) {
		return home.getHeaderTextView().getText().toString();
	}

	@Test
	public void registrationReachesTheServerAndOpensTheDailyReport() throws Exception {
		HomeUI home = fillForm("9876543210");
		home.findViewById(R.id.btnProceed).performClick();
		// Waits for the asynchronous answer to change the header; an earlier check would race the
		// HTTP round trip.
		AppDriver.idleUntil(() -> header(home).startsWith("Labour Room"));

		Map<String, String> form = driver.server.registrations.get(0);
		assertEquals("01", form.get("desg"));
		assertEquals(AppContext.ST_CODE, form.get("st_code"));
		assertEquals("01", form.get("dt_code"));
		assertEquals("0103", form.get("hl_code"));
		assertEquals("Asha Devi", form.get("user_nm"));
		assertEquals("9876543210", form.get("ph_no"));
		// The imei field carries the id AppDriver gave the telephony shadow.
		assertEquals(AppDriver.DEVICE_ID, form.get("imei"));
		assertEquals("secret1", form.get("pwd"));

		SharedPreferences prefs = home.getSharedPreferences("Preferences", 0);
		assertFalse(prefs.getBoolean("firstLaunch", true));
		assertEquals("01", prefs.getString("str_user_desg", null));
		assertEquals("01", prefs.getString("str_user_dt_code", null));
		assertEquals("0103", prefs.getString("str_user_pub_delv_cen_code", null));
		assertEquals("9876543210", prefs.getString("str_user_num", null));
		assertEquals("Labour Room - Daily Delivery Report", header(home));
	}

	@Test
	public void leavingBeforeTheAnswerStillKeepsTheRegistration() throws Exception {
		HomeUI home = fillForm("9876543210");
		home.findViewById(R.id.btnProceed).performClick();
		// Destroys the activity while the request is in flight, so the answer arrives for a screen
		// that is gone.
		AppDriver.shown.pause().stop().destroy();
		SharedPreferences prefs = home.getSharedPreferences("Preferences", 0);
		// The prefs are written from the answer's callback, so their change marks its arrival even
		// with no screen left.
		AppDriver.idleUntil(() -> !prefs.getBoolean("firstLaunch", true));
		assertEquals("0103", prefs.getString("str_user_pub_delv_cen_code", null));
		// A fresh start reads firstLaunch as false and opens the daily report.
		assertEquals("Labour Room - Daily Delivery Report", header(AppDriver.start()));
	}

	@Test
	public void badInputIsRefusedBeforeAnythingIsPosted() {
		// A five-digit number fails the ten-digit check.
		HomeUI home = fillForm("98765");
		home.findViewById(R.id.btnProceed).performClick();
		assertEquals("Please Enter 10 Digit User Mobile Number!", ShadowToast.getTextOfLatestToast());

		// Position 3 is Other, which shows the extra field; leaving it empty gets the next click
		// refused.
		select(home, R.id.spnDesig, 3);
		assertEquals(View.VISIBLE, home.findViewById(R.id.edtDesigOther).getVisibility());
		type(home, R.id.edtPhn, "9876543210");
		home.findViewById(R.id.btnProceed).performClick();
		assertEquals("Please Enter Other Designation!", ShadowToast.getTextOfLatestToast());

		// On the third click the Other field is still empty, yet the auto-time settings dialog
		// shows.
		AppDriver.autoTime(false);
		home.findViewById(R.id.btnProceed).performClick();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(settings).getMessage().toString().startsWith("Auto update of date and time"));
		// None of the three refused clicks posted anything.
		assertTrue(driver.server.registrations.isEmpty());
	}

	@Test
	public void withoutADeviceIdTheServerRefusesAndRegistrationStays() throws Exception {
		// With no device id the server's required-field check fails and it answers error_data.
		AppDriver.deviceId(null);
		HomeUI home = fillForm("9876543210");
		home.findViewById(R.id.btnProceed).performClick();
		// Waits for both the recorded post and the error dialog, so the dialog is known to belong
		// to this request.
		AppDriver.idleUntil(() -> !driver.server.registrations.isEmpty()
				&& "Error while registration. Please try again later.".equals(
						String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("Registration", header(home));
		// A refused registration leaves firstLaunch set, so the next start shows registration
		// again.
		assertTrue(home.getSharedPreferences("Preferences", 0).getBoolean("firstLaunch", true));
	}
}
