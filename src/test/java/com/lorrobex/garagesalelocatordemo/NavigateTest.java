/*
 * Tests the navigate screen, which lists stored sales nearest first from the device's location and
 * reacts to new fixes. Sales are inserted straight into the table, and openList sets the device's
 * position, opens the screen from the home screen and delivers the same fix. The checks read the
 * listed rows (address, distance in miles, status) and the stored statuses. They cover status
 * changes driven by dates and visits, the status and type filters, the location-updates toggle,
 * empty and over-limit tables, the long-press row menu and the map screen.
 */
package com.lorrobex.garagesalelocatordemo;

import static com.lorrobex.garagesalelocatordemo.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

    /**
     * Clicks the sale row past the headers and returns the URI of the navigation intent that the
     * tap started.
     */
    private static String tapped(navigate list, int row) {
        ListView lv = list.getListView();
        int position = lv.getHeaderViewsCount() + row;
        lv.performItemClick(lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
        return shadowOf(list).getNextStartedActivity().getData().toString();
    }

    // Sales are listed nearest first, with distances in miles, and a tap starts navigation.
    @Test
    public void listsSalesByDistanceAndTapNavigates() {
        // A locale whose decimal separator is a comma; the expected distances still use a dot.
        Locale.setDefault(Locale.GERMANY);
        addSale("Far", today(), today(), 40.1, -75.0, null);
        addSale("Near #2", today(), today(), 40.01, -75.0, null);
        navigate list = openList(40.0, -75.0);

        // One degree of latitude is about 69 miles, so 0.01 degrees gives 0.69 and 0.1 degrees
        // 6.899, nearest first.
        assertEquals("Near #2 0.69 ACTIVE;Far 6.899 ACTIVE", listed(list));
        // The space and the # of the address are URL-encoded as %20 and %23 in the navigation
        // query.
        assertEquals("google.navigation:q=Near%20%232,Springfield,PA", tapped(list, 0));
    }

    @Test
    public void aNewFixRelistsTheSalesByTheirNewDistances() {
        addSale("Near", today(), today(), 40.01, -75.0, null);
        addSale("Far", today(), today(), 40.1, -75.0, null);
        navigate list = openList(40.0, -75.0);

        deviceMovesTo(40.09, -75.0);
        // From 40.09 the old far sale is 0.01 degrees away (0.69) and the near one 0.08 degrees
        // (5.52), so the order flips.
        assertEquals("Far 0.69 ACTIVE;Near 5.52 ACTIVE", listed(list));
    }

    @Test
    public void statusesFollowDatesAndVisitsUnlessSetByHand() {
        addSale("Past", "1-1-2020", "1-2-2020", 40.1, -75.0, null);
        addSale("Here", today(), today(), 40.0, -75.0, null);
        sql("UPDATE addresses SET Status='INACTIVE - Manual' WHERE Address='Past'");
        openList(40.0, -75.0);
        // The hand-set status survives the recalculation, while the sale at the device's location
        // and dated today becomes VISITED.
        assertEquals("INACTIVE - Manual;VISITED", column("Status"));

        sql("UPDATE addresses SET Status='ACTIVE' WHERE Address='Past'");
        sql("DELETE FROM addresses WHERE Address='Here'");
        addSale("Later", "1-1-2099", "1-2-2099", 40.1, -75.0, null);
        openList(40.0, -75.0);
        // With the hand-set status reset, past dates make Past INACTIVE, and dates not yet begun
        // make Later INACTIVE too.
        assertEquals("INACTIVE;INACTIVE", column("Status"));
    }

    @Test
    public void statusAndTypeSpinnersFilterTheList() {
        sql("INSERT INTO AddressType (Type) VALUES ('Books')");
        addSale("Near", today(), today(), 40.01, -75.0, 1);
        addSale("Far", "1-1-2020", "1-2-2020", 40.1, -75.0, null);
        navigate list = openList(40.0, -75.0);
        Spinner status = list.findViewById(R.id.statusSpinner);
        Spinner types = list.findViewById(R.id.navTypeSpinner);

        assertEquals("ACTIVE", status.getSelectedItem().toString());
        // The status filter starts on ACTIVE, so the inactive past sale is hidden.
        assertEquals("Near 0.69 ACTIVE", listed(list));
        status.setSelection(1);
        idle();
        // Position 1 of the status spinner shows both active and inactive sales.
        assertEquals("Near 0.69 ACTIVE;Far 6.899 INACTIVE", listed(list));
        // Two entries: the "ALL" entry plus the one stored type.
        assertEquals(2, types.getCount());
        types.setSelection(1);
        idle();
        assertEquals("Near 0.69 ACTIVE", listed(list));
        // A type chosen on one visit does not filter the next one by the "ALL" entry.
        assertEquals("Near 0.69 ACTIVE", listed(openList(40.0, -75.0)));
    }

    @Test
    public void toggleStopsAndRestartsLocationUpdates() {
        addSale("Near", today(), today(), 40.01, -75.0, null);
        LocationManager lm = locationManager();
        navigate list = openList(40.0, -75.0);
        ToggleButton toggle = list.findViewById(R.id.toggleButton1);
        // The Refresh button stays hidden while distance updates are on by default.
        assertEquals(View.GONE, list.findViewById(R.id.refresh).getVisibility());
        toggle.performClick();
        // Switching the toggle off removes every location listener; switching it on registers one
        // again.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        toggle.performClick();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void emptyOverLimitOrNoFixAreReported() {
        openList(40.0, -75.0);
        assertEquals("No Address In Database", latestAlertTitle());

        addSale("A", today(), today(), 40.1, -75.0, null);
        addSale("B", today(), today(), 40.2, -75.0, null);
        addSale("C", today(), today(), 40.3, -75.0, null);
        openList(40.0, -75.0);
        // Three stored sales exceed the demo limit of two.
        assertEquals("Demo Version Only", latestAlertTitle());

        sql("DELETE FROM addresses WHERE Address='C'");
        LocationManager lm = locationManager();
        // With no last known fix the screen has no location at start.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        navigate list = openFromHome(navigate.class, R.id.Navigate);
        assertEquals("Could Not Get Your GPS Location", latestAlertTitle());
        // Updates turned back on list the sales from the first fix that arrives.
        ToggleButton toggle = list.findViewById(R.id.toggleButton1);
        toggle.performClick();
        toggle.performClick();
        deviceMovesTo(40.0, -75.0);
        // The first delivered fix lists A and B, 0.1 and 0.2 degrees away.
        assertEquals("A 6.899 ACTIVE;B 13.799 ACTIVE", listed(list));
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        // Pressing the negative button on the GPS alert leaves no location listener registered.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    // The long-press menu edits, deletes, deactivates and activates a row.
    @Test
    public void rowActionsChangeTheRowAndTheList() {
        addSale("Near", today(), today(), 40.01, -75.0, null);
        addSale("Far", today(), today(), 40.1, -75.0, null);
        navigate list = openList(40.0, -75.0);

        rowAction(list, 0, "Edit");
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(addsale.class.getName(), edit.getComponent().getClassName());
        // The Edit intent carries the row id "1" as a string extra under a null key.
        assertEquals("1", edit.getExtras().getString(null));
        rowAction(list, 1, "Deactivate");
        assertEquals("ACTIVE;INACTIVE - Manual", column("Status"));
        // A manual deactivation sets "INACTIVE - Manual", so the ACTIVE filter hides Far.
        assertEquals("Near 0.69 ACTIVE", listed(list));
        list = openList(40.0, -75.0);
        ((Spinner) list.findViewById(R.id.statusSpinner)).setSelection(1);
        idle();
        // With all statuses shown, Far is row 1 again; activating it by hand sets "ACTIVE -
        // Manual".
        rowAction(list, 1, "Activate");
        assertEquals("ACTIVE;ACTIVE - Manual", column("Status"));
        rowAction(list, 0, "Delete");
        assertEquals("Far", column("Address"));
        // The hand-set status stays on the list after Near is deleted.
        assertEquals("Far 6.899 ACTIVE - Manual", listed(list));
    }

    // The map puts a marker per listed sale, and an info-window click starts navigation.
    @Test
    public void mapMarksEachSaleAndNavigatesFromAMarker() {
        addSale("Near", today(), today(), 40.01, -75.0, null);
        addSale("Far #2", today(), today(), 40.1, -75.0, null);
        navigate list = openList(40.0, -75.0);
        // The map image is found inside the list view, in its header, not among the sale rows.
        list.getListView().findViewById(R.id.mapimage).performClick();
        showmap map = startFrom(list, showmap.class);

        GoogleMap shown = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(2, shown.markers.size());
        assertEquals("Near,Springfield,PA", shown.markers.get(0).getTitle());
        // The camera centres on the nearest sale, at 40.01.
        assertEquals(40.01, shown.cameraTarget.latitude, 1e-9);
        shown.infoWindowClickListener.onInfoWindowClick(shown.markers.get(1));
        assertEquals("google.navigation:q=Far%20%232,Springfield,PA", shadowOf(map).getNextStartedActivity().getData().toString());
    }
}
