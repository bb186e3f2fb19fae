/*
 * Shows a form for adding or editing one garage sale address, geocodes it when the user saves, and
 * writes it to the addresses table. When the launching intent carries a row id, the form is
 * preloaded from that row and saving updates it; otherwise saving inserts a new row. The save
 * handler reads every field into instance fields and finds coordinates with Geocoder. If Geocoder
 * throws IOException, it falls back to an HTTP request to the Google geocoding JSON service, then
 * calls addMySale, which reads those same fields. Two date-picker dialogs set the sale dates, and
 * the type spinner is filled from the AddressType table with "NONE" first.
 */
package com.lorrobex.garagesalelocatordemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class addsale extends Activity {
	
	/**
	 * Backs the type spinner with the array from getTypes; deleteType replaces it with a freshly
	 * built one.
	 */
	ArrayAdapter adapter;
	private String typeStr;
	private TextView mstartdatetxt;
	private TextView menddatetxt;
	private TextView mlat;
	private TextView mlongi;
	private String mlatString;
	private String mlongiString;
	private EditText enterAddress;
	private EditText enterCity;
	private EditText enterState;
	private Button msave;
	private String addressString;
	private String cityString;
	private String stateString;
	private String enddateString;
	private String maddrString;
	/**
	 * Coordinates as text. Null means no location was found for the current save, and both save
	 * paths check for null before writing.
	 */
	private String mlatdb;
	private String mlongidb;
	private String startdateString;
	/**
	 * Row id of the sale being edited, or null for a new sale; the save handler and addMySale both
	 * use it to choose update over insert.
	 */
	String dbid;
	String mdbid;
	String encodeaddr;
	Spinner typeSpinner;
	String selectedTypeStr;
	TextView dbidedit;
	private StringBuilder maddrecho;
	/**
	 * Parsed dates from valdates. chkend stays null until an end date has been validated, which
	 * keeps the start listener from comparing against nothing.
	 */
	Date chkstart, chkend;
	int datecompare;
	DbAdapter addSaleinfo;
	TextView AddEditLabel;
	private ImageView addType;
	private ImageView deleteType;
	
	
	/**
	 * Ids passed to showDialog by the two pick buttons and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID_START = 0;
	static final int DATE_DIALOG_ID_END = 1;
	private Button mpickend;
	private Button mpickstart;
	String enddatestring;
	String startdatestring;
	StringBuilder startdatestringbldr;
	StringBuilder enddatestringbldr;
	
	/**
	 * Picker state. Months are zero-based as Calendar and DatePicker supply them, so every display
	 * string adds one.
	 */
	private int mDaystart;
	private int mMonthstart;
	private int mYearstart;
	private int mDayend;
	private int mMonthend;
	private int mYearend;
	
	private DatePickerDialog.OnDateSetListener mDateSetListenerstart = 
		new DatePickerDialog.OnDateSetListener() {
			
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				mYearstart = year;
				mMonthstart = monthOfYear;
				mDaystart = dayOfMonth;
				// Once an end date has been picked, the start date is checked against it too.
				if (chkend != null){
					valdates();
				}
				updateDisplaystart();
				
			}
	};
	
/**
 * Validates before updating the display, because updateDisplayend parses enddatestring, which only
 * valdates fills in.
 */
private DatePickerDialog.OnDateSetListener mDateSetListenerend = 
		new DatePickerDialog.OnDateSetListener() {
			
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				mYearend = year;
				mMonthend = monthOfYear;
				mDayend = dayOfMonth;
				valdates();
				updateDisplayend();
				
			}
	};

    Geocoder geocoder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addsale);
		// Created before getTypes runs below, since getTypes opens its database through this
		// adapter.
		addSaleinfo = new DbAdapter(this);
		
		
		AddEditLabel = (TextView)findViewById(R.id.AddEdit);
		
		
		typeSpinner = (Spinner)findViewById(R.id.typeSpinner);
		// The type list is read from the database once here and rebuilt only in deleteType.
		adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, getTypes());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {

				// Tracked for the delete button; the save handler reads the spinner's selection
				// directly instead.
				selectedTypeStr = parent.getItemAtPosition(pos).toString();
				Log.d("lat",selectedTypeStr);
			}

			public void onNothingSelected(AdapterView<?> parent) {

				
			}
		});
		
		// Edit mode starts when the extras yield a non-null id string.
		Bundle extras = getIntent().getExtras();
		  
		  if(extras !=null)
		  {
		        
		      dbid= extras.getString(mdbid);
		  }
		
		  //Check for existence of id, if dbid exists then this is an edit
		  
		  if ( dbid != null ) {
			  
			  AddEditLabel.setText("Edit Garage Sale Info"); //if the add/edit text view isn't blank, an edit sale has been clicked
		  
		
			SQLiteDatabase db = addSaleinfo.getWritableDatabase();
		  
		
			// The id is passed as a bound argument; moveToFirst is relied on to land on the
			// matching row before columns are read by index.
			Cursor AddressCursor = db.rawQuery("SELECT * FROM addresses WHERE _id=?", new String[] {dbid});
			AddressCursor.moveToFirst();
			 startManagingCursor(AddressCursor); // manage cursor
		  
			// get data settings (row id, address, city, state, start date, end date, status, mlatdb, mlongdb, typeID)
		
			//displays result to fields
			String getAddress = (AddressCursor.getString(1));
			String getCity = (AddressCursor.getString(2));
			String getState = (AddressCursor.getString(3));
			String getStartDate = (AddressCursor.getString(4));
			String getEndDate = (AddressCursor.getString(5));
			// Column 10 holds the type id, which is looked up below to find the name shown in the
			// spinner.
			String type = (AddressCursor.getString(10));
		
			EditText AddressEdit = (EditText)findViewById(R.id.addressinput);
			AddressEdit.setText(getAddress);
		
			EditText CityEdit = (EditText)findViewById(R.id.inputcity);
			CityEdit.setText(getCity);
		
			EditText StateEdit = (EditText)findViewById(R.id.inputstate);
			StateEdit.setText(getState);
		
			TextView StartDateEdit = (TextView)findViewById(R.id.startdatetxt);
			StartDateEdit.setText(getStartDate);
		
			TextView EndDateEdit = (TextView)findViewById(R.id.enddatetxt);
			EndDateEdit.setText(getEndDate);
			
			if(type != null){
				Cursor typeCursor = db.rawQuery("SELECT Type FROM AddressType WHERE _id=" + type, null);
			
				typeCursor.moveToFirst();
				String typeName = typeCursor.getString(0);
				typeCursor.close();
				// getPosition finds the name's index in the array built by getTypes, so the
				// spinner opens on the stored type.
				typeSpinner.setSelection(adapter.getPosition(typeName));
			}
			db.close();
		  
		  }
		
	//GEOCODER
		geocoder = new Geocoder(this, Locale.ENGLISH);
		
		
	// capture our View elements
		  mstartdatetxt = (TextView) findViewById(R.id.startdatetxt);
		  mpickstart = (Button) findViewById(R.id.pickstart);
		  
		  menddatetxt = (TextView) findViewById(R.id.enddatetxt);
		  mpickend = (Button) findViewById(R.id.pickend);

		  msave = (Button)findViewById(R.id.saveaddress);
		  
		  addType = (ImageView)findViewById(R.id.headerlogo);
		  deleteType = (ImageView)findViewById(R.id.deleteType);
		  
	// add a click listener to the button
		  mpickstart.setOnClickListener(new View.OnClickListener() {
			 @SuppressWarnings("deprecation")
			public void onClick(View v) { 
				// Managed dialog: onCreateDialog builds it on the first call for this id, seeded
				// from the picker fields at that moment.
				showDialog(DATE_DIALOG_ID_START);
			 }
		 });
		
		// add a click listener to the button
		  mpickend.setOnClickListener(new View.OnClickListener() {
			 @SuppressWarnings("deprecation")
			public void onClick(View v) { 
				showDialog(DATE_DIALOG_ID_END);
			 }
		 });
		  
		  deleteType.setOnClickListener(new View.OnClickListener() {
			
				public void onClick(View v) {
					// Asks for confirmation before deleting the selected type; the "NONE"
					// placeholder leads to the nothing-to-delete dialog instead.
					if(selectedTypeStr != "NONE"){
					new AlertDialog.Builder(addsale.this)
					.setTitle("Delete This Type?")
					.setMessage("Are you sure you want to delete " + selectedTypeStr + "?")
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							deleteType(selectedTypeStr);
							
						}
					})
					.setNegativeButton("NO", null)
					.show();
					}else{
						new AlertDialog.Builder(addsale.this)
						.setTitle("Nothing to Delete")
						.setMessage("No type selected to delete.")
						.setNegativeButton("OK",null)
						.show();
					}
				
				}
			});
		  
		  
	//add type listener
		  
		  addType.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Opens the screen for adding a type; this spinner is not refreshed by it.
					Intent intent = new Intent(addsale.this,addType.class);
					startActivity(intent);
				}
			});
		  
	// save button to store values
		   msave.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View view) {
		     //get the entered strings

			   
			   	enterAddress = (EditText)findViewById(R.id.addressinput);
			   
			   	addressString = enterAddress.getText().toString();
			   
			   	enterCity = (EditText)findViewById(R.id.inputcity);
			   
			   	cityString = enterCity.getText().toString();
			  
			   	enterState = (EditText)findViewById(R.id.inputstate);
			   
			   	stateString = enterState.getText().toString();
			  
			   	mstartdatetxt = (TextView) findViewById(R.id.startdatetxt);

			   	startdateString = mstartdatetxt.getText().toString();
			   
			   	menddatetxt = (TextView) findViewById(R.id.enddatetxt);

			   	enddateString = menddatetxt.getText().toString();
			   	
			   	
			   	//GMaps Variables
			  
			   	mlat = (TextView) findViewById(R.id.mylat);

			   	mlatString = mlat.getText().toString();
			  
			   	mlongi = (TextView) findViewById(R.id.mylongi);

			   	mlongiString = mlongi.getText().toString();
			   	
			   	// Joins the parts with commas for geocoding. For example, address "A", city "B"
			   	// and state "C" give "A,B,C".
			   	maddrecho = new StringBuilder().append(addressString).append(",").append(cityString).append(",").append(stateString);
			   	maddrString = (maddrecho).toString();
			   	
			   	// Type name as shown; addMySale turns it into an AddressType id.
			   	typeStr = typeSpinner.getSelectedItem().toString();
			   	// Each save looks its coordinates up anew.
			   	mlatdb = null;
			   	mlongidb = null;
			   	
			   	//Check for empty strings
			   	
			   	if ( addressString.equals("")||cityString.equals("")||stateString.equals(""))
			   	{
			   		// create and display alert dialog
			   		new AlertDialog.Builder(addsale.this).setTitle("Error").setMessage("One of the fields in your address form is blank. Please populate all required fields before saving.").setNegativeButton("OK", null).show();
			   		
			   	}
			   	if ( startdateString.equals ("No Date Set")||enddateString.equals("No Date Set"))
				   {
				   		// create and display alert dialog
				   		new AlertDialog.Builder(addsale.this).setTitle("Date Error").setMessage("Date Range Missing. Please select a start and end date for the sale.").setNegativeButton("OK", null).show();
				   }
		 
			   	//Check for valid address. If address isn't valid show an alert dialog	   		
			   	
			   	boolean chkaddress = addressString.equals("")?false:true;
				   // Geocoding is attempted only when address, city, state and both dates are all
				   // filled.
				   boolean address = (chkaddress & (cityString.equals("")?false:true & (stateString.equals("")?false:true) & (startdateString.equals("No Date Set")?false:true)));
				   	
				   if (address & (enddateString.equals("No Date Set")?false:true) )
				   {
				   	try {
				   	      // Asks for at most one match, so index 0 is the only candidate.
				   	      List<Address> returnedaddresses = geocoder.getFromLocationName(maddrString, 1);
				   	      if (returnedaddresses == null || returnedaddresses.size() == 0 ){
					   		// create and display alert dialog
					   		new AlertDialog.Builder(addsale.this).setTitle("Cannot Locate Address").setMessage("Unable to locate address information. Please double check the address and try saving again.").setNegativeButton("OK", null).show();
				   	      }else {
				   	        // Shows the coordinates in the mylat and mylongi views and keeps
				   	        // string copies for the database row.
				   	        mlat.setText(String.valueOf(returnedaddresses.get(0).getLatitude()));
				   	        mlongi.setText(String.valueOf(returnedaddresses.get(0).getLongitude()));
				   	        mlatdb = String.valueOf(returnedaddresses.get(0).getLatitude());
					   	    mlongidb = String.valueOf(returnedaddresses.get(0).getLongitude());
					   	 Log.d("Lat",mlatdb);
					   	 Log.d("Longi",mlongidb);
				   	      }

				   	    } catch (IOException e) {
				   	   		//
				   	   		// Geocoder failed. Use JSON to obtain long/lat. 
				   	   		//
				   	   		Log.d("HERE", "Using JSON");
				   	   		
				   	   			 // Fallback path: the joined address is URL-encoded for the query
				   	   			 // string.
				   	   			 try {
				   	   			//Encoding String URL
									encodeaddr = URLEncoder.encode(maddrString,"UTF-8");
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
				   	   	 	 // send the string to JSON
				   	   			 HttpGet httpGet = new HttpGet ("http://maps.google.com/maps/api/geocode/json?address="+encodeaddr+"&ka&sensor=false");
				   	   			 HttpClient client = new DefaultHttpClient();
				   	   			 HttpResponse response;
				   	   			 StringBuilder stringBuilder = new StringBuilder();		   	   			 
				   	   			 try {
									response = client.execute(httpGet);
									
									HttpEntity entity = response.getEntity ();
									InputStream stream = entity.getContent ();
									int b;
									// Reads the body one byte at a time, appending each byte as
									// one char until read returns -1 at end of stream.
									while ((b = stream.read()) != -1) {
									    stringBuilder.append ((char) b);
									}
								} catch (ClientProtocolException e1) {

								} catch (IOException e1) {
								
								}
									 // Starts as an empty object, so that if parsing fails the
									 // lookups below raise JSONException, which is caught, and the
									 // coordinates stay unset.
									 JSONObject jsonObject = new JSONObject();
									 try {
										jsonObject = new JSONObject(stringBuilder.toString());
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
				   			 
				   	   			 	// Each coordinate is taken from results[0].geometry.location
				   	   			 	// in its own try, so a failure on one does not skip the other.
				   	   			 	try { mlongidb = String.valueOf( 
				   	   				(((JSONArray) jsonObject.get("results")).getJSONObject(0)
						   	   			    .getJSONObject("geometry")
					   	    			    .getJSONObject("location")
					   	    			    .getDouble("lng")));
				   	   			 Log.d("HERE", "JSON Longi" + mlongidb);
				   	   			 	
				   	   			 	
				   	   			 	} catch  (JSONException e1) { e1.printStackTrace();}
				   	   			 	
				   	   			 	try {mlatdb = String.valueOf(
				   	   				(((JSONArray) jsonObject.get("results")).getJSONObject(0)
			   	    			    .getJSONObject("geometry")
			   	    			    .getJSONObject("location")
			   	    			    .getDouble("lat")));
					   	   			 	} catch (JSONException e1) {e1.printStackTrace();}	
				   	
					   	   			 	e.printStackTrace(); 
				   	    }
				   }
			   	
				   //Determine which fields are valid when Save button is pressed
				   //Updates instantly if dbid isn't null
				   //If it is null then it will add new db entry
				   
				   boolean chkaddress2 = addressString.equals("")?false:true;
				   // Recomputes the same five-field check that gated geocoding.
				   boolean allstrings = (chkaddress2 & (cityString.equals("")?false:true & (stateString.equals("")?false:true) & (startdateString.equals("No Date Set")?false:true) & (enddateString.equals("No Date Set")?false:true)));
				   
				   
				   // An existing sale is saved only when every field is filled and the address was
				   // located; the list screen is then opened.
				   if ((allstrings) && (dbid != null) && (mlatdb != null))
				   {
					   // The return value is not used here because addMySale returns false after
					   // an update.
					   addMySale();
					   // view listing of sales
					   Intent saleIntent = new Intent(addsale.this, GarageSaleLocator.class);		 
					   startActivity(saleIntent);
				   }
				   
				// For a new sale, addMySale does its own checks. The form is reset to empty fields
				// and "No Date Set" once it has stored the sale.
				if(dbid == null && addMySale()){
				   enterAddress.setText("");  
				   enterCity.setText("");
				   enterState.setText("");
				   menddatetxt.setText("No Date Set");
				   mstartdatetxt.setText("No Date Set");   
				   
				}
						  
		   }
		  
		});
	
	// Closes the helper after setup; later database calls reopen it through getWritableDatabase.
	addSaleinfo.close();	
		  
		  /* get current date */
		  final Calendar c = Calendar.getInstance();
		  // Today's date seeds both picker dialogs, including in edit mode, where the stored dates
		  // are only shown as text.
		  mYearstart = c.get(Calendar.YEAR);
		  mMonthstart = c.get(Calendar.MONTH);
		  mDaystart = c.get(Calendar.DAY_OF_MONTH);
		  mYearend = c.get(Calendar.YEAR);
		  mMonthend = c.get(Calendar.MONTH);
		  mDayend = c.get(Calendar.DAY_OF_MONTH);
		  
	}

	/**
	 * Builds one addresses row from the last values read by the save handler. When editing it
	 * updates the row by id; when new it inserts, but only with coordinates present and below the
	 * row cap, and returns true.
	 */
	public boolean addMySale(){	
			
		    // TypeID is put only for a real type. A column missing from ContentValues is left
		    // unchanged by an update, so saving an edit with "NONE" keeps the stored type.
		    SQLiteDatabase db = addSaleinfo.getWritableDatabase();
		    ContentValues values = new ContentValues();
		    
		    if(typeStr != "NONE"){
		    // sqlEscapeString quotes the name for the WHERE clause, and the first column of the
		    // match is taken as the id.
		    Cursor typeCursor = db.rawQuery("SELECT * FROM AddressType WHERE Type=" + DatabaseUtils.sqlEscapeString(typeStr), null);
		    										
		    typeCursor.moveToFirst();
		    String typeID = typeCursor.getString(0);
		    typeCursor.close();
		    
		    values.put("TypeID",typeID);
		    }
		    
		    values.put("Address", addressString);		   
		    values.put("City", cityString);
		    values.put("State", stateString);
		    values.put("StartDate", startdateString);
		    values.put("EndDate", enddateString);
		    values.put("Latitude", mlatdb);
		    values.put("Longitude", mlongidb);
		    values.put("Status", "ACTIVE");
		    
		    boolean chkaddress = addressString.equals("")?false:true;
		    
		    boolean updateall = chkaddress & (cityString.equals("")?false:true) & (stateString.equals("")?false:true) & (startdateString.equals("No Date Set")?false:true) & (enddateString.equals("No Date Set")?false:true);
		    
		    if (updateall & dbid != null)
		    {
		    	Toast.makeText(addsale.this,"Update Saved", Toast.LENGTH_LONG).show();
		    	// After updating by id, control falls through to the insert check, which fails
		    	// because dbid is set, so the method returns false.
		    	db.update("addresses", values, "_id=?", new String[] {dbid});
		    	db.close();
		      
		    }
	
		    boolean chkaddress1 = addressString.equals("")?false:true;

		    boolean allstrings = (chkaddress1 & (cityString.equals("")?false:true & (stateString.equals("")?false:true) & (startdateString.equals("No Date Set")?false:true)));
		    // The insert branch is only for new sales with all five fields filled.
		    if (allstrings & (enddateString.equals("No Date Set")?false:true ) & (dbid == null))
		    
		    {	if ((mlatdb != null && mlongidb != null) && (mlatdb.equals(null) == false && mlongidb.equals(null) == false))
		    	{		    		    	
		    	// Counts every row in addresses to enforce the cap.
		    	Cursor cursorcount =db.rawQuery ("Select * from addresses", null);
		    	int dbcount = cursorcount.getCount();
		    	Log.d("HERE", "Cursor Count: "+ dbcount);

		    	// With one stored row the insert goes ahead; with two, the purchase dialog is
		    	// shown and nothing is written.
		    	if (dbcount < 2)
		    	{
		    	db.insert("addresses",null,values); 
			    db.close(); 
			    cursorcount.close();	    	
 
			    Toast.makeText(addsale.this,"Address Saved", Toast.LENGTH_LONG).show();	    
			    return true;
		    }
		    	
		    	else {
		   
				   		// create and display alert dialog
				   		new AlertDialog.Builder(addsale.this).setTitle("Demo Version").setMessage("Demo version is limited to 2 addresses only. If you would like to add more addresses, please buy the full version.").setPositiveButton("Buy Now",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The positive button opens the store listing through a market
								// URI.
								Uri uri = Uri.parse("market://details?id=com.garagesalelocator");
							    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, uri);
							    startActivity(openURL);
								
							}
						}).setNegativeButton("Cancel", null).show();
		    	
		    }
		    	}else {
				   // create and display alert dialog
				   new AlertDialog.Builder(addsale.this).setTitle("Error").setMessage("Unable to obtain coordinates for address. If you are sure the address is valid, it could indicate an issue with your GPS service. Normally, a reboot of your phone will correct the issue. Try rebooting then adding the address again.").setNegativeButton("OK", null).show();
		    }
		    	
		   
		    }

		// Reached for edits, incomplete fields, missing coordinates and the row cap; the caller
		// then leaves the form as it is.
		return false;
	}
	
	
	 
	
	@Override
	public void onBackPressed() {

    	
    	// Does not call super, so back opens the sale list screen instead of only closing this
    	// one.
    	Intent intent = new Intent (addsale.this,GarageSaleLocator.class);
		startActivity(intent);
		
	}
	
	/**
	 * Shows the start date as month-day-year with a trailing space. Month index 2 and day 7 give
	 * "3-7-" followed by the year and a space, and that text is what gets saved.
	 */
	private void updateDisplaystart() {
		mstartdatetxt.setText(new StringBuilder()
 			.append(mMonthstart + 1).append("-").append(mDaystart).append("-").append(mYearstart)
 			.append(" "));
	}
	
	private void updateDisplayend() {
		menddatetxt.setText(new StringBuilder()
			.append(mMonthend + 1).append("-").append(mDayend).append("-").append(mYearend));

		 // Parses enddatestring, which valdates set just before this call, so chkend becomes
		 // non-null and later start picks are validated.
		 SimpleDateFormat Dformat = new SimpleDateFormat("MM-dd-yyyy");
		   	try {
				chkend = Dformat.parse(enddatestring);
			} catch (ParseException e) {
				e.printStackTrace();
			}
}

	@Override
	protected Dialog onCreateDialog(int id) {
	    // Each dialog is seeded from its own picker fields and reports to its own listener.
	    switch (id) {
	    case DATE_DIALOG_ID_START:
	        return new DatePickerDialog(this,
	                mDateSetListenerstart,
	                mYearstart, mMonthstart, mDaystart);
	    case DATE_DIALOG_ID_END:
	        return new DatePickerDialog(this,
	                mDateSetListenerend,
	                mYearend, mMonthend, mDayend);
	    }
	    return null;
	}
	
	/**
	 * Rebuilds both date strings from the picker fields and parses them with the numeric
	 * MM-dd-yyyy pattern, which also accepts one-digit parts such as "3-7-". The alert does not
	 * block, so the caller still updates the end text; pressing OK afterward replaces it with "No
	 * Date Set".
	 */
	public void valdates(){ //Validate the dates for Dialog Picker
		enddatestringbldr = new StringBuilder()
    	.append(mMonthend + 1).append("-").append(mDayend).append("-").append(mYearend);
    
    	startdatestringbldr = new StringBuilder()
    	.append(mMonthstart + 1).append("-").append(mDaystart).append("-").append(mYearstart);
    
    	startdatestring = (startdatestringbldr).toString();
    	enddatestring = (enddatestringbldr).toString();
     //parse dates as MM-dd-yyyy then compare
     
     SimpleDateFormat Dformat = new SimpleDateFormat("MM-dd-yyyy");
   	try {
		chkstart = Dformat.parse(startdatestring);
		chkend = Dformat.parse(enddatestring);
		     // compareTo is negative only when the end is earlier; the same day gives 0 and
		     // passes.
		     datecompare = chkend.compareTo(chkstart);

     
    
     
			 if (datecompare < 0)
		     {
				 new AlertDialog.Builder(addsale.this).setTitle("Please Correct Dates").setMessage("Your selected end date is before your start date. Please select a new end date.").setNegativeButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						menddatetxt.setText("No Date Set");
						
					}
				}).show();
			}
	} catch (ParseException e) {
		e.printStackTrace();
	}

			
		}

	/**
	 * Returns "NONE" followed by the Type column (index 1) of each AddressType row, so three
	 * stored types give a four-entry array.
	 */
	private String[] getTypes() {
		SQLiteDatabase db = addSaleinfo.getWritableDatabase();

		Cursor AddressTypeCursor = db.rawQuery("SELECT * FROM AddressType", null);
		int typeCount = AddressTypeCursor.getCount();
		
		String[] addressTypes = new String[typeCount+1];

		addressTypes[0] = "NONE";
		
		if(typeCount > 0){

			AddressTypeCursor.moveToFirst();
			for( int i = 0; i < typeCount; i ++){
			addressTypes[i+1] = AddressTypeCursor.getString(1);
			AddressTypeCursor.moveToNext();
			}
		}
		AddressTypeCursor.close();
		db.close();
		return addressTypes;
	}
	
	private void deleteType(String selectedType){
		
		SQLiteDatabase db = addSaleinfo.getWritableDatabase();
		
		// Finds the type's _id by its escaped name and assumes a matching row exists.
		Cursor typeCursor = db.query("AddressType", new String[] {"_id"}, "Type=" + DatabaseUtils.sqlEscapeString(selectedType), null, null, null, null);
		typeCursor.moveToFirst();
		//Get the type ID and remove from the Type Spinner
		String typeID = typeCursor.getString(0);
		typeCursor.close();

	
			//Remove the IDs from the addresses column that reference the deleted type
			ContentValues values = new ContentValues();
			// Clears TypeID on every address that references the type before deleting the type
			// row, so no address keeps the id of a removed type.
			values.putNull("TypeID");
	
			db.update("addresses", values, "TypeID="+typeID, null);
			db.delete("AddressType", "_id="+typeID,null);
			//Add values back in and reset spinner
			adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, getTypes());
			typeSpinner.setAdapter(adapter);
			typeSpinner.setSelection(0);
		
	}
	
	
	
}
