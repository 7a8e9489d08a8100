package com.garreno.hp.lr.outcome.data.ui.datamanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a prebuilt database from assets into the app's databases folder, then reads dropdown
 * lists from it.
 */
@SuppressLint("SdCardPath")
public class LocalDataManager extends SQLiteOpenHelper {
    //The host's database folder, where the helper's own connection lives; set in the constructor.
   private static String DB_PATH = "/data/data/com.garreno.hp.lr.outcome.data.ui/databases/";
    private static final String DATABASE_NAME = "labour_room_denominator.db";
    private static final int DATABASE_VERSION = 2;
    private SQLiteDatabase myDataBase; 
    private final Context myContext;
    
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     */
    public LocalDataManager(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{
    	// The asset is copied only when the file cannot be opened. An existing file is never
    	// overwritten here.
    	boolean dbExist = checkDataBase();
    	if(dbExist){
    		//do nothing - database already exist
    	}else{
    		//By calling this method and empty database will be created into the default system path
        	//of your application so we are going to be able to overwrite that database with our database.
        	this.getReadableDatabase();
        	// getReadableDatabase above creates the databases folder and an empty file at this
        	// path, which the copy then overwrites.
        	try {
    			copyDataBase();
    		} catch (IOException e) {
        		// The IOException becomes an Error, which a catch of Exception will not stop.
        		throw new Error("Error copying database");
        	}
    	}
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){

    	SQLiteDatabase checkDB = null;
    	try{
    		String myPath = DB_PATH + DATABASE_NAME;
    		// Any SQLiteException, not just a missing file, counts as "no database" and leads to a
    		// fresh copy.
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		//database does't exist yet.
    	}
    	if(checkDB != null){
    		checkDB.close();
    	}
    	return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException{

    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

    	// Path to the just created empty db
    	String outFileName = DB_PATH + DATABASE_NAME;

    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);

    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}

    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();

    }

    public void openDataBase() throws SQLException {
    	//Open the database
        String myPath = DB_PATH + DATABASE_NAME;
    	// This separate read-only handle is kept in myDataBase and is released by close().
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    @Override
	public synchronized void close() {

    	    // Closes both this extra handle and the helper's own connection.
    	    if(myDataBase != null)
    		    myDataBase.close();
    	    super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
    
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         
		    // Raising DATABASE_VERSION above the installed one makes the asset overwrite the
		    // existing file. A failed copy throws, so the version is not raised and nothing is read.
		    if(newVersion > oldVersion){
                try {
					copyDataBase();
				} catch (IOException e) {
					throw new Error("Error copying database");
				}
			}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		
		super.onOpen(db);
		
		// Runs on every open, so this database never uses write-ahead logging.
		db.disableWriteAheadLogging();
	}
	
	public static final String LOCAL_MST_DESIG = "mst_designation";
	public static final String LOCAL_MST_INFO = "mst_info";
	public static final String LOCAL_MST_HEALTH_INS = "mst_health_ins";
	
	public String[][] selectDesig() {

		String result_array [][];

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "select distinct desg_name, desg_code from mst_designation order by desg_code";

		Cursor myCursor = db.rawQuery(query, null);

		int rows = myCursor.getCount();
		// Row 0 is the "Select" placeholder, and data starts at index 1. For example, 3 rows give
		// an array of length 4, and an empty table gives length 1.
		result_array = new String[rows + 1][2];
		result_array[0][0] = "Select";
		result_array[0][1] = "Select";
		if (myCursor.moveToFirst()) {
			int i = 1;
			do {
				result_array[i][0] = myCursor.getString(0);
				result_array[i][1] = myCursor.getString(1);
				i = i + 1;
			} while (myCursor.moveToNext());
		}
		myCursor.close();
		// This closes the helper's shared connection. The next getReadableDatabase call opens it
		// again.
		db.close();
		return result_array;
	}
	public String[][] selectInsType() {

		String result_array [][];

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "select distinct hl_type_name, hl_type_code from mst_health_ins order by hl_type_code";

		Cursor myCursor = db.rawQuery(query, null);

		int rows = myCursor.getCount();
		result_array = new String[rows + 1][2];
		result_array[0][0] = "Select";
		result_array[0][1] = "Select";
		if (myCursor.moveToFirst()) {
			int i = 1;
			do {
				result_array[i][0] = myCursor.getString(0);
				result_array[i][1] = myCursor.getString(1);
				i = i + 1;
			} while (myCursor.moveToNext());
		}
		myCursor.close();
		db.close();
		return result_array;
	}
	/**
	 * Lists the institutions of one district and type, ordered by display name, with the same
	 * placeholder row.
	 */
	public String[][] selectPubDelvCentre(String dtCode, String typeCode) {
		String result_array [][];
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "select distinct hl_disp_name, hl_code from mst_health_ins where dt_code = ? and hl_type_code = ? order by hl_disp_name";
		Log.e("query :::",query);
		// Arguments are bound with ?, not concatenated. A null code is bound as the text "null".
		Cursor myCursor = db.rawQuery(query, new String[]{String.valueOf(dtCode), String.valueOf(typeCode)});
		int rows = myCursor.getCount();
		result_array = new String[rows + 1][2];
		result_array[0][0] = "Select";
		result_array[0][1] = "Select";
		if (myCursor.moveToFirst()) {
			int i = 1;
			do {
				result_array[i][0] = myCursor.getString(0);
				result_array[i][1] = myCursor.getString(1);
				i = i + 1;
			} while (myCursor.moveToNext());
		}
		myCursor.close();
		db.close();
		return result_array;
	}
	public String[][] selectDt() {

		String result_array [][];

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "select distinct dt_name, dt_code from mst_info order by dt_name";
		Cursor myCursor = db.rawQuery(query, null);

		int rows = myCursor.getCount();
		result_array = new String[rows + 1][2];
		result_array[0][0] = "Select";
		result_array[0][1] = "Select";
		if (myCursor.moveToFirst()) {
			int i = 1;
			do {
				result_array[i][0] = myCursor.getString(0);
				result_array[i][1] = myCursor.getString(1);
				i = i + 1;
			} while (myCursor.moveToNext());
		}
		myCursor.close();
		db.close();
		return result_array;
	}
}
