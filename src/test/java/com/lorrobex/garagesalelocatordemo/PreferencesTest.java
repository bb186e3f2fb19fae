/*
 * Drives the settings screen and checks what each setting changes elsewhere. The screen is opened
 * through the home screen's first menu item, and rows are tapped by finding the preference's
 * position in the list adapter. Changed values persist for the rest of the test, so the navigate
 * screen opened afterwards reads them. Further tests cover clearing the address table after a
 * confirmation, writing a dated backup file to external storage and restoring from it, the errors
 * when either fails, and upgrading a version 1 database to version 2.
 */
package com.lorrobex.garagesalelocatordemo;

import static com.lorrobex.garagesalelocatordemo.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private static preferences openSettings() {
        GarageSaleLocator home = Robolectric.buildActivity(GarageSaleLocator.class).setup().get();
        shadowOf(home).clickMenuItem(0);
        return startFrom(home, preferences.class);
    }

    /** Taps a preference's row on the settings screen. */
    private static void tap(preferences settings, String key) {
        Preference preference = settings.findPreference(key);
        ListView rows = settings.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Compares by identity, since the adapter's items are the Preference objects
            // themselves; the row's view is not needed for the click.
            if (rows.getAdapter().getItem(i) == preference) {
                rows.performItemClick(null, i, i);
            }
        }
        idle();
    }

    // Settings that navigate reads: update distance off shows Refresh, the interval paces the fixes,
    // auto deactivate off keeps a sale that is reached ACTIVE.
    @Test
    public void settingsChangeWhatNavigateDoes() {
        addSale("Near", today(), today(), 40.01, -75.0, null);
        addSale("Here", today(), today(), 40.0, -75.0, null);
        preferences settings = openSettings();
        ((ListPreference) settings.findPreference("updates_interval")).setValue("60000");
        // Tapping the checkbox turns auto deactivate off, so the sale at the device's location
        // stays ACTIVE instead of VISITED.
        tap(settings, "auto_deactivate");
        navigate list = openList(40.0, -75.0);
        assertEquals("ACTIVE;ACTIVE", column("Status"));
        LocationManager lm = locationManager();
        assertEquals(60000, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
        assertEquals(View.GONE, list.findViewById(R.id.refresh).getVisibility());

        // Turning update distance off shows the Refresh button on the next navigate screen.
        tap(openSettings(), "update_distance");
        list = openList(40.0, -75.0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.refresh).getVisibility());
    }

    // Clearing asks first, then empties the address table.
    @Test
    public void clearAsksThenDeletesEveryAddress() {
        addSale("Near", today(), today(), 40.01, -75.0, null);
        tap(openSettings(), "button");
        assertEquals("Clear All Information?", latestAlertTitle());
        // Before confirmation no toast has appeared and the row is still stored.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("Near", column("Address"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", column("Address"));
        assertEquals("Addresses Cleared", ShadowToast.getTextOfLatestToast());
    }

    // A backup made, the table cleared and that backup restored brings the sales back.
    @Test
    public void backupThenRestoreBringsTheSalesBack() {
        addSale("Near", today(), today(), 40.01, -75.0, null);
        tap(openSettings(), "bkupbutton");
        // The backup file's name ends in today's date in the month-day-year form of today().
        File backup = new File(Environment.getExternalStorageDirectory(), "GarageSaleLocator/addressinfo_bak.db--" + today());
        assertTrue(backup.isFile());
        sql("DELETE FROM addresses");

        preferences settings = openSettings();
        tap(settings, "restore_list");
        // The restore list's first entry is the backup just made, named by its date.
        shadowOf(latestAlert()).clickOnItem(0);
        idle();
        assertEquals("Restore data from " + today(), latestAlertTitle());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Near", column("Address"));
    }

    @Test
    public void backupOrRestoreFailuresAreReported() {
        tap(openSettings(), "bkupbutton");
        // With no sale stored, the backup is refused with an error alert.
        assertEquals("Error Creating Backup", latestAlertTitle());

        addSale("Near", today(), today(), 40.01, -75.0, null);
        tap(openSettings(), "bkupbutton");
        preferences settings = openSettings();
        // The backup is deleted after the settings screen is built, so the restore list still
        // offers it but the file is gone.
        new File(Environment.getExternalStorageDirectory(), "GarageSaleLocator/addressinfo_bak.db--" + today()).delete();
        tap(settings, "restore_list");
        shadowOf(latestAlert()).clickOnItem(0);
        idle();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error Restoring Database", latestAlertTitle());
    }

    // A version 1 database opens as version 2 and keeps its rows.
    @Test
    public void versionOneDatabaseIsUpgradedInPlace() {
        Context app = RuntimeEnvironment.getApplication();
        File path = app.getDatabasePath(DbAdapter.DATABASE_NAME);
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // The version 1 schema has no TypeID column and there is no AddressType table.
        old.execSQL("create table addresses (_id integer primary key autoincrement, Address varchar, City varchar,"
                + " State varchar, StartDate varchar, EndDate varchar, Latitude varchar, Longitude varchar,"
                + " Distance numeric, Status vchar)");
        old.execSQL("INSERT INTO addresses (Address, Status) VALUES ('Kept', 'ACTIVE')");
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = db();
        // Opening through DbAdapter upgrades the file to version 2, after which AddressType
        // accepts rows.
        assertEquals(2, db.getVersion());
        db.execSQL("INSERT INTO AddressType (Type) VALUES ('Books')");
        db.close();
        // The kept row gets a NULL TypeID, which ifnull turns into the text null.
        assertEquals("Kept|null", column("Address || '|' || ifnull(TypeID, 'null')"));
    }
}
