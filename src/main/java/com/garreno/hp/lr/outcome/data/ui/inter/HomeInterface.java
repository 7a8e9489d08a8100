package com.garreno.hp.lr.outcome.data.ui.inter;

import android.widget.TextView;

/**
 * What the screens ask of the activity that hosts them: its header, and swapping the screen in
 * its one container. addXFrag(true) shows that screen, addXFrag(false) takes it out.
 */
public interface HomeInterface {

	TextView getHeaderTextView();

	void addRegistrationFrag(boolean add);

	void addDataSurveyFrag(boolean add);

	/** path is the saved report without its extension; the upload step posts path + ".abc". */
	void addUploadFrag(boolean add, String path, boolean booImage);
}
