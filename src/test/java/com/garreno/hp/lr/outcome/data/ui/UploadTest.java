/*
 * Covers the upload step that follows a submitted daily report, and the Upload Status menu item.
 * DailyReportTest.fillReport and submitReport write the reports, which are then posted to
 * RegistryServer; it answers done only when the file decrypts to the report's JSON. The tests
 * check that a done answer deletes the file even after the user has left. They also check that a
 * refused file stays and that a missing file is reported.
 */
package com.garreno.hp.lr.outcome.data.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garreno.hp.lr.outcome.data.ui.util.Utility;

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

import registry.RegistryServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	@Before
	public void registered() {
		AppDriver.registered();
	}

	private static String header(HomeUI home) {
		return home.getHeaderTextView().getText().toString();
	}

	/** Submits the filled daily report, which opens the upload step; returns the saved .abc. */
	private static File submitReport(HomeUI home) {
		home.findViewById(R.id.btnUpload).performClick();
		AppDriver.idle();
		// Rebuilds the path uploadFile will post, from the base name the report screen stored.
		return new File(home.getSharedPreferences("Preferences", 0).getString("file_name", "") + ".abc");
	}

	@Test
	public void aSavedReportIsUploadedAndTheDailyReportReturns() throws Exception {
		HomeUI home = DailyReportTest.fillReport("2");
		File saved = submitReport(home);
		// Decrypted before the upload, because a done answer deletes the file.
		String report = RegistryServer.decrypt(Files.readAllBytes(saved.toPath()));
		assertEquals("Upload Report", header(home));

		home.findViewById(R.id.btnUploadFile).performClick();
		AppDriver.idleUntil(() -> header(home).startsWith("Labour Room"));
		// The server's stored copy decrypts to the same JSON, so the file went up byte for byte.
		assertEquals(report, RegistryServer.decrypt(Files.readAllBytes(driver.server.uploads.get(0))));
		assertFalse(saved.exists());
		assertEquals("Report uploaded successfully!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingBeforeTheAnswerStillRemovesTheUploadedReport() throws Exception {
		HomeUI home = DailyReportTest.fillReport("2");
		File saved = submitReport(home);
		home.findViewById(R.id.btnUploadFile).performClick();
		AppDriver.shown.pause().stop().destroy();
		AppDriver.idleUntil(() -> !saved.exists());
		assertEquals("Report uploaded successfully!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadStatusOpensTheLastReportAndARefusedOneStays() throws Exception {
		String path = Utility.getRTDASPathsuper() + "garbled";
		new File(Utility.getRTDASPathsuper()).mkdirs();
		File saved = new File(path + ".abc");
		// These 13 bytes are not a whole 16-byte AES block, so the server's decrypt throws and it
		// answers error_data.
		Files.write(saved.toPath(), "not encrypted".getBytes());
		AppDriver.app().getSharedPreferences("Preferences", 0).edit().putString("file_name", path).commit();
		HomeUI home = AppDriver.start();
		assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.uploadStatus).isVisible());
		assertTrue(shadowOf(home).clickMenuItem(R.id.uploadStatus));
		AppDriver.idle();
		// The label shows File.getName of the base path, without the .abc that the upload adds.
		assertEquals("garbled", ((TextView) home.findViewById(R.id.txtFileName)).getText().toString());

		home.findViewById(R.id.btnUploadFile).performClick();
		AppDriver.idleUntil(() -> !driver.server.uploads.isEmpty() && "Error while uploading the report. Please try again later."
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// An error_data answer keeps both the file and the upload screen for another try.
		assertTrue(saved.exists());
		assertEquals("Upload Report", header(home));

		saved.delete();
		home.findViewById(R.id.btnUploadFile).performClick();
		// With the file gone the click is refused locally, before any request.
		assertEquals("No report to upload!", ShadowToast.getTextOfLatestToast());

		// Refused again after the user has left: the progress dialog closes, the file stays.
		Files.write(saved.toPath(), "not encrypted".getBytes());
		home.findViewById(R.id.btnUploadFile).performClick();
		AppDriver.shown.pause().stop().destroy();
		// After leaving, showError shows nothing, so the wait ends when the answer dismisses the
		// progress dialog.
		AppDriver.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(saved.exists());
	}
}
