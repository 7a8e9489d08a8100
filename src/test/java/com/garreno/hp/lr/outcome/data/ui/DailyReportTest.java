/*
 * Drives a registered worker's daily report screen through Robolectric: filling it, writing the
 * encrypted report, the checks that stop a report, and the date picker's range. Every test runs
 * under AppDriver's rule, so RegistryServer is up, auto time is on and the device id is set.
 * registered() stores the prefs that make HomeUI open the report instead of registration. Saved
 * reports are read back with RegistryServer.decrypt, which uses the same cipher settings as
 * Encrypter.
 */
package com.garreno.hp.lr.outcome.data.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.garreno.hp.lr.outcome.data.ui.util.Utility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import registry.RegistryServer;

@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	@Before
	public void registered() {
		AppDriver.registered();
	}

	/** Starts the daily report screen, lets GPS report a fix and fills the two counts. */
	static HomeUI fillReport(String liveBirths) {
		HomeUI home = AppDriver.start();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.1048);
		fix.setLongitude(77.1734);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The simulated fix reaches the screen only when the main looper idles; after that the
		// screen can write it as the report's position.
		AppDriver.idle();
		((EditText) home.findViewById(R.id.edtNoLiveBirth)).setText(liveBirths);
		((EditText) home.findViewById(R.id.edtNoFoetalDeath)).setText("1");
		return home;
	}

	@Test
	public void uploadWritesTheEncryptedReportWithTheFix() throws Exception {
		HomeUI home = fillReport("3");
		assertEquals(Utility.getDate(), ((EditText) home.findViewById(R.id.edtDtPcker)).getText().toString());
		home.findViewById(R.id.btnUpload).performClick();
		AppDriver.idle();

		// The base name comes from the prefs, where submitting stores it. The default "" makes the
		// prefix check fail if nothing was stored.
		String name = home.getSharedPreferences("Preferences", 0).getString("file_name", "");
		assertTrue(name.startsWith(Utility.getRTDASPathsuper() + AppDriver.DEVICE_ID + "_" + Utility.getRevDate() + "_"));
		// Only the encrypted .abc file may remain next to the base name.
		assertFalse(new File(name + ".txt").exists());
		JSONObject report = new JSONObject(RegistryServer.decrypt(Files.readAllBytes(new File(name + ".abc").toPath())));
		assertEquals(AppDriver.DEVICE_ID, report.getString("obj_imei"));
		assertEquals(Utility.getRevDate(), report.getString("obj_dt"));
		assertEquals(Utility.getRevDate(), report.getString("date"));
		assertEquals("02", report.getString("desg"));
		assertEquals("01", report.getString("dt_code"));
		assertEquals("0102", report.getString("hl_code"));
		assertEquals("9876543210", report.getString("ph_no"));
		assertEquals("3", report.getString("no_live_brth"));
		assertEquals("1", report.getString("no_foetal_death"));
		// fillReport's latitude and longitude are joined by a vertical bar.
		assertEquals("31.1048|77.1734", report.getString("obj_lat_long"));
	}

	@Test
	public void emptyLiveBirthsWritesNoFile() {
		HomeUI home = fillReport("");
		home.findViewById(R.id.btnUpload).performClick();
		assertEquals("Please Enter Number of Live Births!", ShadowToast.getTextOfLatestToast());
		// list() gives null for a missing directory, so this also expects the reports' folder to
		// exist with nothing written into it.
		assertEquals(0, new File(Utility.getRTDASPathsuper()).list().length);
	}

	@Test
	public void aReportThatCannotBeWrittenIsNotHandedOn() throws Exception {
		// A file where the reports' folder belongs: nothing can be written into it.
		File folder = new File(Utility.getRTDASPathsuper());
		// mkdirs makes only the parent, so createNewFile can put a plain file where the folder
		// belongs.
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		HomeUI home = fillReport("3");
		home.findViewById(R.id.btnUpload).performClick();
		AppDriver.idle();
		// A failed write shows the no-SD-card text, stores no file name and stays on the daily
		// report instead of opening the upload step.
		assertEquals(home.getString(R.string.strNoSdCard), ShadowToast.getTextOfLatestToast());
		assertEquals("", home.getSharedPreferences("Preferences", 0).getString("file_name", ""));
		assertEquals("Labour Room - Daily Delivery Report", home.getHeaderTextView().getText().toString());
	}

	@Test
	public void thePickerRunsFromTheFirstOfLastMonthToTodayAndRefusesTheFuture() {
		HomeUI home = AppDriver.start();
		EditText date = (EditText) home.findViewById(R.id.edtDtPcker);
		date.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar min = Calendar.getInstance();
		min.setTimeInMillis(picker.getDatePicker().getMinDate());
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		// Worked example: on 15 March the earliest date is 1 February. In January it is 1 December
		// of the year before, which is why the year is compared too.
		assertEquals(1, min.get(Calendar.DAY_OF_MONTH));
		assertEquals(lastMonth.get(Calendar.MONTH), min.get(Calendar.MONTH));
		assertEquals(lastMonth.get(Calendar.YEAR), min.get(Calendar.YEAR));
		Calendar max = Calendar.getInstance();
		max.setTimeInMillis(picker.getDatePicker().getMaxDate());
		Calendar today = Calendar.getInstance();
		// Only the day of year of the latest date is checked, not its time of day.
		assertEquals(today.get(Calendar.DAY_OF_YEAR), max.get(Calendar.DAY_OF_YEAR));

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The listener is called directly, as the dialog would call it, with a date the picker's
		// own maximum would not offer.
		shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
				tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		assertEquals("Date cannot be greater than Current Date!", ShadowToast.getTextOfLatestToast());
		// A refused date leaves the field empty.
		assertEquals("", date.getText().toString());
	}

	@Test
	public void autoTimeOffShowsTheSettingsDialogAndNoForm() {
		AppDriver.autoTime(false);
		HomeUI home = AppDriver.start();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Auto update of date and time"));
		// With auto time off, the screen shows the settings dialog and never fills the date field.
		assertEquals("", ((EditText) home.findViewById(R.id.edtDtPcker)).getText().toString());
	}
}
