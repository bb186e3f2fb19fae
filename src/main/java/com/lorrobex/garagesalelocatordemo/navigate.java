/*
 * Shows the saved sale addresses as a list ordered by distance from the device, under a header
 * with status and type spinners, a map button and refresh or auto-update controls. onCreate reads
 * the update and auto-deactivate preferences, takes a first fix through getLocation, and sets each
 * row to ACTIVE or INACTIVE by date in updateinactive. It then wires the spinners, whose selection
 * callbacks call getCursor. getCursor picks a query from showActiveOnly and the chosen type and
 * hands the cursor to saveDistance, which writes miles from the last saved fix into the Distance
 * column and binds the list. The location listener stores each new fix in the "CurrentLocation"
 * preferences and calls getCursor again, so the list follows the device.
 */
package com.lorrobex.garagesalelocatordemo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class navigate extends ListActivity {
	List<String> spinnerArray;
	/**
	 * When true, getCursor keeps only rows whose Status is exactly 'ACTIVE', and
	 * populateTypeSpinner lists only types of rows whose Status starts with ACTIVE; set by
	 * populateStatusSpinner and the status spinner.
	 */
	boolean showActiveOnly;
	private LocationManager lm;
	ListView prgView;
	private LocationListener ll;
	private SimpleCursorAdapter adapter;
	/**
	 * Latest coordinates as strings, filled from the last known or newest fix; saveDistance falls
	 * back to them when the preferences hold no saved values.
	 */
	private String currentlat, currentlongi;
	private Button refresh;
	/**
	 * Read from the "auto_deactivate" preference (default true); when set, every distance refresh
	 * marks rows under 0.1 mile as VISITED.
	 */
	boolean AutoDeactivateVisited;
	
	private Double dlong1, dlat1;
	private Double DendLatitude, DendLongitude;
	private String dbidstr;
	private String dbidstr_edit;
	/**
	 * Today's date as "M-d-yyyy", built in updateinactive and parsed to give the comparison date.
	 */
	private static String currentdatestr;
	private static String ndbid;
	
	private Date CD;
	private Date SD;
	private Date ED;
	/**
	 * Cleared when no coordinates could be read; checkLocation then shows its dialog, and
	 * saveDistance skips the distance loop while it is false.
	 */
	private Boolean gotLocation;
	public Double threshold;

	String typeSpinnerStr;
	public Double currentDistance;
	private static String StartDate;
	private static String EndDate;
 	/**
 	 * Set to "yes" or "no" by the update toggle. Being static, it keeps its value across instances
 	 * of this activity, so onCreate sees whatever an earlier toggle click left when deciding
 	 * whether to add the touch listener.
 	 */
 	private static String updateson;
 	private String typeStr;

	boolean autoupdatepref;
	/**
	 * Update interval in milliseconds as text; "86400000" is 24 × 60 × 60 × 1000, one day.
	 */
	private static String UpdateIntervalPref;
	private DbAdapter addSaleinfo;
	/**
	 * Minimum time between fixes passed to requestLocationUpdates; the minimum distance passed
	 * there is 0, so only this value throttles updates.
	 */
	long updateinterval;
	Cursor typeSpinnerCursor;
	private Cursor cursorType;
	/**
	 * Private preferences named "CurrentLocation"; the location listener writes the latest
	 * coordinates here and saveDistance reads them back.
	 */
	private SharedPreferences mLoc;
	private ListView lv;
	public TextView distinfo;
	/**
	 * The cursor the list currently shows; replaced by getCursor and filterType, and read by the
	 * map button at click time.
	 */
	private Cursor cursordist;
	Spinner statusSpinner;
	Spinner typeSpinner;
	/**
	 * Position of the selected type, taken during an active, type-filtered query and stored as the
	 * type spinner's tag.
	 */
	private int selIndex;
	ProgressBar prg;
	private String typeName;
	private String typeID;
	/**
	 * Set by each getLocation call; saveDistance uses it to ask for GPS when the current fix came
	 * from the network provider.
	 */
	private boolean isGPSEnabled;
	private boolean isNetworkEnabled;
	public final String CURRENT_LOC = "CurrentLocation";
	public final String CURRENT_LAT = "CurrentLatitude";
	public final String CURRENT_LONGI = "CurrentLongitude";
	private Geocoder geocoder;
	Location location;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);       
        // Starts true and is cleared only if the first fix below yields no coordinates.
        gotLocation = true;
        setContentView(R.layout.navprogress);

        prg = (ProgressBar) findViewById(R.id.progressBar1);
        prgView = (ListView) findViewById(android.R.id.list);
        
        lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        ll = new mylocationlistener();
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(navigate.this);
        autoupdatepref = sharedPrefs.getBoolean("update_distance", true);
        AutoDeactivateVisited = sharedPrefs.getBoolean("auto_deactivate", true); 
        // With auto update on, the configured interval is used (default "30000", thirty seconds).
        // With it off, a one-day interval means the listener seldom fires, and the user refreshes
        // with the button. A non-numeric preference makes parseLong throw.
        if (autoupdatepref){
        	UpdateIntervalPref = sharedPrefs.getString("updates_interval", "30000");
    	}
    	else{
    		UpdateIntervalPref = "86400000";
    	}
    	updateinterval = Long.parseLong(UpdateIntervalPref);
        
    	// With isUpdate false, getLocation skips GPS and only registers the network provider, so
    	// the first fix is the network's last known location. If that is null, reading it throws
    	// NullPointerException, which is caught to clear gotLocation and show the no-location
    	// dialog.
    	location = getLocation(false);
    	try
    	{
    		currentlat = String.valueOf(location.getLatitude());
    		currentlongi = String.valueOf(location.getLongitude());
    	}catch (NullPointerException e)
    	{
    		gotLocation = false;
    		checkLocation();
    	}
    	
        mLoc = getSharedPreferences(CURRENT_LOC, MODE_PRIVATE); 
       
        
        // Runs before the spinners are filled, so the ACTIVE counts that populateStatusSpinner
        // reads reflect today's date.
        updateinactive();
        
        // Assign listview to lv
        lv = getListView();
        // Set list header
        View mheader = View.inflate(navigate.this, R.layout.listheader, null);
        mheader.setOnClickListener(null);
        lv.addHeaderView(mheader);
        View curDist = View.inflate(navigate.this, R.layout.twoline, null);
        distinfo = (TextView) curDist.findViewById(R.id.Distance);
        ImageView mapImage = (ImageView) mheader.findViewById(R.id.mapimage);
		mapImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Reads the field when clicked, so the map gets whichever cursor the list was last
				// given.
				showMap(cursordist);
			}
		});
          
        // Get toggle, button, and spinner
        refresh = (Button)mheader.findViewById(R.id.refresh);           
        final ToggleButton updatetoggle = (ToggleButton)mheader.findViewById(R.id.toggleButton1);
        
        typeSpinner = (Spinner)mheader.findViewById(R.id.navTypeSpinner);
        statusSpinner = (Spinner)mheader.findViewById(R.id.statusSpinner);
        // Builds the status entries, sets showActiveOnly and fills the type spinner. onCreate
        // never calls getCursor itself; the list is loaded by the spinners' selection callbacks
        // below.
        populateStatusSpinner(false);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	// The selected item is a row of the merged cursor from populateTypeSpinner; its
            	// "ALL" row means no type filter, and any other value filters by that type.
            	Cursor spnCursor = (Cursor) typeSpinner.getSelectedItem();
            	typeStr = spnCursor.getString(spnCursor.getColumnIndex("Type"));
            	Log.d("lat", typeStr);
				if (typeStr!="ALL")
            	{
            		getCursor(true);
            	}
            	else
            		getCursor(false);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
            	// Both branches query without a type filter and then rebuild the type spinner,
            	// because the types offered depend on showActiveOnly.
            	Cursor spnCursor = (Cursor) typeSpinner.getSelectedItem();
            	String statusStr = statusSpinner.getSelectedItem().toString();
            	typeStr = spnCursor.getString(spnCursor.getColumnIndex("Type"));
            	if(statusStr == "ALL")
            	{
            		showActiveOnly = false;
            		getCursor(false);
            		populateTypeSpinner();
            	}
            	else
            	{
            		showActiveOnly = true;
            		getCursor(false);
            		populateTypeSpinner();
            	}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
        });
        // Hide refresh button if auto update is selected
        if (autoupdatepref)
        {
        	// The refresh button and the toggle are mutually exclusive: auto update shows only the
        	// toggle, manual mode shows only the button.
        	refresh.setVisibility(View.GONE);
        }
        // Hide toggle button if auto update is not selected
        if (!autoupdatepref)
        {
        	refresh.setVisibility(View.VISIBLE);
        	updatetoggle.setVisibility(View.GONE);
        	refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Re-registers the location listeners; the list refreshes when the next fix
					// reaches onLocationChanged.
					getLocation(true);					
				}
			});
        }
          
      
        
        // Create the toggle button and update based on state
        updatetoggle.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Unchecking stops updates; checking registers them again through
    			// getLocation(true), which also asks for GPS.
    			if (!updatetoggle.isChecked()) {
    				updateson = "yes";
    				lm.removeUpdates(ll);
    			}
    			if(updatetoggle.isChecked()) {
    				getLocation(true);
    				updateson = "no";
    			}  
    		}
    	});
        
        // Check for an empty or over-limit address list
        chknull();
              
        // Open navigation screen when clicking on item
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	TextView addrlst = (TextView) v.findViewById(R.id.Address);
			TextView citylst = (TextView) v.findViewById(R.id.City);
			TextView statelst = (TextView) v.findViewById(R.id.State);
			// Builds "Address,City,State", encoded, for a google.navigation: URI. startActivity throws
			// ActivityNotFoundException if no installed app handles that scheme.
			String addrstring = addrlst.getText() + "," + citylst.getText() + "," + statelst.getText();
			Intent i = new Intent(android.content.Intent.ACTION_VIEW, 
					Uri.parse("google.navigation:q=" + Uri.encode(addrstring, ",")));
			startActivity(i);
        }
        });   
        
	     //Touch event on list view will detect touch and disable Location listener
	    if (autoupdatepref&updateson=="yes")
	    {
		    lv.setOnTouchListener(new View.OnTouchListener() { 
		       @Override 
		       public boolean onTouch(View v, MotionEvent event) { 
		    	   int EventAction = event.getAction();
		    	   if(EventAction == MotionEvent.ACTION_DOWN){
		    		   lm.removeUpdates(ll);
		    	   }
		    	   if(EventAction == MotionEvent.ACTION_UP){
		    		   getLocation(true);
		    	   }
		    	   return false; 
		       } 
		    });
	    }
	    

	    
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mymenu, menu);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        
        // info.id is the row's _id, since SimpleCursorAdapter uses the cursor's _id column as the
        // item id.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
        case R.id.Edit:
        	long dbid_edit = info.id;
        	dbidstr_edit = String.valueOf(dbid_edit);
           	Intent i = new Intent(navigate.this, addsale.class);
        	i.putExtra(ndbid, dbidstr_edit);
			startActivity(i);
			// Updates stop because another activity takes over the screen.
			lm.removeUpdates(ll);
           return true;
        case R.id.Delete:
           dbidstr = String.valueOf(info.id);
           DbAdapter helper = new DbAdapter(this);
           SQLiteDatabase db = helper.getWritableDatabase();
           // After the change, the list is reloaded with the same type filter so distances and
           // rows match the table.
           db.delete("addresses", "_id="+dbidstr, null);
           db.close();
           if (typeStr!="ALL")
           {
        	   getCursor(true);
           }
           else
        	   getCursor(false);
           return true;
           
        case R.id.Deactivate:
        	dbidstr = String.valueOf(info.id);
 
            DbAdapter helper_deactivate = new DbAdapter(this);
            
            ContentValues values = new ContentValues();
            SQLiteDatabase db_deactivate = helper_deactivate.getWritableDatabase();
        	// The "Manual" suffix keeps updateinactive from overwriting this status by date, and
        	// the row no longer equals 'ACTIVE', so it leaves the active-only list.
        	values.put("Status", "INACTIVE - Manual");
        	db_deactivate.update("addresses", values, "_id="+dbidstr, null);
        	db_deactivate.close();
        	if (typeStr!="ALL")
            {
         	   getCursor(true);
            }
            else
         	   getCursor(false);
        	return true;

        case R.id.Activate:
        	dbidstr = String.valueOf(info.id);
 
            DbAdapter helper_Activate = new DbAdapter(this);           
            ContentValues values_Activate = new ContentValues();
            SQLiteDatabase db_Activate = helper_Activate.getWritableDatabase();
        	// "ACTIVE - Manual" is also skipped by updateinactive, but it is not exactly 'ACTIVE',
        	// so the row is listed only when showActiveOnly is false.
        	values_Activate.put("Status", "ACTIVE - Manual");
        	db_Activate.update("addresses", values_Activate, "_id="+dbidstr, null);
        	db_Activate.close();
        	if (typeStr!="ALL")
            {
         	   getCursor(true);
            }
            else
         	   getCursor(false);
           
        
        }
        // Activate and any unmatched item reach this call.
        return super.onContextItemSelected(item);
    }
    public void getloc(){

		// Starts a new instance of this activity.
		Intent i = new Intent(this, navigate.class);
		startActivity(i);
		
	}  
    
    /**
     * Counts every row, and the ACTIVE ones. No rows, or more than two, stop location updates and
     * show a dialog whose OK opens GarageSaleLocator. Examples: 0 rows gives the empty-list
     * dialog, 3 rows gives the limit dialog, and 1 or 2 rows give neither.
     */
    public void chknull(){
    	DbAdapter helper = new DbAdapter(this);
      	SQLiteDatabase db = helper.getWritableDatabase();
      	Cursor cursorall = db.rawQuery("SELECT * FROM addresses ORDER BY Distance", null);
      	Cursor cursoractive = db.rawQuery("SELECT * FROM addresses WHERE Status='ACTIVE' ORDER BY Distance", null);
      	int colcountall = cursorall.getCount();
      	int colcountactive = cursoractive.getCount();
      	startManagingCursor(cursorall);
      	startManagingCursor(cursoractive);
    
    	if (colcountall == 0)
    	{
    		lm.removeUpdates(ll);
    		new AlertDialog.Builder(this)
  	      		.setTitle("No Address In Database")
  	      		.setMessage("You have not added any addresses to your list. Use the Add Sale function on the main screen to add addresses")
  	      		.setNegativeButton("OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { 
  	      			Intent goback = new Intent(navigate.this,GarageSaleLocator.class);
  	      			startActivity(goback); }
  	      	}).show();
    	}
    	if (colcountall > 2)
    	{
    		lm.removeUpdates(ll);
    		new AlertDialog.Builder(this)
    			.setTitle("Demo Version Only")
    			.setMessage("More than 2 addresses have been found in your database. To continue using the demo, please use the settings menu on the main screen to clear your database or purchase the full version")
    			.setNegativeButton("OK", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) { 
    					Intent goback = new Intent(navigate.this,GarageSaleLocator.class);
    					startActivity(goback); }
    			})
    			.setPositiveButton("Buy Now", new DialogInterface.OnClickListener(){
    				public void onClick (DialogInterface dialog, int which){
    					// The second button opens the store's details page through an ACTION_VIEW
    					// intent.
    					Uri uri = Uri.parse("market://details?id=com.garagesalelocator");
    					Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, uri);
    					startActivity(openURL);
    				}
    		}).show();
    	}
    	
    }
    
    /**
     * Does nothing while gotLocation is true; otherwise its OK button stops updates and returns to
     * GarageSaleLocator.
     */
    public void checkLocation(){
    	Log.d("Running CheckLocation", "Running CheckLocation");
    	if (!gotLocation)
    	{
    		Log.d("No Location", "No Location");
    		AlertDialog.Builder nolocation = new AlertDialog.Builder(this);
    		nolocation.setTitle("Could Not Get Your GPS Location");
    		nolocation.setMessage("Could not get your GPS location. Please ensure that location services are enabled under the settings menu on your device");
    		nolocation.setNegativeButton("OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { 
    			lm.removeUpdates(ll);
    			Intent goback = new Intent(navigate.this,GarageSaleLocator.class);
      			startActivity(goback); }
      		}).show();
    	}
    	
    }
    
    public void updatevisited()
    {
    	DbAdapter helper = new DbAdapter(this);
    	SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues visitedStatus = new ContentValues();
    	visitedStatus.put("Status", "VISITED");
    	// Every row with Distance below 0.1 gets VISITED, whatever its current status; the date
    	// pass in updateinactive leaves VISITED rows alone afterwards.
    	db.update("addresses", visitedStatus, "Distance<.1",null);
    	db.close();
    }

    @Override
    public void onBackPressed()
    {
    	// Stops location updates before finishing, so no further fix starts a refresh.
    	lm.removeUpdates(ll);
    	finish();
    }

    @Override
    protected void onDestroy()
    {
    	lm.removeUpdates(ll);
    	super.onDestroy();
    }
    
    // Stores the new location and refreshes the list distances
    public class mylocationlistener implements LocationListener{

    	/**
    	 * Null fixes are ignored. commit writes synchronously before getCursor runs, and this
    	 * order matters because saveDistance reads its start point back from these preferences.
    	 */
    	public void onLocationChanged(Location location) {   		
        	if (location != null){
        		Log.d("LOCATION CHANGED", location.getLatitude() + "");
        		Log.d("LOCATION CHANGED", location.getLongitude() + "");
        		navigate.this.location = location;
        		SharedPreferences.Editor editor = mLoc.edit();
        		currentlat = String.valueOf(location.getLatitude());
        		currentlongi = String.valueOf(location.getLongitude());
        		editor.putString(CURRENT_LAT, currentlat);
        		editor.putString(CURRENT_LONGI, currentlongi);
        		editor.commit();
        		
        		// Before any type has been selected typeStr is null, which takes the unfiltered
        		// query.
        		if (typeStr!="ALL"&typeStr!=null)
        		{
        			getCursor(true);
        		}
        		else
        			getCursor(false);
        	}
        }
    	/**
    	 * A dialog appears each time a provider this listener is registered with is turned off.
    	 */
    	public void onProviderDisabled(String provider) {
    		new AlertDialog.Builder(navigate.this)
    		.setTitle("GPS Error")
    		.setMessage("Unable to connect to GPS provider. Please make sure GPS is enabled on your phone.")
    		.setNegativeButton("OK", null).show();
    	}
    	public void onProviderEnabled (String provider) 
    	{	
    	}
    	public void onStatusChanged (String provider, int status, Bundle extras)
    	{
    	}
    }
    /**
     * Computes each row's distance from the saved fix, writes it to the table and binds the list
     * to the cursor. The start point comes from the preferences, falling back to currentlat and
     * currentlongi. If both are null, parseDouble throws NullPointerException, which clears
     * gotLocation and shows the dialog, and the loop then does nothing.
     */
    public void saveDistance(Cursor cdist){ 
    	cursordist = cdist;
    	SQLiteDatabase db = new DbAdapter(navigate.this).getWritableDatabase();
		String startlatshared = mLoc.getString(CURRENT_LAT, currentlat);
		String startlongishared = mLoc.getString(CURRENT_LONGI, currentlongi);
		
		// Miles per meter; for example, 1609.34 m × 0.000621371192 ≈ 1.000 mile.
		double metertomile = 0.000621371192;
		try
		{
			dlat1 = Double.parseDouble(startlatshared);
			dlong1 = Double.parseDouble(startlongishared);
		}catch (NullPointerException e)
		{
			gotLocation = false;
			checkLocation();
		}
		
		ContentValues values = new ContentValues();
		float[] results = new float[2];
		
		startManagingCursor(cursordist);
		// moveToNext moves onto the first row, and the inner do-while walks every row to the end,
		// so this outer body runs at most once. With an empty cursor it never runs, and the list
		// keeps its previous adapter.
		while (cursordist.moveToNext())
		{
			if (cursordist != null & gotLocation)
			{
			
				do{
					// Column indexes follow getCursor's SELECT order: 0 is _id, 6 is Latitude, 7
					// is Longitude.
					long id = cursordist.getLong(0);
					String endLatitude = cursordist.getString(6);
					String endLongitude = cursordist.getString(7);
					Log.d("lat ", "TypeStr" + typeStr);
					DendLatitude = Double.parseDouble(endLatitude);
					DendLongitude = Double.parseDouble(endLongitude);
					Log.d("lat", "null value found");
			    	Location.distanceBetween(dlat1, dlong1, DendLatitude, DendLongitude, results);
			    	currentDistance = results[0]*metertomile;
			    	threshold = .100;
			
			    	// Stored as text with three decimals; Locale.US keeps a dot as the separator.
			    	// For example, 160.9 m gives "0.100".
			    	values.put("Distance", String.format(Locale.US, "%.3f",results[0]*metertomile));
			    	db.update("addresses",values,"_id="+id ,null);          
				}while (cursordist.moveToNext());
				startManagingCursor(cursordist);
				adapter = new SimpleCursorAdapter(this, R.layout.twoline,
						cursordist, new String[] {"_id", "Address", "City", "Distance", 
		    		"State", "StartDate", "EndDate", "Status", "Type"},
		    		new int[] {R.id.dbid, R.id.Address, R.id.City, R.id.Distance, 
		    		R.id.State, R.id.sdtextView, R.id.edtextView, R.id.status, R.id.navlabel2});
				// If GPS is on but the current fix came from the network provider, updates are
				// restarted with getLocation(true) so GPS fixes are requested.
				if (isGPSEnabled && location.getProvider().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
				{
					lm.removeUpdates(ll);
					getLocation(true);
				}
				setListAdapter(adapter);
				prgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				adapter.notifyDataSetChanged();
				// Enables the long-press menu handled in onContextItemSelected.
				registerForContextMenu(lv);
				// Mark listings within 0.1 mi as visited
				// Runs after every distance refresh while auto deactivate is on. Any row under 0.1
				// mile becomes VISITED, even one set by hand. From then on updateinactive skips it.
				if (AutoDeactivateVisited)
					updatevisited();
			}		
		}
		db.close();
		// The cursor's rows were read before the distances above were written; re-reading them
		// lists the new distances and statuses, nearest first.
		cursordist.requery();

	}    
    
    /**
     * Parsing today's string with the same "MM-dd-yyyy" pattern as the stored dates makes every
     * Date midnight, so only the day counts in the comparisons. Calendar.MONTH counts from 0,
     * hence the +1.
     */
    public void updateinactive(){
   	
		// Set status of items that were not manually changed or visited
		// according to whether the current date is in their date range
		final SimpleDateFormat Dformat = new SimpleDateFormat("MM-dd-yyyy");
    	final Calendar c = Calendar.getInstance();
    	int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mYear = c.get(Calendar.YEAR);		
		currentdatestr = mMonth+1+"-"+mDay+"-"+mYear+"";
		
		try {
			CD = Dformat.parse(currentdatestr);
		} catch (ParseException e){
			e.printStackTrace();
		}
		addSaleinfo = new DbAdapter(this);
		SQLiteDatabase db = addSaleinfo.getWritableDatabase();
		// Rows set by hand or marked VISITED are left out, so only date-driven statuses change
		// here.
		Cursor DateCursor = db.rawQuery("SELECT StartDate,EndDate,_id FROM addresses WHERE Status NOT LIKE '%Manual%' AND Status NOT LIKE 'VISITED'", null);
		while (DateCursor.moveToNext())
		{
			do {
					StartDate = DateCursor.getString(0);
					long updid = DateCursor.getLong(2);
					try {
						SD = Dformat.parse(StartDate);
					} catch (ParseException e){
						e.printStackTrace();
					}
					EndDate = DateCursor.getString(1);
					try {
						ED = Dformat.parse(EndDate);
					} catch (ParseException e){
						e.printStackTrace();
					}
					int startcompare = SD.compareTo(CD);
					int endcompare = ED.compareTo(CD);
			
					// Both dates after today (a sale still to come) or both before today (a sale
					// that is over) give INACTIVE.
					if (startcompare>0 & endcompare>0 | startcompare<0 & endcompare<0)
					{
						ContentValues updstatus = new ContentValues();
				       	updstatus.put("Status", "INACTIVE");
						db.update("addresses", updstatus, "_id="+updid,null);
					}
					// Start on or before today and end on or after today gives ACTIVE. For
					// example, a sale ending today has endcompare 0 and is ACTIVE. A row whose end
					// precedes its start, with today between them, matches neither test and keeps
					// its status.
					if (startcompare<=0 & endcompare>=0)
					{
						ContentValues updstatus = new ContentValues();
						updstatus.put("Status", "ACTIVE");
						db.update("addresses", updstatus, "_id="+updid,null);
					}
				}while (DateCursor.moveToNext());
		}
		startManagingCursor(DateCursor);
		db.close();
   }
    
    public void toasttest()
	{
		Toast.makeText(navigate.this, "Toggle Clicked", Toast.LENGTH_LONG).show(); 
	} 
	
	/**
	 * Installs a replacement type listener that queries the ACTIVE rows of the chosen type into
	 * cursordist and notifies the current adapter, without going through saveDistance.
	 */
	private void filterType() 
	{
    	final DbAdapter helper = new DbAdapter(this);

		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	Cursor spnCursor = (Cursor) typeSpinner.getSelectedItem();
            	String spinnerStr = spnCursor.getString(spnCursor.getColumnIndex("Type"));
            	Log.d("lat", spinnerStr);
				if (spinnerStr!="ALL")
            	{
            		SQLiteDatabase db = helper.getWritableDatabase();
                	cursordist = db.rawQuery("SELECT addresses._id As _id,Address,City,State,StartDate,EndDate,Latitude,Longitude,Distance,Status,TypeID,Type FROM Addresses LEFT JOIN " +
            				"AddressType ON Addresses.TypeID=addressType._id  WHERE Status='ACTIVE' AND " +
            				"Type" + "=" + DatabaseUtils.sqlEscapeString(spinnerStr) + "ORDER BY Distance", null);
                	startManagingCursor(cursordist);
                	adapter.notifyDataSetChanged();
            	}
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }
	
	/**
	 * Four queries come from showActiveOnly × isFiltered. All select the same twelve columns in
	 * the same order, which saveDistance and showMap read by index. The LEFT JOIN keeps addresses
	 * with no matching type. Every result passes through saveDistance, so each reload also
	 * recomputes distances.
	 */
	private void getCursor(Boolean isFiltered)
	{
		final DbAdapter dbadapter = new DbAdapter(this);
    	SQLiteDatabase db = dbadapter.getWritableDatabase();
		Cursor spnCursor = (Cursor) typeSpinner.getSelectedItem();
		// With no selection, the type defaults to "ALL".
		if (spnCursor!=null)
		{
			typeSpinnerStr = spnCursor.getString(spnCursor.getColumnIndex("Type"));
		}else
			typeSpinnerStr="ALL";
		// showActiveOnly limits rows to Status exactly 'ACTIVE'. Rows marked "ACTIVE - Manual" appear
		// only when showActiveOnly is false.
		if (showActiveOnly)
		{
			if(isFiltered)
			{
				selIndex =   spnCursor.getPosition();
				// sqlEscapeString quotes the type name, so it goes into the SQL as a literal.
				cursordist = db.rawQuery("SELECT addresses._id As _id,Address,City,State,StartDate,EndDate,Latitude,Longitude,Distance,Status,TypeID,Type FROM Addresses LEFT JOIN " +
	    				"AddressType ON Addresses.TypeID=addressType._id  WHERE Status='ACTIVE' AND " +
	    				"Type" + "=" + DatabaseUtils.sqlEscapeString(typeSpinnerStr) + "ORDER BY Distance", null);
				// When the chosen type has no ACTIVE rows, the type spinner is rebuilt from the
				// current data.
				if(cursordist.getCount()==0)
				{
					populateTypeSpinner();
				}
			}
			else
			{
				 cursordist = db.rawQuery("SELECT addresses._id As _id,Address,City,State,StartDate,EndDate,Latitude,Longitude,Distance,Status,TypeID,Type FROM Addresses LEFT JOIN " +
			    				"AddressType ON Addresses.TypeID=addressType._id  WHERE Status='ACTIVE' ORDER BY Distance", null);
			}
		}
		if(!showActiveOnly)
		{
			if(isFiltered)
			{
				cursordist = db.rawQuery("SELECT addresses._id As _id,Address,City,State,StartDate,EndDate,Latitude,Longitude,Distance,Status,TypeID,Type FROM Addresses LEFT JOIN " +
	    				"AddressType ON Addresses.TypeID=addressType._id WHERE Type =" + DatabaseUtils.sqlEscapeString(typeSpinnerStr) + " ORDER BY Distance", null);
			}
			else
			{
				cursordist = db.rawQuery("SELECT addresses._id As _id,Address,City,State,StartDate,EndDate,Latitude,Longitude,Distance,Status,TypeID,Type FROM Addresses LEFT JOIN " +
	    				"AddressType ON Addresses.TypeID=addressType._id  ORDER BY Distance", null);
			}
		}
		saveDistance(cursordist);
		
	}
	
	/**
	 * Builds the type spinner from types that have at least one address (INNER JOIN) and are
	 * active-only if showActiveOnly is set. A constant _id of 1 satisfies the adapter's need for
	 * an _id column. A one-row MatrixCursor placed first in the MergeCursor makes "ALL" (_id -1)
	 * position 0.
	 */
	public void populateTypeSpinner() {
    	DbAdapter adapter = new DbAdapter(this);
    	SQLiteDatabase db = adapter.getWritableDatabase();
    	if(showActiveOnly)
    	{
    		cursorType = db.rawQuery("SELECT DISTINCT 1 AS _id,AddressType.Type,Addresses.STATUS FROM Addresses INNER JOIN AddressType ON Addresses.TypeID=addressType._id " +
			"WHERE Status LIKE 'ACTIVE%'", null);
    	}
    	else
    	{
    		cursorType = db.rawQuery("SELECT DISTINCT 1 AS _id,AddressType.Type FROM Addresses INNER JOIN AddressType ON Addresses.TypeID=addressType._id", null);
    	}
    	
		MatrixCursor extras = new MatrixCursor(new String[] { "_id", "Type"});
		extras.addRow(new String[] { "-1", "ALL" });
		Cursor[] curArray = {extras, cursorType};
		Cursor combinedCursor = new MergeCursor(curArray);
		startManagingCursor(combinedCursor);
		
		SimpleCursorAdapter spinnerAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, combinedCursor, 
				new String[] {"Type"}, new int[] {android.R.id.text1});
		
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(spinnerAdapter);
		if (typeSpinner==null)
		{
			typeSpinner.setSelection(selIndex);
		}
		// Stores the last filtered position on the spinner.
		typeSpinner.setTag(selIndex);
		db.close();	
		
	}
	
	/**
	 * When checkUpdate is false, the entries are rebuilt: "ACTIVE" if any row is exactly ACTIVE,
	 * then "ALL" if any row is not. When checkUpdate is true, the previous list is reused. For
	 * example, two active rows and one inactive row give [ACTIVE, ALL] with ACTIVE selected, and
	 * only inactive rows give [ALL].
	 */
	public void populateStatusSpinner(boolean checkUpdate) {
    	DbAdapter dbadapter = new DbAdapter(this);
    	SQLiteDatabase db = dbadapter.getWritableDatabase();
    	Cursor cursorInactiveStatus;
    	Cursor cursorActiveStatus;
    	ArrayAdapter<String> adapter;

    	if(!checkUpdate)
    	{
    	 cursorActiveStatus = db.rawQuery("SELECT DISTINCT 1 AS _id, Status FROM addresses WHERE Status='ACTIVE'", null);
    	 cursorInactiveStatus = db.rawQuery("SELECT DISTINCT 1 AS _id, Status FROM addresses WHERE Status!='ACTIVE'", null);
    	
    	spinnerArray = new ArrayList<String>();
    	if(cursorActiveStatus.getCount()>0)
    	{
    		spinnerArray.add("ACTIVE");
    		// This value is what populateTypeSpinner sees in the call below; the selection step
    		// afterwards sets showActiveOnly again.
    		showActiveOnly =true;
    	}else
    		showActiveOnly = false;
    	if(cursorInactiveStatus.getCount()>0)
    	{
    		spinnerArray.add("ALL");
    	}
    	cursorActiveStatus.close();
    	cursorInactiveStatus.close();
    	populateTypeSpinner();
    	}
    	db.close();
    	 adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSpinner.setAdapter(adapter);
		// showActiveOnly ends up true only when both entries exist. With a single entry every row falls
		// on one side, so the unfiltered query shows the same rows.
		if(spinnerArray.size()>1)
		{
			statusSpinner.setSelection(adapter.getPosition("ACTIVE"));
			showActiveOnly = true;
		}
		else
		{
			statusSpinner.setSelection(adapter.getPosition("ALL"));
			showActiveOnly = false;
		}
	}
	
	/**
	 * Registers the listener and reads the last known fix. GPS is used only when isUpdate is true.
	 * The network provider is used when isUpdate is false, or when GPS left location null. For
	 * example, with isUpdate true, GPS on, no GPS fix yet and the network on, both providers are
	 * registered and the network fix is returned. Any exception is printed, and the current field
	 * is returned, which may be stale or null. If neither provider is on, gotLocation is left
	 * unchanged.
	 */
	public Location getLocation(boolean isUpdate){
		try
		{
			lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		
			isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
			isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (isGPSEnabled || isNetworkEnabled)
			{
				this.gotLocation = true;
				if (isGPSEnabled&isUpdate)
				{
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateinterval, 0, ll);
					Log.d("GPS", "GPS Enabled");
					if (lm != null)
					{
						location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location!= null)
						{
							currentlat = String.valueOf(location.getLatitude());
							currentlongi = String.valueOf(location.getLongitude());
							Log.d("lat", "lat: " + currentlat + "Longi: " + currentlongi);
						}
					}
				}
				
				if (isNetworkEnabled && (location==null||isUpdate==false))
				{
					lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, updateinterval, 0, ll);
					Log.d("Network", "Network Enabled");
					if (lm != null)
					{
						location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location!= null)
						{
							currentlat = String.valueOf(location.getLatitude());
							currentlongi = String.valueOf(location.getLongitude());
						}
					}
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return location;
	}
	/**
	 * Passes each row's address and coordinates to showmap under "addressinfo"; an empty cursor
	 * gives an empty array.
	 */
	private void showMap(Cursor cdist)
	{
		startManagingCursor(cdist);
		String[] locationArray = new String[cdist.getCount()];
		// Rewinds the cursor, since the list may have moved it. Each entry has the
		// form "Address,City,State|Latitude|Longitude".
		cdist.moveToFirst();
		for(int i=0;i<locationArray.length;i++)
		{
			locationArray[i] = cursordist.getString(1) + "," +cursordist.getString(2) + "," + cursordist.getString(3) + "|" +cursordist.getString(6) +"|" + cursordist.getString(7);
			cdist.moveToNext();
		}
		Intent i = new Intent(this,showmap.class);
		i.putExtra("addressinfo", locationArray);
		startActivity(i);
	}
}
