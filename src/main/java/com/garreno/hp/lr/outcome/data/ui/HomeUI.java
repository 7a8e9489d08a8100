package com.garreno.hp.lr.outcome.data.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.widget.TextView;

import com.garreno.hp.lr.outcome.data.ui.frags.DataSurveyUI;
import com.garreno.hp.lr.outcome.data.ui.frags.RegistrationUI;
import com.garreno.hp.lr.outcome.data.ui.frags.UploadUI;
import com.garreno.hp.lr.outcome.data.ui.inter.HomeInterface;

/**
 * The launcher: a header and one container. The first launch shows the registration, every later
 * one the daily report.
 */
public class HomeUI extends FragmentActivity implements HomeInterface {

	private TextView txtHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
		if (prefs.getBoolean("firstLaunch", true)) {
			addRegistrationFrag(true);
		} else {
			addDataSurveyFrag(true);
		}
	}

	@Override
	public TextView getHeaderTextView() {
		return txtHeader;
	}

	@Override
	public void addRegistrationFrag(boolean add) {
		showFrag(add, "registration", new RegistrationUI());
	}

	@Override
	public void addDataSurveyFrag(boolean add) {
		showFrag(add, "data_survey", new DataSurveyUI());
	}

	@Override
	public void addUploadFrag(boolean add, String path, boolean booImage) {
		showFrag(add, "upload", UploadUI.newInstance(path));
	}

	/** Upload Status opens the upload step for the last saved report. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.uploadStatus) {
			SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
			addUploadFrag(true, prefs.getString("file_name", null), prefs.getBoolean("boo_image", false));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Puts frag in the container under tag, or takes out the fragment that holds the tag. A server's
	 * answer can ask for this after the user has left HomeUI, so the state may be lost.
	 */
	private void showFrag(boolean add, String tag, Fragment frag) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment shown = fm.findFragmentByTag(tag);
		if (add) {
			fm.beginTransaction().replace(R.id.container, frag, tag).commitAllowingStateLoss();
		} else if (shown != null) {
			fm.beginTransaction().remove(shown).commitAllowingStateLoss();
		}
	}
}
