/*
 * Drives the add-sale and type screens through Robolectric and checks what lands in the addresses
 * table and which dialogs appear. Each test opens the screen from the home screen, fills address,
 * city and state, picks dates with the picker dialogs and clicks Save. GeocoderShadow's static
 * state decides what the geocoder returns, so a test must queue a result with geocodesTo before
 * Save for a row to be stored. Tests then cover geocoding, date order, the two-address demo cap,
 * editing an existing sale, and adding and deleting sale types.
 */
package com.lorrobex.garagesalelocatordemo;

import static com.lorrobex.garagesalelocatordemo.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.Address;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

/**
 * The geocoder is replaced by GeocoderShadow, so every lookup returns whatever Address entries are
 * queued in its static list, or reports its errorMessage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class AddSaleTest {
    /**
     * Read once per test instance; both pickers get this same day, so start equals end, a range
     * the screen accepts.
     */
    private final Calendar today = Calendar.getInstance();

    /**
     * GeocoderShadow's fields are static and outlive a test, so they are cleared before each one;
     * with an empty list every address is unfound until geocodesTo queues one.
     */
    @Before
    public void deviceGeocoderKnowsNothing() {
        GeocoderShadow.reset();
    }

    private addsale openFilled(String address) {
        return fill(openFromHome(addsale.class, R.id.AddSale), address);
    }

    private addsale fill(addsale sale, String address) {
        type(sale, R.id.addressinput, address);
        type(sale, R.id.inputcity, "Springfield");
        type(sale, R.id.inputstate, "PA");
        return sale;
    }

    private void pickToday(addsale sale) {
        pickDate(sale, R.id.pickstart, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        pickDate(sale, R.id.pickend, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Only latitude and longitude are set; the shadow hands back at most maxResults of the queued
     * entries, in the order they were added.
     */
    private void geocodesTo(double lat, double lng) {
        Address found = new Address(Locale.ENGLISH);
        found.setLatitude(lat);
        found.setLongitude(lng);
        GeocoderShadow.found.add(found);
    }

    // Save geocodes the address and stores it ACTIVE with the selected type, then clears the form.
    @Test
    public void saveStoresGeocodedActiveSaleWithItsType() {
        sql("INSERT INTO AddressType (Type) VALUES ('Books')");
        addsale sale = openFilled("1 Main St");
        geocodesTo(40.5, -75.25);
        ((Spinner) sale.findViewById(R.id.typeSpinner)).setSelection(1);
        pickToday(sale);
        sale.findViewById(R.id.saveaddress).performClick();

        assertEquals("Address Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("1 Main St,Springfield,PA", GeocoderShadow.asked);
        assertEquals("1 Main St", column("Address"));
        // Columns are concatenated in SQL so that one string checks latitude 40.5, longitude
        // -75.25, status ACTIVE and type id 1 together.
        assertEquals("40.5|-75.25|ACTIVE|1", column("Latitude || '|' || Longitude || '|' || Status || '|' || TypeID"));
        assertEquals("", text(sale, R.id.addressinput));
        assertEquals("No Date Set", text(sale, R.id.startdatetxt));

        // A next address on the same screen that the geocoder cannot find is not stored at the last one's place.
        GeocoderShadow.reset();
        // After reset the queue is empty, so "Nowhere" geocodes to nothing and the table must
        // still hold only the first row.
        fill(sale, "Nowhere");
        pickToday(sale);
        sale.findViewById(R.id.saveaddress).performClick();
        assertEquals("1 Main St", column("Address"));
    }

    @Test
    public void endDateBeforeStartIsRefused() {
        addsale sale = openFilled("1 Main St");
        // Months are zero-based as in Calendar, and the end day 9 comes before the start day 10.
        pickDate(sale, R.id.pickstart, 2026, 5, 10);
        pickDate(sale, R.id.pickend, 2026, 5, 9);
        assertEquals("Please Correct Dates", latestAlertTitle());
        // Dismissing the alert leaves the end date unset, so its label keeps the placeholder text.
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No Date Set", text(sale, R.id.enddatetxt));

        // Picked in the other order: the start date is checked against the end date too.
        pickDate(sale, R.id.pickend, 2026, 5, 11);
        // The start is still 10 and the end is now 11, so a start of 12 falls after the end and
        // must raise the same alert.
        pickDate(sale, R.id.pickstart, 2026, 5, 12);
        assertTrue(latestAlert().isShowing());
        assertEquals("Please Correct Dates", latestAlertTitle());
    }

    @Test
    public void blankUndatedOrUnlocatedSalesAreNotStored() {
        addsale sale = openFilled("");
        pickToday(sale);
        sale.findViewById(R.id.saveaddress).performClick();
        assertEquals("Error", latestAlertTitle());

        sale = openFilled("1 Main St");
        sale.findViewById(R.id.saveaddress).performClick();
        assertEquals("Date Error", latestAlertTitle());

        sale = openFilled("Nowhere");
        pickToday(sale);
        sale.findViewById(R.id.saveaddress).performClick();
        // alertShown scans every shown dialog rather than only the latest, so this passes even if
        // another dialog follows.
        assertTrue(alertShown("Cannot Locate Address"));

        // The geocoder fails, so the web lookup runs; with no network it gets no coordinates.
        sale = openFilled("1 Main St");
        // A non-null errorMessage makes the shadow call onError instead of returning addresses.
        GeocoderShadow.errorMessage = "geocoder down";
        pickToday(sale);
        sale.findViewById(R.id.saveaddress).performClick();
        assertEquals("Error", latestAlertTitle());
        // An empty string means the addresses table has no rows at all.
        assertEquals("", column("_id"));
    }

    @Test
    public void demoKeepsTwoAddressesAndOffersTheFullVersion() {
        // All three get valid coordinates and dates, so only the demo cap can refuse the third.
        for (String address : new String[] {"1 Main St", "2 Main St", "3 Main St"}) {
            addsale sale = openFilled(address);
            geocodesTo(40.5, -75.25);
            pickToday(sale);
            sale.findViewById(R.id.saveaddress).performClick();
            if (address.startsWith("3")) {
                assertEquals("Demo Version", latestAlertTitle());
                // The positive button opens the store page for the full version, and the form
                // keeps the refused address.
                clickAlert(DialogInterface.BUTTON_POSITIVE);
                assertEquals("market://details?id=com.garagesalelocator",
                        shadowOf(sale).getNextStartedActivity().getData().toString());
                assertEquals("3 Main St", text(sale, R.id.addressinput));
            }
        }
        // Only the first two saves are stored, joined by ";" in _id order.
        assertEquals("1 Main St;2 Main St", column("Address"));
    }

    // Edit from the list opens the sale filled in with its type; Save updates it and returns home.
    @Test
    public void editOpensTheSaleFilledInAndSaveUpdatesIt() {
        sql("INSERT INTO AddressType (Type) VALUES ('Books'), ('Tools')");
        // TypeID 2 is Tools, the second inserted type.
        addSale("1 Main St", today(), today(), 40.01, -75.0, 2);
        navigate list = openList(40.0, -75.0);
        rowAction(list, 0, "Edit");
        addsale sale = startFrom(list, addsale.class);
        assertEquals("Edit Garage Sale Info", text(sale, R.id.AddEdit));
        assertEquals("1 Main St", text(sale, R.id.addressinput));
        assertEquals("Tools", ((Spinner) sale.findViewById(R.id.typeSpinner)).getSelectedItem());

        type(sale, R.id.inputcity, "Shelbyville");
        // No geocode result is queued, so this save must leave the row untouched: city still
        // Springfield and latitude still 40.01.
        sale.findViewById(R.id.saveaddress).performClick();
        assertEquals("Springfield|40.01", column("City || '|' || Latitude"));
        geocodesTo(40.02, -75.0);
        sale.findViewById(R.id.saveaddress).performClick();
        assertEquals("Update Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Shelbyville|40.02|2", column("City || '|' || Latitude || '|' || TypeID"));
        assertEquals(GarageSaleLocator.class.getName(), shadowOf(sale).getNextStartedActivity().getComponent().getClassName());
    }

    // A type added on its screen is offered by the spinner, and deleting it clears it from its sales.
    @Test
    public void typesAreAddedOfferedAndDeleted() {
        addsale sale = openFromHome(addsale.class, R.id.AddSale);
        // The header logo opens the type screen, which startFrom expects next.
        sale.findViewById(R.id.headerlogo).performClick();
        addType types = startFrom(sale, addType.class);
        type(types, R.id.addTypeText, "Books");
        types.findViewById(R.id.btnSaveType).performClick();
        assertEquals("Location Type Saved", latestAlertTitle());
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        // After the saved alert is dismissed, the type screen has started addsale again.
        sale = startFrom(types, addsale.class);
        Spinner spinner = sale.findViewById(R.id.typeSpinner);
        assertEquals("Books", spinner.getItemAtPosition(1));

        addSale("1 Main St", today(), today(), 40.0, -75.0, 1);
        spinner.setSelection(1);
        // Running the main looper lets the spinner's selection callback run before Delete reads
        // which type is chosen.
        idle();
        sale.findViewById(R.id.deleteType).performClick();
        assertEquals("Delete This Type?", latestAlertTitle());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, spinner.getCount());
        assertEquals("null", column("TypeID"));
        sale.findViewById(R.id.deleteType).performClick();
        // With only NONE selectable, Delete offers nothing to remove.
        assertEquals("Nothing to Delete", latestAlertTitle());

        // The sale whose type was deleted still opens for editing, with no type.
        navigate list = openList(40.0, -75.0);
        rowAction(list, 0, "Edit");
        sale = startFrom(list, addsale.class);
        assertEquals("NONE", ((Spinner) sale.findViewById(R.id.typeSpinner)).getSelectedItem());
    }

    @Test
    public void emptyAndDuplicateTypeNamesAreRefused() {
        addsale sale = openFromHome(addsale.class, R.id.AddSale);
        sale.findViewById(R.id.headerlogo).performClick();
        addType types = startFrom(sale, addType.class);
        // Clicking Save with the text field still empty is refused before anything is stored.
        types.findViewById(R.id.btnSaveType).performClick();
        assertEquals("Type Is Empty", latestAlertTitle());
        type(types, R.id.addTypeText, "Books");
        types.findViewById(R.id.btnSaveType).performClick();
        // The second save of the same name is refused.
        types.findViewById(R.id.btnSaveType).performClick();
        assertEquals("Type Already Exists", latestAlertTitle());
    }
}
