/*
 * Checks what HomeUI shows on launch. With no prefs it shows registration, with spinners filled
 * from the shipped database; once registered() has stored the prefs it shows the daily report. It
 * also checks the Arial font on the buttons.
 */
package com.garreno.hp.lr.outcome.data.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeUITest {

	@Rule
	public final AppDriver driver = new AppDriver();

	@Test
	public void firstLaunchShowsRegistrationWithDropdownsFromTheShippedDatabase() {
		HomeUI home = AppDriver.start();
		assertEquals("Registration", home.getHeaderTextView().getText().toString());
		Spinner desig = (Spinner) home.findViewById(R.id.spnDesig);
		// Five entries, counting the "Select" placeholder at position 0.
		assertEquals(5, desig.getCount());
		assertEquals("Select", desig.getItemAtPosition(0));
		assertEquals("Other", desig.getItemAtPosition(3));
		assertEquals(3, ((Spinner) home.findViewById(R.id.spnDistrict)).getCount());
		assertEquals("Community Health Centre", ((Spinner) home.findViewById(R.id.spnInsType)).getItemAtPosition(2));
	}

	@Test
	public void afterARegistrationTheDailyReportShows() {
		AppDriver.registered();
		HomeUI home = AppDriver.start();
		assertEquals("Labour Room - Daily Delivery Report", home.getHeaderTextView().getText().toString());
	}

	@Test
	public void buttonsCarryTheArialAsset() {
		HomeUI home = AppDriver.start();
		Typeface arial = Typeface.createFromAsset(home.getAssets(), "arial.ttf");
		assertEquals(arial, ((Button) home.findViewById(R.id.btnProceed)).getTypeface());
		// Guards the check above, because if the asset loaded as the default face the equality
		// would prove nothing.
		assertNotEquals(Typeface.DEFAULT, arial);
	}
}
