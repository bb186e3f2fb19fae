/*
 * Defines the addresses database schema and lets SQLiteOpenHelper build it, calling onCreate on
 * first open and onUpgrade when the stored version is below DATABASE_VERSION. Other classes use
 * the column-name constants in their own SQL, as addType does for the type table, so renaming a
 * constant changes the SQL everywhere it is used.
 */
package com.lorrobex.garagesalelocatordemo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter extends SQLiteOpenHelper {
	 static final String TAG = "NotePadProvider";
	 
	 static final String DATABASE_NAME = "addressinfo.db";
	 /**
	  * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file;
	  * version 2 is the one that brought the TypeID column and the AddressType table.
	  */
	 static final int DATABASE_VERSION = 2;
	 static final String DATABASE_TABLE = "addresses";
	 static final String DATABASE_ROWID = "_id";
	 static final String DATABASE_ADDRESS = "Address";
	 static final String DATABASE_CITY = "City";
	 static final String DATABASE_STATE = "State";
	 static final String DATABASE_STARTDATE = "StartDate";
	 static final String DATABASE_ENDDATE = "EndDate";
	 static final String DATABASE_LAT = "Latitude";
	 static final String DATABASE_LONGI = "Longitude";
	 static final String DATABASE_DISTANCE = "Distance";
	 static final String DATABASE_STATUS = "Status";
	 static final String DATABASE_TYPE_ID = "TypeID";
	 static final String ADDRESS_TYPE_TABLE = "AddressType";
	 static final String ADDRESS_TYPEID = "_id";
	 static final String ADDRESS_TYPE = "Type";

 public DbAdapter(Context context) {
  super(context, DATABASE_NAME, null, DATABASE_VERSION);
 }

 @Override
 public void onCreate(SQLiteDatabase db) {

  String DATABASE_CREATE =
   "create table " + DATABASE_TABLE + " (" + DATABASE_ROWID + " integer primary key autoincrement, " +
   DATABASE_ADDRESS + " varchar, " + DATABASE_CITY + " varchar, " + 
   DATABASE_STATE + " varchar, " + DATABASE_STARTDATE + " varchar, " + DATABASE_ENDDATE + " varchar, " +
   DATABASE_LAT + " varchar, " + DATABASE_LONGI + " varchar, " + DATABASE_DISTANCE + " numeric, " + DATABASE_STATUS + " vchar, " + DATABASE_TYPE_ID + " int);";	  
  // AddressType stores one row per location type; addType reads the name with getString(1), so
  // Type must stay the second column after _id.
  String TYPE_TABLE_CREATE = "create table " + ADDRESS_TYPE_TABLE + " (" + ADDRESS_TYPEID + " integer primary key autoincrement, " +
   ADDRESS_TYPE + " text);";
  db.execSQL(DATABASE_CREATE);
  db.execSQL(TYPE_TABLE_CREATE);
 }

 @Override
 public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {

  Log.w(TAG, "Upgrading database from version " + oldversion + " to "
    + newversion + ", which will destroy all old data");
  // Only a version 1 database is changed: it gains the TypeID column and the type table that a
  // fresh install already gets from onCreate, and existing address rows keep their data with
  // TypeID null.
  if (oldversion < 2){
	  String ADD_COLS = "ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN " + DATABASE_TYPE_ID + " int;";
	  String TYPE_TABLE_CREATE = "create table " + ADDRESS_TYPE_TABLE + " (" + ADDRESS_TYPEID + " integer primary key autoincrement, " +
	   ADDRESS_TYPE + " text);";	  
	  db.execSQL(ADD_COLS);
	  db.execSQL(TYPE_TABLE_CREATE);	  
  }
 }

}
