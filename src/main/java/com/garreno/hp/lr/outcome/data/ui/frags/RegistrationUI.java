/*
 * Runs a registration form: three spinners are filled from a local database opened when the view
 * is created, and the delivery-centre spinner is rebuilt from the chosen district and
 * institute-type codes whenever an institute type is picked. Selection listeners copy each chosen
 * row's name and code into shared string fields, which validateUser checks and registerUser posts
 * to a remote endpoint along with the phone's device ID. Proceed starts this only after the
 * automatic date-and-time setting is confirmed on. A "done" reply saves the user's details in
 * shared preferences and asks the host activity to swap this fragment for the survey one.
 */
package com.garreno.hp.lr.outcome.data.ui.frags;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garreno.hp.lr.outcome.data.ui.R;
import com.garreno.hp.lr.outcome.data.ui.datamanager.LocalDataManager;
import com.garreno.hp.lr.outcome.data.ui.inter.HomeInterface;
import com.garreno.hp.lr.outcome.data.ui.util.AppContext;
import com.garreno.hp.lr.outcome.data.ui.util.Utility;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class RegistrationUI extends Fragment 
{
	/**
	 * Each spinner shows only the names from its rows; the matching codes are looked up again in
	 * the selection listeners.
	 */
	private Spinner spnDesig, spnDistrict, spnInsType, spnPubDelvCentr;
	private EditText edtName, edtPhn, edtEmailId, edtPass,edtDesigOther;
	private Context context;
	private CheckBox chkPass;
	private LocalDataManager dataManager;
	/**
	 * Filled by the spinner listeners and by validateUser, then read by registerUser and
	 * setFirsLaunchFlag; each stays null until the code that sets it has run.
	 */
	private String str_desig_code = null, str_desig_name = null,str_desigOther = null, str_dt_code = null,
			str_dt_name = null, str_ins_code = null, str_ins_name = null, 
			str_pub_delv_cen_code = null, str_pub_delv_cen_name = null,
			str_name = null, str_num = null, str_email = null, str_pass = null;
	private HomeInterface inter;
	private Menu menu = null;
	/**
	 * Created fresh for each request in registerUser and dismissed by every response branch.
	 */
	private ProgressDialog dialog = null;

	@Override
    public void onAttach(Activity activity) 
	{
        super.onAttach(activity);
        context = activity;
        // The host activity must implement HomeInterface, or this cast throws ClassCastException
        // as the fragment attaches.
        inter = (HomeInterface) activity;
    }
	
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_registration_ui, container, false);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.rtdas_ui, menu);
		this.menu = menu;
		// The upload-status item shared by the menu layout is hidden while this form is shown.
		menu.findItem(R.id.uploadStatus).setVisible(false);
	    getActivity().invalidateOptionsMenu();
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		inter.getHeaderTextView().setText("Registration");
		
		try
		{
			// The database has to be created and opened here, before init, because init fills the
			// spinners straight from dataManager queries.
			dataManager=new LocalDataManager(context);
			dataManager.createDataBase();  
		} 
		
		catch (IOException e) 
		{
			// A failed copy or creation is turned into an unchecked Error, so the fragment cannot
			// go on without its lookup data.
			throw new Error("Unable to create database");
		}

		try 
		{
			dataManager.openDataBase();
		}

		catch(SQLException sqle)
		{
			throw sqle;
		}
		
		init();
	}

	private void init() 
	{
		spnDesig = (Spinner) getView().findViewById(R.id.spnDesig);
		edtDesigOther = (EditText)getView().findViewById(R.id.edtDesigOther);
		spnDistrict = (Spinner) getView().findViewById(R.id.spnDistrict);
		spnInsType = (Spinner) getView().findViewById(R.id.spnInsType);
		spnPubDelvCentr = (Spinner) getView().findViewById(R.id.spnPubDelvCentr);
		edtName = (EditText) getView().findViewById(R.id.edtName);
		edtPhn = (EditText) getView().findViewById(R.id.edtPhn);
		edtEmailId = (EditText) getView().findViewById(R.id.edtEmailId);
		edtPass = (EditText) getView().findViewById(R.id.edtPass);
		chkPass = (CheckBox) getView().findViewById(R.id.chkPass);
		
		// Order matters: the district spinner gets its rows before the institute-type listener can
		// read str_dt_code to look up delivery centres.
		addDataToDesigSpn(dataManager.selectDesig());
		addDataToDtSpn(dataManager.selectDt());
		addDataToInsTypeSpn(dataManager.selectInsType());
		
		chkPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) 
			{
				// Checked shows the password as plain text; unchecked puts the masking transform
				// back.
				if(isChecked)
				{
					edtPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				
				else
				{
					edtPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
		getView().findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Validation runs only when automatic time is on; otherwise checkAutoDateTime
				// shows its own dialog and this click does nothing more.
				if(checkAutoDateTime()){
					validateUser();
				}
			}
		});
	}
	
	/**
	 * Each row of strDesigInfo is expected to hold a display name at index 0 and a code at index
	 * 1.
	 */
	private void addDataToDesigSpn(final String strDesigInfo[][]) 
	{
		String strDesigArr[] = new String[strDesigInfo.length];
		for (int i=0; i<strDesigInfo.length; i++) 
		{
			strDesigArr[i] = strDesigInfo[i][0];
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strDesigArr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDesig.setAdapter(adapter);
		spnDesig.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				String item = spnDesig.getItemAtPosition(position).toString();
				// The match is by name, ignoring case, and the loop does not stop early, so when
				// two rows share a name the last one's code wins. For example, with rows
				// {"Select","0"} and {"Nurse","12"}, picking "Nurse" leaves code "12" and name
				// "Nurse".
				for (int i = 0; i<strDesigInfo.length; i++) 
				{
					if(strDesigInfo[i][0].equalsIgnoreCase(item))
					{
						str_desig_code = strDesigInfo[i][1];
						str_desig_name = strDesigInfo[i][0];
					}
				}
				
				 // Position 3 asks for a free-text designation
				 if (String.valueOf(position).equalsIgnoreCase("3"))
				{
					edtDesigOther.setVisibility(View.VISIBLE);
					edtDesigOther.requestFocus();
				}
				 else
				{
					 // Hiding the extra field also clears it, so registerUser sends an empty
					 // desg_oth for any designation other than the one at position 3.
					 edtDesigOther.setVisibility(View.GONE);
					 edtDesigOther.setText("");
					 
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
			
			
		});
	}
	
	private void addDataToDtSpn(final String strDtInfo[][]) 
	{
		String strDtArr[] = new String[strDtInfo.length];
		for (int i=0; i<strDtInfo.length; i++) 
		{
			strDtArr[i] = strDtInfo[i][0];
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strDtArr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDistrict.setAdapter(adapter);
		spnDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				String item = spnDistrict.getItemAtPosition(position).toString();
				for (int i = 0; i<strDtInfo.length; i++) 
				{
					if(strDtInfo[i][0].equalsIgnoreCase(item))
					{
						str_dt_code = strDtInfo[i][1];
						str_dt_name = strDtInfo[i][0];
					}
				}
				
				// A new district makes the old institute-type choice stale, so the type goes back
				// to its first row; the type listener is what rebuilds the centre list from the
				// district and type codes together.
				spnInsType.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
		});
	}
	
	private void addDataToInsTypeSpn(final String strInfo[][]) 
	{
		String strArr[] = new String[strInfo.length];
		for (int i=0; i<strInfo.length; i++) 
		{
			strArr[i] = strInfo[i][0];
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strArr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnInsType.setAdapter(adapter);
		spnInsType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				String item = spnInsType.getItemAtPosition(position).toString();
				for (int i = 0; i<strInfo.length; i++) 
				{
					if(strInfo[i][0].equalsIgnoreCase(item))
					{
						str_ins_code = strInfo[i][1];
						str_ins_name = strInfo[i][0];
					}
				}
				
				// Both codes may still be null or belong to a placeholder row here, for instance
				// before a district has been chosen; the query result decides what the centre
				// spinner then shows.
				String tempStrInfo[][] = dataManager.selectPubDelvCentre(str_dt_code, str_ins_code);
				// Each call builds a new adapter and listener, which replaces the previous centre
				// list and drops its selection.
				addDataToPubDelvCentreSpn(tempStrInfo);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
		});
	}
	
	private void addDataToPubDelvCentreSpn(final String strInfo[][]) 
	{
		String strArr[] = new String[strInfo.length];
		for (int i=0; i<strInfo.length; i++) 
		{
			strArr[i] = strInfo[i][0];
		}
		
		// This spinner uses MyAdapter with the custom row layout instead of the stock spinner item
		// layouts used by the other three.
		ArrayAdapter<String> adapter = new MyAdapter(getActivity(), R.layout.custom, strArr);
		spnPubDelvCentr.setAdapter(adapter);
		spnPubDelvCentr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// The lookup runs against the strInfo array captured when this list was built, so
				// the codes always come from the centre query now on screen.
				String item = spnPubDelvCentr.getItemAtPosition(position).toString();
				for (int i = 0; i<strInfo.length; i++) 
				{
					if(strInfo[i][0].equalsIgnoreCase(item))
					{
						str_pub_delv_cen_code = strInfo[i][1];
						str_pub_delv_cen_name = strInfo[i][0];
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
		});
	}
	
	private void validateUser() 
	{
		// The name is trimmed; the email below is not, and the password only goes through
		// checkData.
		str_name = Utility.checkVal(checkDataOpposite(checkData(edtName.getText().toString().trim())));
		str_num = edtPhn.getText().toString();
		str_email = Utility.checkVal(checkDataOpposite(checkData(edtEmailId.getText().toString())));
		str_pass = checkData(edtPass.getText().toString());
		boolean valid = false;
		
		// Position 0 of every spinner is treated as a placeholder, so choosing it counts as no
		// selection. Checks run in order and stop at the first failure, so only one message shows
		// per tap.
		if (spnDesig.getSelectedItemPosition() == 0)
			Toast.makeText(getActivity(), "Please Select a Designation!", Toast.LENGTH_SHORT).show();
		else if (spnDesig.getSelectedItemPosition() == 3
				&& edtDesigOther.getText().toString().equalsIgnoreCase("")) {
			// Position 3 matches the designation that shows the free-text field in the designation
			// listener.
			Toast.makeText(getActivity(), "Please Enter Other Designation!", Toast.LENGTH_SHORT).show();
		}
		else if (spnDistrict.getSelectedItemPosition() == 0)
			Toast.makeText(getActivity(), "Please Select a District!", Toast.LENGTH_SHORT).show();
		else if (spnInsType.getSelectedItemPosition() == 0)
			Toast.makeText(getActivity(), "Please Select Institute Type!", Toast.LENGTH_SHORT).show();
		else if (spnPubDelvCentr.getSelectedItemPosition() == 0)
			Toast.makeText(getActivity(), "Please Select a Public Delivery Centre!", Toast.LENGTH_SHORT).show();
		else if (str_name.equalsIgnoreCase(""))
		{
			edtName.requestFocus();
			Toast.makeText(getActivity(), "Please Enter Valid User Name!", Toast.LENGTH_SHORT).show();
		}
		else if (str_num.equalsIgnoreCase("")) 
		{
			edtPhn.requestFocus();
			Toast.makeText(getActivity(), "Please Enter Valid User Mobile Number!", Toast.LENGTH_SHORT).show();

		} else if (str_num.length() < 10) 
		{
			edtPhn.requestFocus();
			Toast.makeText(getActivity(), "Please Enter 10 Digit User Mobile Number!", Toast.LENGTH_SHORT).show();
		}
		
		else if (edtPass.getText().toString().equalsIgnoreCase("")) 
		{
			edtPass.requestFocus();
			Toast.makeText(getActivity(), "Please Enter Security Password!", Toast.LENGTH_SHORT).show();
		}
		
		else
		{
			valid = true;
		}
		
		if(valid)
		{
			// registerUser relies on the codes the listeners stored; validation has just ensured
			// no spinner is on its placeholder row.
			registerUser();
		}
	}

	private void registerUser() {
		// Shown before the request starts; every branch of the response handler dismisses it.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Please Wait");
		dialog.show();
		TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId needs the phone-state permission, and its value is sent as
		// the "imei" parameter.
		final String deviceId = telephonyManager.getDeviceId();
		
	 	AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("desg", str_desig_code);
		// The free-text designation is cleaned the same way as the name and email, and is empty
		// unless position 3 was chosen.
		params.put("desg_oth", Utility.checkVal(checkDataOpposite(checkData(edtDesigOther.getText().toString()))));
		params.put("st_code", AppContext.ST_CODE);
		params.put("dt_code", str_dt_code);
		params.put("hl_code", str_pub_delv_cen_code);
		params.put("user_nm", Utility.checkData2(str_name));
		params.put("ph_no", str_num);
		params.put("imei", deviceId);
		params.put("email", str_email);
		params.put("pwd", str_pass);
		params.put("reg_id", "N/A");
		
		System.out.println("Name: http://registry.example/vbdhp/mobile/mobile.RegLabourRoomDenominator");
		// The loopj client runs the request off the main thread and, by default, delivers
		// callbacks on the thread that created the handler, here the UI thread, so they can touch
		// dialogs directly.
		client.post(getActivity(), "http://registry.example/vbdhp/mobile/mobile.RegLabourRoomDenominator", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] header, byte[] response) {
						// The body is read as a single status token compared case-insensitively;
						// anything that is not one of the known tokens falls through to the
						// generic error dialog.
						String result = new String(response);
						Log.d("STUDENT REG - ", result);
						
						if(result.equalsIgnoreCase("error_reg")){
							// Dialog work is wrapped so that an exception, such as building a
							// dialog when getActivity() returns null, is printed and dropped
							// instead of crashing the callback.
							try{
								dialog.dismiss();
								AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
								alertDialog.setTitle("Error");
								alertDialog.setMessage("Error while registration. Please try again later.");
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									}
								});
								
								alertDialog.show();
							}catch(Exception e){
								e.printStackTrace();
							}
						}else if(result.equalsIgnoreCase("error_data")){
							try{
								dialog.dismiss();
								AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
								alertDialog.setTitle("Error");
								alertDialog.setMessage("Error while registration. Please try again later.");
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									}
								});
								
								alertDialog.show();
							}catch(Exception e){
								e.printStackTrace();
							}
						}else if(result.equalsIgnoreCase("no_data")){
							try{
								dialog.dismiss();
								AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
								alertDialog.setTitle("Error");
								// no_data is the only status with its own message, asking the user
								// to check the details they entered.
								alertDialog.setMessage("No data found.Please make sure that the provided information is correct.");
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									}
								});
								
								alertDialog.show();
							}catch(Exception e){
								e.printStackTrace();
							}
						}else if(result.equalsIgnoreCase("done")){
							// The success path is not wrapped in try, so an exception while saving
							// or switching fragments propagates from the callback.
							dialog.dismiss();
							getTaskSelected();
						}else{
							try{
								dialog.dismiss();
								AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
								alertDialog.setTitle("Error");
								alertDialog.setMessage("Error while registration. Please try again later.");
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									}
								});
								
								alertDialog.show();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] header,
							byte[] errorResponse, Throwable e) {
						// A network or HTTP failure gets the same message as an error status from
						// the server.
						try{
							dialog.dismiss();
							AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
							alertDialog.setTitle("Error");
							alertDialog.setMessage("Error while registration. Please try again later.");
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								}
							});
							
							alertDialog.show();
						}catch(Exception e2){
							e2.printStackTrace();
						}
					}
				});
	}

	private void getTaskSelected() 
	{
		// Details are saved before the fragments are swapped, so the stored values and the cleared
		// firstLaunch flag exist once the survey fragment is added.
		setFirsLaunchFlag();
		inter.addRegistrationFrag(false);
		inter.addDataSurveyFrag(true);
	}

	private void setFirsLaunchFlag() {
		// The fields are copied to the "Preferences" file under the keys below; commit writes
		// synchronously before the fragment swap.
		SharedPreferences prefs = context.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("firstLaunch", false);
		edit.putString("str_user_desg", str_desig_code);
		edit.putString("str_user_dt_code", str_dt_code);
		edit.putString("str_user_pub_delv_cen_code", str_pub_delv_cen_code);
		edit.putString("str_user_name", str_name);
		edit.putString("str_user_num", str_num);
		edit.putString("str_user_email", str_email);
		edit.putString("str_user_pass", str_pass);
		edit.commit();
	}
	
	/**
	 * Builds both the closed-spinner view and each drop-down row with the same custom layout,
	 * keeping its own reference to the names array for lookup by position.
	 */
	public class MyAdapter extends ArrayAdapter<String> {
				
		public MyAdapter(Context ctx, int txtViewResourceId, String[] objects) {
		
		super(ctx, txtViewResourceId, objects);
		dataArray = objects;
		}
		
		String[] dataArray ;
		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		
		return getCustomView(position, cnvtView, prnt);
		}
		
		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
		
		return getCustomView(pos, cnvtView, prnt);
		}
		
		public View getCustomView(int position, View convertView,ViewGroup parent) 
		{
			
			// A new view is inflated for every call and convertView is not reused;
			// getLayoutInflater here resolves to the enclosing fragment's inflater.
			View mySpinner = getLayoutInflater().inflate(R.layout.custom, parent,false);
		
		TextView main_text = (TextView) mySpinner.findViewById(R.id.tvLanguage);
		main_text.setText(dataArray[position]);
		System.out.print("Data Array ==================>>>>>>>>>>>>>>>>>>>>>>>  "+dataArray[position]+"");
		// The text colour is set twice, and the later black value is what the row shows.
		main_text.setTextColor(Color.rgb(75, 180, 225));
		main_text.setTextSize(16);
		main_text.setTextColor(Color.BLACK);
		return mySpinner;
		}
		}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@SuppressWarnings("deprecation")
	private boolean checkAutoDateTime(){
    	boolean flag = false;
    	// From API 17 the auto-time flag is read from Settings.Global and before that from
    	// Settings.System; in both cases a missing value defaults to 0, which counts as off.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	//For API 17 and higher
        	flag = Settings.Global.getInt(getActivity().getContentResolver(), 
        			Settings.Global.AUTO_TIME, 0) != 0;
        			if(flag){
        				return flag;
        			}
        			
        			else{
        				// While auto time is off, this builds a dialog and the method still
        				// returns false, so the user must tap Proceed again after changing the
        				// setting.
        				final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                		alertDialog.setTitle("Error");
                		alertDialog.setMessage("Auto update of date and time needs to be enabled before proceeding. Please go " +
                				"to settings and enable the auto update of date and time.");
                		alertDialog.setButton("Settings", new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int which) {
                				// The Settings button opens the system date-and-time screen;
                				// request code 0 comes back to this fragment's onActivityResult.
                				startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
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
        
        	else {
        		//For API lower than 17
        		flag = Settings.System.getInt(getActivity().getContentResolver(), 
        				Settings.System.AUTO_TIME, 0) != 0;
        				if(flag){
        					return flag;
        				}
        					
        				else{
        					final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        					alertDialog.setTitle("Error");
        					alertDialog.setMessage("Auto update of date and time needs to be enabled before proceeding. Please go " +
        							"to settings and enable the auto update of date and time.");
        					alertDialog.setButton("Settings", new DialogInterface.OnClickListener() {
        						public void onClick(DialogInterface dialog, int which) {
        							startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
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
        	
        	// Reached only when the setting is off, so flag is always false here.
        	return flag;
    }
	
	private String checkData(String str) {
		// Removes each occurrence of the three-character sequence //' from the text.
		return str.replaceAll("//'", "");
	}
	
	public static String checkEdtData(String str) {
		return str.replaceAll("N/A", "");
	}

	private String checkDataOpposite(String str) {
		// The Java literal becomes the regex \\, which matches one backslash, so every backslash
		// is removed; for example a\b becomes ab.
		return str.replaceAll("\\\\", "");
	}
	
	public boolean emailValidator(final String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
}
