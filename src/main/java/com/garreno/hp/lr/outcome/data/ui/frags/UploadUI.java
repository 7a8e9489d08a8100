/*
 * Lets the user send one saved, encrypted report to the server. The report's base path arrives in
 * the fragment's arguments. onViewCreated shows the file name and wires the button to uploadFile,
 * which posts path + ".abc" as a multipart field named file. loopj's handler delivers the answer
 * on the main thread. Only the text "done", ignoring case, deletes the file and asks the host,
 * through HomeInterface, to swap back to the daily report; any other text or a failed request
 * keeps the file and shows an error dialog.
 */
package com.garreno.hp.lr.outcome.data.ui.frags;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garreno.hp.lr.outcome.data.ui.R;
import com.garreno.hp.lr.outcome.data.ui.inter.HomeInterface;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * The upload step: posts the saved report "<path>.abc" to the server. On "done" the file is
 * removed and the daily report returns; otherwise the file stays for another try.
 */
public class UploadUI extends Fragment {

	/**
	 * Set in onAttach and kept, so the success toast still has a Context when the answer arrives.
	 */
	private Context context;
	private HomeInterface inter;
	/**
	 * Created for each upload and dismissed by either callback before anything else runs.
	 */
	private ProgressDialog dialog = null;
	private String path = null;

	/** path is the report without its extension, as DataSurveyUI hands it on. */
	public static UploadUI newInstance(String path) {
		UploadUI frag = new UploadUI();
		Bundle args = new Bundle();
		args.putString("path", path);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		inter = (HomeInterface) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_upload_ui, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		inter.getHeaderTextView().setText("Upload Report");
		// The path is null when Upload Status finds no stored file name, and the label is then
		// left empty.
		path = getArguments().getString("path");
		((TextView) view.findViewById(R.id.txtFileName)).setText(path == null ? "" : new File(path).getName());
		view.findViewById(R.id.btnUploadFile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadFile();
			}
		});
	}

	private void uploadFile() {
		final File report = new File(path + ".abc");
		// A missing file is refused before any dialog or request, for example after an earlier
		// successful upload deleted it.
		if (path == null || !report.exists()) {
			Toast.makeText(getActivity(), "No report to upload!", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		try {
			params.put("file", report);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Please Wait");
		dialog.show();

		AsyncHttpClient client = new AsyncHttpClient();
		// The request runs off the main thread, and the callbacks below run back on it, so they
		// may touch dialogs and views.
		client.post(getActivity(), "http://registry.example/vbdhp/mobile/mobile.UploadLabourRoomDenominator", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] header, byte[] response) {
						String result = new String(response);
						Log.d("REPORT UPLOAD - ", result);
						dialog.dismiss();
						// The whole body is compared: "done" and "DONE" count as success, while
						// "error_data" or "done" followed by a newline do not.
						if (result.equalsIgnoreCase("done")) {
							report.delete();
							Toast.makeText(context, "Report uploaded successfully!", Toast.LENGTH_SHORT).show();
							// The upload fragment is taken out before the daily report replaces
							// the container. Both commits allow state loss, so this still works
							// after the user has left.
							inter.addUploadFrag(false, path, false);
							inter.addDataSurveyFrag(true);
						} else {
							showError();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] header, byte[] errorResponse, Throwable e) {
						dialog.dismiss();
						showError();
					}
				});
	}

	/**
	 * Returns when the fragment is no longer added, since getActivity() would then give the
	 * builder no activity.
	 */
	private void showError() {
		if (!isAdded()) {
			return;
		}
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage("Error while uploading the report. Please try again later.");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
