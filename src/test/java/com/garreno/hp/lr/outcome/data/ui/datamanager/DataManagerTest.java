/*
 * Exercises the two database helpers on Robolectric's SQLite: raw insert, query and delete through
 * UserDataHelper, and LocalDataManager's lookup of delivery centres in the shipped database.
 */
package com.garreno.hp.lr.outcome.data.ui.datamanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	@Test
	public void userDataHelperInsertsReadsAndDeletesARow() {
		UserDataHelper helper = new UserDataHelper(RuntimeEnvironment.getApplication());
		ContentValues cv = new ContentValues();
		cv.put("bk_code", "B1");
		cv.put("bk_name", "Block One");
		helper.insertData(cv, UserDataHelper.TABLE_BK_GP_UB_LIST);

		// The row is read back from ico_admin, the table that the insert under TABLE_BK_GP_UB_LIST
		// is expected to fill.
		Cursor c = helper.getData("select bk_name from ico_admin where bk_code = 'B1'");
		assertTrue(c.moveToFirst());
		assertEquals("Block One", c.getString(0));
		c.close();

		// After the delete the same query must return no rows.
		helper.deleteData("delete from ico_admin where bk_code = 'B1'");
		c = helper.getData("select bk_name from ico_admin where bk_code = 'B1'");
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void deliveryCentresAreOnlyThoseOfTheChosenDistrictAndType() throws Exception {
		LocalDataManager dataManager = new LocalDataManager(RuntimeEnvironment.getApplication());
		dataManager.createDataBase();
		String[][] centres = dataManager.selectPubDelvCentre("01", "2");
		// Each row is a name then a code, with a Select placeholder first; RegistrationTest relies
		// on 0103 being at position 2.
		assertArrayEquals(new String[][] {{"Select", "Select"}, {"East CHC Alpha", "0102"}, {"East CHC Beta", "0103"}}, centres);
	}
}
