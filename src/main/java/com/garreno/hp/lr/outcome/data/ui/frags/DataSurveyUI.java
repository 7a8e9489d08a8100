/*
 * Shows a daily delivery-report form in a dialog fragment and saves the entries as an encrypted
 * JSON file, whose path it hands to the host activity for upload. The form collects a report date,
 * live-birth and foetal-death counts and the device's GPS position. onViewCreated sets up the
 * form, date picker, GPS listener and upload button only when automatic date and time is enabled,
 * and the upload button checks that setting again before validateUser runs. GPS fixes go from
 * setLocation and onLocationChanged into the two on-screen fields and into AppContext, where
 * createTextFile reads them. createTextFile names the file through getFileName, adds user details
 * from the "Preferences" store, writes plain JSON, encrypts it to a sibling file, deletes the
 * plain file and calls inter.addUploadFrag.
 */
package com.garreno.hp.lr.outcome.data.ui.frags;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garreno.hp.lr.outcome.data.ui.R;
import com.garreno.hp.lr.outcome.data.ui.datamanager.LocalDataManager;
import com.garreno.hp.lr.outcome.data.ui.inter.HomeInterface;
import com.garreno.hp.lr.outcome.data.ui.util.AppContext;
import com.garreno.hp.lr.outcome.data.ui.util.Encrypter;
import com.garreno.hp.lr.outcome.data.ui.util.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

/**
 * Registers itself as the GPS LocationListener, so location callbacks land here and write straight
 * to this fragment's TextViews.
 */
public class DataSurveyUI extends DialogFragment implements LocationListener {
	
	private Context context;
	private Button btnUpload;
	private EditText edtDtPcker;
	
	private DatePickerDialog dpdDatePickr;
	private Calendar calDatePicker;
	
	private HomeInterface inter;

	/**
	 * Year-first date that createTextFile writes under the JSON "date" key. The date field shows a
	 * day-first string instead, and the picker updates both together.
	 */
	private String str_date = null;
	private String str_user_dt_code = null;
	private String str_user_dt_name = null;
	private String str_user_desg = null;
	private String str_user_pub_delv_cen_code = null;
	private String str_user_name = null;
	private String str_user_num = null;
	private String str_user_email = null;
	private String str_user_pass = null;
	private String startTime = null;
	/**
	 * getFileName sets both this and fileId to the same "<id>_<date>_<time>" value. fileId is
	 * written as-is, while dateImei is split into its parts by createTextFile.
	 */
	private String dateImei = null;
	private String fileId = null;

	private EditText edtNoLiveBirth;
	private EditText edtNoFoetalDeath;
	
	private LocalDataManager dataManager;
	
	private String image;
	/**
	 * Passed unchanged to addUploadFrag. Nothing in this class sets it to true.
	 */
	boolean booImage = false;
	
	private LocationManager locationManager = null;
	private TextView latitudeField = null;
	private TextView longitudeField = null;
	
	private Menu menu = null;

	/**
	 * The cast needs the host activity to implement HomeInterface and throws ClassCastException
	 * otherwise. onViewCreated relies on inter for the header, and createTextFile relies on it for
	 * the upload hand-off.
	 */
	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		inter = (HomeInterface)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_data_survey_ui, container, false);
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.rtdas_ui, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without this flag, onCreateOptionsMenu is never called and the rtdas_ui menu does not
		// appear.
		this.setHasOptionsMenu(true);
		inter.getHeaderTextView().setText("Labour Room - Daily Delivery Report");
		// These fields must be found before setLocation or any location callback writes to them.
		latitudeField = (TextView) getView().findViewById(R.id.txtLati);
		longitudeField = (TextView) getView().findViewById(R.id.txtLong);
		createStoreFile();
		// When automatic time is off, the inputs, picker, GPS and upload button are never wired
		// up, and the user only sees the settings dialog.
		if (checkAutoDateTime()) {
			getFormInputs();
			// Must follow getFormInputs, because the picker callback writes to the date field.
			// addListener must follow both, since it uses the field and the dialog.
			openDatePickr();
			addListener();
			locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			// Asks for GPS fixes at least 2000 ms apart with no minimum distance. Each fix reaches
			// onLocationChanged.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,2000,0, this);
	
			// Shows the last known fix, if any, right away instead of waiting for the first
			// update.
			setLocation();
			
			getActivity().runOnUiThread(new Runnable() {
				   @Override
				   public void run() {
					   locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				   }
			});
			btnUpload = (Button) getView().findViewById(R.id.btnUpload);
			btnUpload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {	
					// Checks automatic time again at upload, because the user may have turned it
					// off after the form opened.
					if (checkAutoDateTime()) {
						validateUser();
					}
				}
			});
		}
	}
	
	private void getFormInputs() {
		edtDtPcker = (EditText) getView().findViewById(R.id.edtDtPcker);
		edtDtPcker.setText(Utility.getDate());
		str_date = Utility.getRevDate();
		edtNoLiveBirth = (EditText) getView().findViewById(R.id.edtNoLiveBirth);
		edtNoFoetalDeath = (EditText) getView().findViewById(R.id.edtNoFoetalDeath);
	}
	
	private void addListener() {
		// do not open keyboard on EditText Click
		edtDtPcker.setInputType(InputType.TYPE_NULL);
		edtDtPcker.setFocusable(false);
		edtDtPcker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dpdDatePickr.show();
			}
		});
	}

	private void openDatePickr() {
		calDatePicker = Calendar.getInstance();

		dpdDatePickr = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			String strDate;
			String strRevdate;

			@Override
			public void onDateSet(DatePicker datepicker, int year, int month,
								  int dayOfMonth) {
				edtDtPcker = (EditText) getActivity().findViewById(R.id.edtDtPcker);
				// DatePicker months are zero-based, so March arrives as 2 and becomes 3 here.
				month = month+1;

				// Creating Date Strings...
				if (String.valueOf(month).length() > 1) {
					if ( String.valueOf(dayOfMonth).length() > 1) {
						strDate = dayOfMonth + "-" + month + "-" + year;
						strRevdate = year + "-" + month + "-" + dayOfMonth;
					} else {
						strDate = "0" + dayOfMonth + "-" + month + "-" + year;
						strRevdate = year + "-" + month + "-0" + dayOfMonth;
					}
				} else {
					if (String.valueOf(dayOfMonth).length() > 1) {
						strDate = dayOfMonth + "-0" + month + "-" + year;
						strRevdate = year + "-0" + month + "-" + dayOfMonth;
					} else {
						strDate = "0" + dayOfMonth + "-0" + month + "-" + year;
						strRevdate = year + "-0" + month + "-0" + dayOfMonth;
					}
				}
				// When the date is rejected, checkDate has already cleared the field, and str_date
				// keeps its previous value.
				if (checkDate(strDate)) {
					edtDtPcker.setText(strDate);
					str_date = strRevdate;
				}
			}
		}, calDatePicker.get(Calendar.YEAR), calDatePicker.get(Calendar.MONTH), calDatePicker.get(Calendar.DAY_OF_MONTH));

		Date date = new Date();
		int month = calDatePicker.get(Calendar.MONTH);

		// Sets the earliest selectable date to the first day of the previous month. On 15 March
		// 2021 it is 1 February 2021. In January the lenient Calendar turns month -1 into December
		// of the previous year, so get(YEAR) below already returns that earlier year.
		calDatePicker.set(Calendar.MONTH, month - 1);
		calDatePicker.set(Calendar.DATE, 1);
		int year = calDatePicker.get(Calendar.YEAR);
		calDatePicker.set(Calendar.YEAR, year);
		dpdDatePickr.getDatePicker().setMinDate(calDatePicker.getTimeInMillis());

		// Resets the calendar to now, so the latest selectable date is today.
		calDatePicker.setTime(date);
		calDatePicker.add(Calendar.DATE, 0);
		dpdDatePickr.getDatePicker().setMaxDate(calDatePicker.getTimeInMillis());

	}

	/**
	 * Returns true only for a parseable date on or before today. Both dates go through the
	 * day-only format, so the time of day is dropped and today counts as valid. A future date
	 * clears the field and shows a toast. A parse failure returns false.
	 */
	private boolean checkDate(String date) {
		boolean boo = false;
		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date date1 = sdf.parse(date);
			Date date2 = sdf.parse(sdf.format(new Date()));
			if (date1.compareTo(date2) > 0) {
				edtDtPcker.setText("");
				Toast.makeText(getActivity() , "Date cannot be greater than Current Date!", Toast.LENGTH_SHORT).show();
				return boo;
			} else if (date1.compareTo(date2) < 0 || date1.compareTo(date2) == 0) {
				boo = true;
				return boo;
			} else {
				return boo;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return boo;
	}
	

	private void validateUser() {		
		boolean isValid = true;
		// Only the first missing value gets a toast. The foetal-death count is not required and
		// may be saved empty.
		if (edtDtPcker.getText().toString().equalsIgnoreCase("")) {
			isValid = false;

			Toast.makeText(getActivity() , "Please Select a Date!!", Toast.LENGTH_SHORT).show();
		} else if (edtNoLiveBirth.getText().toString().equalsIgnoreCase("")) {
			isValid = false;

			edtNoLiveBirth.requestFocus();
			Toast.makeText(getActivity() , "Please Enter Number of Live Births!", Toast.LENGTH_SHORT).show();
		}
		
		if (isValid) {
			createTextFile();
		}
	}
	
	private void createTextFile() {
		startTime = getFileName();
		AppContext.FILE_NAME = startTime;
		// The coordinates come from AppContext, which setLocation and onLocationChanged set with
		// the fix they show on screen.
		String latLong = AppContext.CAP_LATITUDE + "|" + AppContext.CAP_LONGITUDE;
		String strFilePath = startTime;
		String strDateImei = dateImei;
		
		// This fallback applies only when the two fields differ from the values just set by
		// getFileName, which sets both of them.
		if (strDateImei == null || strFilePath == null) {
			strDateImei = AppContext.FILE_NAME;
			strFilePath = AppContext.FILE_NAME;
		}

		// file name is "<imei>_<date>_<time>"
		String strImei = strDateImei.substring(0, strDateImei.indexOf("_"));
		String strDate = strDateImei.substring(strDateImei.indexOf("_")+1,strDateImei.length());
		String strTime = strDate.substring(strDate.indexOf("_")+1,strDate.length());
		strDate = strDate.substring(0,strDate.indexOf("_"));
		// With "<id>_2021-03-05_14-30-00", this gives strImei "<id>", strDate "2021-03-05" and
		// strTime "14-30-00". The split uses the first underscore, so the id part must not contain
		// one.
		strTime = strTime.substring(0,strTime.length());
		  
		JSONObject obj = null;
		// A missing key reads as an empty string and is written as such.
		SharedPreferences sp = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		str_user_desg = sp.getString("str_user_desg", "");
		str_user_dt_code = sp.getString("str_user_dt_code", "");
		str_user_pub_delv_cen_code = sp.getString("str_user_pub_delv_cen_code", "");
		str_user_name = sp.getString("str_user_name", "");
		str_user_num = sp.getString("str_user_num", "");
		str_user_email = sp.getString("str_user_email", "");
		str_user_pass = sp.getString("str_user_pass", "");
		
		try {
			// Writes the plain JSON next to where the encrypted copy will go. If writing fails, a
			// no-SD-card toast is shown and the method returns before encryption or upload.
			FileWriter f = new FileWriter(Utility.getRTDASPathsuper() + strFilePath + ".txt");
			BufferedWriter writer = new BufferedWriter(f);
			obj = new JSONObject();
			obj.put("app_ver",getResources().getString(R.string.app_version));
			obj.put("file_id",fileId);
			obj.put("obj_dt",strDate);
			obj.put("obj_time",strTime);
			obj.put("obj_imei",strImei);
			obj.put("obj_lat_long",latLong);
			obj.put("st_code",AppContext.ST_CODE);			
			obj.put("dt_code",str_user_dt_code);
			obj.put("ph_no",str_user_num);
			obj.put("desg",str_user_desg);
			obj.put("hl_code",str_user_pub_delv_cen_code);
			obj.put("date",str_date);
			obj.put("no_live_brth",edtNoLiveBirth.getText().toString());
			obj.put("no_foetal_death",edtNoFoetalDeath.getText().toString());

			writer.write(obj.toString());
			System.out.println("JSON====>>>>> : "+obj.toString());

			writer.close();
		} catch (Exception e) {
			System.out.println("here in exception "+e.getLocalizedMessage());
			Toast.makeText(getActivity(), R.string.strNoSdCard, Toast.LENGTH_LONG).show();
			return;
		}
		
		// Encrypt File
		Encrypter e = new Encrypter();
		try {
			e.StrartEncription(Utility.getRTDASPathsuper() + startTime + ".txt", Utility.getRTDASPathsuper() + startTime
					+ ".abc", "<ENCRYPTION_KEY>");
			File f = new File(Utility.getRTDASPathsuper() + startTime + ".txt");
			if (f.exists()) {
				f.delete();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		}
		
		// Saves the base path without an extension, so later readers must add ".abc" themselves.
		// The same base path goes to addUploadFrag.
		try{
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("boo_image", false);
			editor.putString("file_name", Utility.getRTDASPathsuper() + startTime);
			editor.commit();
			inter.addUploadFrag(true, Utility.getRTDASPathsuper() + startTime, booImage);
		} catch (Exception e1) {
			e1.printStackTrace();
		}	
	}
	
	/**
	 * Both calls to c.getTime() read the same Calendar, so fileId and the returned name always
	 * match, for example "<id>_2021-03-05_14-30-00".
	 */
	private String getFileName() {
		Calendar c = Calendar.getInstance();
		String dt;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		TelephonyManager telephonyManager =  (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		fileId = imei + "_" + df.format(c.getTime());
		dt = imei + "_" + df.format(c.getTime());
		dateImei = dt;
		return dt;
	}
	
	/**
	 * Each check only warns. Execution goes on even when storage is not mounted or the folder
	 * cannot be written.
	 */
	private void createStoreFile() {
		String extStorageState = Environment.getExternalStorageState();
		if (!extStorageState.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(),
							"SD Card is not mounted.  It is " + extStorageState
									+ ".", Toast.LENGTH_LONG).show();
		}

		File mediaStorage = new File(Utility.getRTDASPathsuper());
		System.out.println(Utility.getRTDASPathsuper());
		// mkdirs also creates any missing parent folders of the RTDAS path.
		if (!mediaStorage.exists()) {
			mediaStorage.mkdirs();
		}

		if (!mediaStorage.canWrite()) {
			Toast.makeText(getActivity().getApplicationContext(),
							R.string.strNoSdCard, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Builds a one-button alert that only closes itself.
	 */
	private void showWrongLatLong() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle(getString(R.string.strWrongLocation));
		alertDialog.setMessage(getString(R.string.strWrongLocationMessage));
		alertDialog.setButton(getResources().getString(R.string.Strok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();
	}
	
	@Override
	public void onLocationChanged(Location l) {
		
		// Updates are applied only while the GPS provider has a last known location. The shown
		// values come from the new fix l, not from that last known location.
		if (( locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)) != null) {
			String strLati = String.valueOf(l.getLatitude());
			// Cuts each value to 10 characters, counting the sign and decimal point. For example,
			// "77.59456234" becomes "77.5945623" and "-12.345678901" becomes "-12.345678".
			if(strLati.length() > 10 )
				strLati = strLati.substring(0,10);
			String strLong = String.valueOf(l.getLongitude());
			if( strLong.length() > 10 )
				strLong = strLong.substring(0,10);
			latitudeField.setText(strLati);
			longitudeField.setText(strLong);
			AppContext.CAP_LATITUDE = strLati;
			AppContext.CAP_LONGITUDE = strLong;
		}
	}

	/**
	 * Provider and status changes are ignored. The shown fix changes only through
	 * onLocationChanged.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**
	 * Returns true when a last known GPS fix was shown, and false after putting placeholder labels
	 * in both fields. When it returns false, AppContext keeps whatever coordinates it held before.
	 */
	private boolean setLocation() {
		
		Location l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (l != null) {
			String strLati = String.valueOf(l.getLatitude());
			if(strLati.length() > 10 )
				strLati = strLati.substring(0,10);
			String strLong = String.valueOf(l.getLongitude());
			if( strLong.length() > 10 )
				strLong = strLong.substring(0,10);
			latitudeField.setText(strLati);
			longitudeField.setText(strLong);
			AppContext.CAP_LATITUDE = strLati;
			AppContext.CAP_LONGITUDE = strLong;
			return true;
		} else {
			latitudeField.setText("LATITUDE");
			longitudeField.setText("LONGITUDE");
			return false;
		}
	}
	
	/**
	 * Offers to open the system location settings, or to close the dialog with Skip.
	 */
	private void showSettings() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle(getString(R.string.strImproveLocation));
		alertDialog.setMessage(getString(R.string.strImproveLocationMessage));
		alertDialog.setButton(getString(R.string.strSettings), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setButton2(getString(R.string.strSkip), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@SuppressWarnings("deprecation")
	private boolean checkAutoDateTime() {
		// From API 17 the setting is read from Settings.Global. Earlier releases read it from
		// Settings.System. A missing value defaults to 0, which counts as disabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (Settings.Global.getInt(getActivity().getContentResolver(),Settings.Global.AUTO_TIME, 0) != 0) {
				return true;
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setTitle("Error");
				alertDialog.setMessage("Auto update of date and time needs to be enabled before proceeding. Please go to settings and enable the auto update of date and time.");
				alertDialog.setButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(new Intent( android.provider.Settings.ACTION_DATE_SETTINGS),0);
						dialog.cancel();
					}
				});
				alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.show();
			}
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (Settings.System.getInt(getActivity().getContentResolver(),Settings.System.AUTO_TIME, 0) != 0) {
				return true;
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setTitle("Error");
				alertDialog.setMessage("Auto update of date and time needs to be enabled before proceeding. Please go to settings and enable the auto update of date and time.");
				alertDialog.setButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(new Intent( android.provider.Settings.ACTION_DATE_SETTINGS),0);
						dialog.cancel();
					}
				});
				alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				alertDialog.show();
			}
		}
		// Reached only after one of the two error dialogs has been shown, because the two branches
		// above cover every SDK level.
		return false;
	}
}
