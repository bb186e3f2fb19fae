/*
 * Copies the app's SQLite database file byte for byte to database_copy.db in the external storage
 * root, and does all the work in its constructor, so creating an instance performs the backup or
 * throws IOException.
 */
package com.lorrobex.garagesalelocatordemo;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BackupRestoreDatabase {
	
	final String inFileName = "/data/data/com.lorrobex.garagesalelocatordemo/databases/" + DbAdapter.DATABASE_NAME;	
	File dbFile = null;
	FileInputStream fis = null;
	   
	
	public BackupRestoreDatabase() throws IOException{
		dbFile = new File(inFileName);
		fis = new FileInputStream(dbFile);
		String outFileName = Environment.getExternalStorageDirectory()+"/database_copy.db";

		try (FileInputStream input = fis; OutputStream output = new FileOutputStream(outFileName)) {
		byte[] buffer = new byte[1024];
		int length;
		// Reads up to 1024 bytes at a time and writes only the bytes read, so the last partial
		// chunk is not padded; try-with-resources closes both streams even when a write fails.
		while ((length = fis.read(buffer)) > 0)
		{
		  output.write(buffer, 0, length);
		}

		output.flush();
		}
	}
    
}
