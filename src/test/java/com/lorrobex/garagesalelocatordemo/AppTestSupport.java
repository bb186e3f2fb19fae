/*
 * Helpers that act as the user and read the app's database for the Robolectric tests. Screens are
 * started from the intent the previous screen recorded, so extras pass along as in the app.
 * Location comes from the shadowed LocationManager: a last known fix is set before a screen opens,
 * and later fixes are delivered to its listeners. After each click that posts work, idle runs the
 * main looper. Database helpers open the app's own DbAdapter and close it after each statement or
 * query.
 */
package com.lorrobex.garagesalelocatordemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Plays the user and reads the app's database for the tests. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the home screen, clicks one of its buttons and starts the screen it asked for. */
    static <T extends Activity> T openFromHome(Class<T> screen, int buttonId) {
        // setup runs create, start and resume, so the home screen's buttons are ready to click.
        GarageSaleLocator home = Robolectric.buildActivity(GarageSaleLocator.class).setup().get();
        home.findViewById(buttonId).performClick();
        // Building the next screen from the recorded intent keeps its extras, such as the row id
        // an Edit passes.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Fails with the name of the screen actually started when it is not the one expected; it needs
     * a started intent to be waiting.
     */
    static <T extends Activity> T startFrom(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device's network provider is on and has a fix here. */
    static void deviceIsAt(double latitude, double longitude) {
        LocationManager lm = locationManager();
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A last known fix on the network provider lets a screen find a location as soon as it
        // starts, before any update arrives.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(latitude, longitude));
    }

    /** The device reports a new fix to the listeners that asked for one. */
    static void deviceMovesTo(double latitude, double longitude) {
        // Only listeners registered at this moment get the fix; idle then runs the work it posts.
        shadowOf(locationManager()).simulateLocation(fix(latitude, longitude));
        idle();
    }

    static Location fix(double latitude, double longitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Stamped with the current time so the fix carries a present timestamp.
        here.setTime(System.currentTimeMillis());
        return here;
    }

    static String today() {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence +1; no zero padding, so the ninth day of the third
        // month is written "3-9-" followed by the year.
        return (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "-" + c.get(Calendar.YEAR);
    }

    static void addSale(String address, String start, String end, double latitude, double longitude, Object typeId) {
        // typeId is an Object so that null binds as SQL NULL, a sale with no type.
        sql("INSERT INTO addresses (Address, City, State, StartDate, EndDate, Latitude, Longitude, Status, TypeID)"
                + " VALUES (?, 'Springfield', 'PA', ?, ?, ?, ?, 'ACTIVE', ?)", address, start, end, latitude, longitude, typeId);
    }

    /** Each listed row as "Address Distance Status", joined by ";". */
    static String listed(navigate list) {
        ListView lv = list.getListView();
        StringBuilder rows = new StringBuilder();
        // Starts after the header views, so row 0 of the result is the first sale, and reads
        // cursor columns 1, 8 and 9.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
            Cursor row = (Cursor) lv.getItemAtPosition(i);
            rows.append(rows.length() == 0 ? "" : ";").append(row.getString(1)).append(' ')
                    .append(row.getString(8)).append(' ').append(row.getString(9));
        }
        return rows.toString();
    }

    /** Long-presses a listed row (0 is the first sale) and chooses an item of its context menu. */
    static void rowAction(navigate list, int row, String action) {
        ListView lv = list.getListView();
        // getChildAt counts laid-out child views, so the header count is added to reach the sale
        // row.
        lv.showContextMenuForChild(lv.getChildAt(lv.getHeaderViewsCount() + row));
        // Robolectric shows the context menu as an alert whose adapter lists the item titles;
        // every title equal to action is clicked.
        Adapter items = shadowOf(latestAlert()).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(action)) {
                shadowOf(latestAlert()).clickOnItem(i);
            }
        }
        idle();
    }

    static navigate openList(double latitude, double longitude) {
        // The last known fix is set before opening and the same fix is then sent as an update, so
        // the list is filled both at start and by the listeners the screen registered.
        deviceIsAt(latitude, longitude);
        navigate list = openFromHome(navigate.class, R.id.Navigate);
        deviceMovesTo(latitude, longitude);
        return list;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickDate(Activity screen, int buttonId, int year, int month, int day) {
        screen.findViewById(buttonId).performClick();
        // The button is expected to open a DatePickerDialog as the latest dialog; month is
        // zero-based.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String latestAlertTitle() {
        return String.valueOf(shadowOf(latestAlert()).getTitle());
    }

    static void clickAlert(int which) {
        latestAlert().getButton(which).performClick();
        idle();
    }

    static SQLiteDatabase db() {
        // Each call opens a new helper, so DbAdapter creates or upgrades the schema on first use.
        return new DbAdapter(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static void sql(String statement, Object... args) {
        SQLiteDatabase db = db();
        db.execSQL(statement, args);
        db.close();
    }

    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    static void type(Activity screen, int viewId, String value) {
        ((TextView) screen.findViewById(viewId)).setText(value);
    }

    static boolean alertShown(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return true;
            }
        }
        return false;
    }

    /** One column of every addresses row, in _id order; null values read as "null". */
    static String column(String name) {
        SQLiteDatabase db = db();
        // name is pasted into the SELECT unquoted, so callers can pass SQL expressions such as
        // concatenations.
        Cursor c = db.rawQuery("SELECT " + name + " FROM addresses ORDER BY _id", null);
        StringBuilder values = new StringBuilder();
        while (c.moveToNext()) {
            values.append(values.length() == 0 ? "" : ";").append(c.getString(0));
        }
        c.close();
        db.close();
        return values.toString();
    }
}
