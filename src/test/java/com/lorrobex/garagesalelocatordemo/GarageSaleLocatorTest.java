/*
 * Checks the home screen from the launcher's side: the package's launcher activity resolves to
 * GarageSaleLocator, and each of its three buttons and the first options-menu item start the
 * add-sale, navigate, help and preferences screens. Back on the home screen moves the task to the
 * background instead of finishing it. Finally the help screen, built from the intent the Help
 * button recorded, is checked to show its help text.
 */
package com.lorrobex.garagesalelocatordemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GarageSaleLocatorTest {

    // Started as the launcher starts it: each button and the options menu open their screen; Back keeps it.
    @Test
    public void launcherHomeScreenStartsEachScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // MATCH_ALL asks the package manager to return every activity matching the launcher
        // intent; the first match must be the home screen.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        assertEquals(GarageSaleLocator.class.getName(), launcher.activityInfo.name);

        GarageSaleLocator home = Robolectric.buildActivity(GarageSaleLocator.class).setup().get();
        home.findViewById(R.id.AddSale).performClick();
        assertEquals(addsale.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.Navigate).performClick();
        assertEquals(navigate.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.Help).performClick();
        // Kept so the help screen below is built from the very intent the button sent.
        Intent helpIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(help.class.getName(), helpIntent.getComponent().getClassName());
        // Menu item 0 opens the settings screen.
        shadowOf(home).clickMenuItem(0);
        assertEquals(preferences.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        // Back sends the task to the background while the activity keeps running.
        assertFalse(home.isFinishing());

        // The help screen shows its text.
        help helpScreen = Robolectric.buildActivity(help.class, helpIntent).setup().get();
        assertEquals(helpScreen.getString(R.string.help_text),
                ((TextView) helpScreen.findViewById(R.id.helptext)).getText().toString());
    }
}
