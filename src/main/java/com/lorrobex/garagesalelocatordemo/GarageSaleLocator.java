/*
 * Main menu screen: each of its three buttons starts another activity (add sale, navigate, help),
 * and the options menu opens the preferences screen. Back sends the whole task to the background
 * instead of finishing this activity, so reopening the app shows this menu again.
 */
package com.lorrobex.garagesalelocatordemo;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class GarageSaleLocator extends Activity {
    Activity gnav;
    LocationListener ll;
    LocationManager lm;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main);
        Button addSaleButton = (Button) findViewById(R.id.AddSale);
        Button navigateButton = (Button) findViewById(R.id.Navigate);
        Button helpButton = (Button) findViewById(R.id.Help);
        
        addSaleButton.setOnClickListener(new View.OnClickListener() {
  		 public void onClick(View v) {
  			 Intent i = new Intent(GarageSaleLocator.this, addsale.class);
             startActivity(i);
  	        }
  		});
        
        navigateButton.setOnClickListener(new View.OnClickListener() {
   		 public void onClick(View v) {
   			 Intent it = new Intent(GarageSaleLocator.this, navigate.class);
    		startActivity(it);
   	        }
   		});
        
        helpButton.setOnClickListener(new View.OnClickListener() {
    		 public void onClick(View v) {
    			 Intent it = new Intent(GarageSaleLocator.this, help.class);
     		 startActivity(it);
    	        }
    		});
     }

  	@Override
 	public void onBackPressed() {
 		// super.onBackPressed is not called, so the activity is not finished and keeps its state
 		// while the task sits in the background.
 		moveTaskToBack(true);
 			return;		
}  	
   	
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       // Adds a single item with group, id and order 0; no icon or resource is used, only the
       // literal title.
       menu.add(0, 0, 0, "Show current settings");

       return super.onCreateOptionsMenu(menu);  
   } 
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       // The item id is not checked, so any menu item added later would also open preferences
       // unless a check is added here.
       startActivity(new Intent(this, preferences.class));

       return true;
   }
   
    }
