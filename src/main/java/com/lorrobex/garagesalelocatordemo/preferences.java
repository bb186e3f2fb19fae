/*
 * Settings screen, loaded from the preferences XML, that clears, backs up and restores the
 * saved-address database. A backup is a raw byte copy of the app's database file into a
 * GarageSaleLocator folder on external storage, named with "--" and a month-day-year date.
 * restoreDates reads those names back to fill the restore list, and restoreDatabase(String) copies
 * the chosen file over the live database. Clearing asks for confirmation, then deletes rows from
 * the addresses table through DbAdapter. onCreate creates the folder before the restore list is
 * read.
 */
package com.lorrobex.garagesalelocatordemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//Generate user preferences
public class preferences extends PreferenceActivity {
    /**
     * Database helper for this activity; both confirmation dialogs get a fresh writable database
     * from it each time YES is pressed.
     */
    DbAdapter addSaleinfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        addSaleinfo = new DbAdapter(this);


        // The result of mkdir is ignored, and an existing folder leaves it a no-op; doBackup needs
        // this folder to exist before it can open its output file.
        File cDir =new File(Environment.getExternalStorageDirectory()+"/GarageSaleLocator");
        cDir.mkdir();
        //Buton to clear all address records
        Preference button = findPreference("button");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                clearDatabase();
                return true;
            }
        });

        //Button to backup all address records
        Preference backupBtn = findPreference("bkupbutton");
        backupBtn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Any IOException from opening or copying shows the alert below instead of the
                    // success toast, for example when the database file does not exist yet.
                    doBackup();
                } catch (IOException e) {
                    new AlertDialog.Builder(preferences.this)
                            .setTitle("Error Creating Backup")
                            .setMessage("Error creating backup file. Please make sure there are addresses saved in your database.")
                            .setPositiveButton("YES", null)
                            .show();
                    e.printStackTrace();
                }

                return true;
            }
        });


        //Button to open list of available databases to restore
        final ListPreference restoreList = (ListPreference)findPreference("restore_list");
        // Entries and values are the same date strings, so the listener receives the bare date
        // suffix, e.g. "3-7-2014". The list is built only here, so a backup made during this visit
        // does not appear until the activity is recreated.
        CharSequence[] listEntries = restoreDates();
        restoreList.setEntries(listEntries);
        restoreList.setEntryValues(listEntries);
        restoreList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {



            @Override
            public boolean onPreferenceChange(Preference preference, final Object dateValue) {

                // The dialog does not block; the restore runs only when YES is pressed, after this
                // method has already returned.
                new AlertDialog.Builder(preferences.this)
                    .setTitle("Restore data from "+dateValue.toString())
                    .setMessage("All addresses in your database will be removed. Are you sure?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                restoreDatabase(dateValue.toString());
                            } catch (IOException e) {
                                new AlertDialog.Builder(preferences.this)
                                        .setTitle("Error Restoring Database")
                                        .setMessage("Error restoring address database. Storage media locked. Please unplug the USB cable from your phone.")
                                        .setPositiveButton("YES", null)
                                        .show();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("NO", null)
                    .show();



                // Returning false stops the ListPreference from storing the picked date, so no
                // selection is saved and the same date can be chosen again.
                return false;
            }
        });


    }

    //Let the users know the database have been cleared
    public void doToast(){
        Toast.makeText(preferences.this, "Addresses Cleared", Toast.LENGTH_LONG).show();
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1, and no part is zero-padded: 7 March 2014 gives
     * "3-7-2014". A second backup on the same day overwrites the earlier file.
     */
    public void doBackup() throws IOException {
        Calendar today = Calendar.getInstance();
        String dateStr = (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH) + "-" + today.get(Calendar.YEAR);

        File bkupdbLocation = new File(getDatabasePath(DbAdapter.DATABASE_NAME).toString());
        // The input is opened before the try, so a missing database file throws before any backup
        // file is created.
        InputStream input = new FileInputStream(bkupdbLocation);
        String outFileName = Environment.getExternalStorageDirectory()+"/GarageSaleLocator"+"/addressinfo_bak.db--"+dateStr;
        // Try-with-resources closes both streams even when a read or write throws.
        try (input; OutputStream output = new FileOutputStream(outFileName)) {
        byte[] buffer = new byte[1024];
        int length;
        // Copies in chunks of up to 1024 bytes; read returns -1 at end of file, which ends the
        // loop.
        while ((length = input.read(buffer)) > 0){
            output.write(buffer, 0, length);
        }
        output.flush();
        }

        // Reached only after the copy has completed without an exception.
        Toast.makeText(preferences.this, "Backup File "+outFileName+" Has Been Created", Toast.LENGTH_LONG).show();






    }

    /**
     * Rebuilds the same path that doBackup wrote from the date suffix. The backup file is opened
     * before the live database is opened for writing, so a date with no matching file throws
     * before the database is truncated.
     */
    public void restoreDatabase(String dateStr) throws IOException {
        Log.d("lat", dateStr);
        String inFileName = Environment.getExternalStorageDirectory()+"/GarageSaleLocator"+"/addressinfo_bak.db--"+dateStr;
        File dbLocation = new File(getDatabasePath(DbAdapter.DATABASE_NAME).toString());
        InputStream input = new FileInputStream(inFileName);
        try (input; OutputStream output = new FileOutputStream(dbLocation)) {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = input.read(buffer)) > 0){
            output.write(buffer, 0, length);
        }
        output.flush();
        }







    }

    //Get list of restore dates based filenames
    public CharSequence[] restoreDates(){
        List<String> listItems = new ArrayList<String>();

        File restoreDir = new File(Environment.getExternalStorageDirectory()+"/GarageSaleLocator");

        File[] fileList = restoreDir.listFiles();

        //listFiles() returns null when the folder cannot be read
        if (fileList != null){
            for (int i=0; i<fileList.length; i++){
                // Splits the full path on "--" and keeps the second piece, so
                // ".../addressinfo_bak.db--3-7-2014" yields "3-7-2014". Files without "--" are
                // skipped, and any text after a second "--" is dropped.
                String[] nameParts = fileList[i].toString().split("--");
                if (nameParts.length > 1){
                    listItems.add(nameParts[1]);
                }
            }
        }
        // An empty or unreadable folder gives a zero-length array, which leaves the restore list
        // with no entries.
        CharSequence[] fileDates = listItems.toArray(new CharSequence[listItems.size()]);
        return fileDates;
    }

    //Remove all addresses from database
    public void clearDatabase(){
        // Nothing is deleted unless YES is pressed. The clause "_id >=0" matches every row whose
        // _id is not negative, and the database is closed before the toast confirms.
        new AlertDialog.Builder(this)
        .setTitle("Clear All Information?")
        .setMessage("All addresses in your database will be removed. Are you sure?")
        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SQLiteDatabase db = addSaleinfo.getWritableDatabase();
                db.delete("addresses", "_id >=0", null);
                db.close();
                doToast();
            }
        })
        .setNegativeButton("NO", null)
        .show();
    }


    //Ask for confirmation, then remove all addresses from database
    public void restoreDatabase(){
        // On YES this deletes the same rows as clearDatabase, but shows no toast and copies no
        // file; the String overload is the one that copies a backup.
        new AlertDialog.Builder(this)
        .setTitle("Restore data from")
        .setMessage("All addresses in your database will be removed. Are you sure?")
        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SQLiteDatabase db = addSaleinfo.getWritableDatabase();
                db.delete("addresses", "_id >=0", null);
                db.close();
            }
        })
        .setNegativeButton("NO", null)
        .show();
    }




    }
