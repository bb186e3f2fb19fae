/*
 * Lets the user add a named location type to the AddressType table. A save rejects empty text,
 * scans every stored type for an exact match, and inserts only when none is found, then asks
 * whether to add another; answering NO opens the add-sale screen. Each save that passes the empty
 * check opens a writable database from the DbAdapter helper and closes it at the end.
 */
package com.lorrobex.garagesalelocatordemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class addType extends Activity {
	 
    private Button saveBtn;
    private EditText typeText;
 
    DbAdapter typeDB;
 
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtype);
        
        typeDB = new DbAdapter(this);
                
        typeText = (EditText) findViewById(R.id.addTypeText);
        saveBtn = (Button) findViewById(R.id.btnSaveType);
 

        saveBtn.setOnClickListener(new Button.OnClickListener()
        {    
             public void onClick(View v)
             {
            	 saveType();
            	 
             }
        });
         
    }
    private void saveType() {
    	
    	String typeStr = typeText.getText().toString();
    	// Only an empty box is rejected; text of just spaces passes and is stored as a type.
    	if (typeStr == null || typeStr.length() == 0){
    		new AlertDialog.Builder(this)
    			.setTitle("Type Is Empty")
    			.setMessage("You did not enter a type to be saved. Please enter a value in the text box.")
    			.setNegativeButton("OK", null)
    			.show();
    	}
    	else{
    		SQLiteDatabase db = typeDB.getWritableDatabase();
    		Boolean duplicate = false;
    		ContentValues values = new ContentValues();    		   		    		
    		// Loads every type row instead of querying by name, so matching is done in Java with
    		// String.equals, which is case-sensitive: "Yard" and "yard" are both accepted.
    		Cursor getTypes = db.rawQuery("SELECT * FROM " + typeDB.ADDRESS_TYPE_TABLE, null);
            int typeCount = getTypes.getCount();
            if(typeCount >= 1) {
            	getTypes.moveToFirst();
            	for(int i=0; i < getTypes.getCount(); i++){
            		// Column 1 is Type, following the column order in DbAdapter's create
            		// statement, where column 0 is _id.
            		String dbTypeStr = getTypes.getString(1);
            		if (typeStr.equals(dbTypeStr)){
            			//type already exists
            			duplicate = true;
                		new AlertDialog.Builder(this)
                			.setTitle("Type Already Exists")
                			.setMessage("You aready have a location type with this name.")
                			.setNegativeButton("OK", null)
                			.show();            			
            			// Stops at the first match; duplicate stays true, so the insert below is
            			// skipped.
            			break;
            		}
            		else
            			getTypes.moveToNext();
            	}            	
            	if (duplicate == false){
            		values.put(typeDB.ADDRESS_TYPE, typeStr);
                	//insert the record
                	db.insert(typeDB.ADDRESS_TYPE_TABLE, null, values);

            		new AlertDialog.Builder(this)
            			.setTitle("Location Type Saved")
            			.setMessage("Location type saved. Add another location type?")
            			.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            			     @Override
            			     public void onClick(DialogInterface dialog, int which) {
            			    	 // NO starts the add-sale screen on top of this one; YES just
            			    	 // dismisses the dialog and leaves the entered text in place.
            			    	 Intent i = new Intent(addType.this, addsale.class);
            	    		     startActivity(i);
            			     }
            			 })
            			 .setPositiveButton("YES", null)
            			.show();
            	}
            }
            else{
            	// An empty table has nothing to compare against, so the type is inserted directly;
            	// this branch repeats the insert and dialog of the no-duplicate case, so a change
            	// to one must be made in both.
            	values.put(typeDB.ADDRESS_TYPE, typeStr);
            	//insert the record
            	db.insert(typeDB.ADDRESS_TYPE_TABLE, null, values);

        		new AlertDialog.Builder(this)
        			.setTitle("Location Type Saved")
        			.setMessage("Location type saved. Add another location type?")
        			.setNegativeButton("NO", new DialogInterface.OnClickListener() {
        			     @Override
        			     public void onClick(DialogInterface dialog, int which) {
    						 Intent i = new Intent(addType.this, addsale.class);
    	    		        startActivity(i);
        			     }
        			 })
        			 .setPositiveButton("YES", null)
        			.show();
            }            	
    		// Runs after either branch; the dialogs hold no reference to the cursor or database,
    		// so closing here does not affect their buttons.
    		getTypes.close();
 			db.close();
    	}
    	   
    }
}
