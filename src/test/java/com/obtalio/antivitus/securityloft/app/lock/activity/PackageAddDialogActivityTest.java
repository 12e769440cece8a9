/*
 * Checks PackageAddDialogActivity, which is opened with a package: URI and asks whether to lock
 * that app. The tests install a fake package in Robolectric's package manager to supply the label
 * and listen on LocalBroadcastManager for the list-refresh action. They then click OK or Cancel
 * and read the locked list back from AppLockPrefs. A package that is already in that list makes
 * the activity finish during setup, before any click.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.master.security.antivirus.R;

import common.util.AppLockPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageAddDialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Adds an app with the given label to Robolectric's package manager. */
    private static void installApp(String packageName, String label) {
        // nonLocalizedLabel supplies the label directly, so "Chat" needs no string resource.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private PackageAddDialogActivity open(String packageName) {
        // The package name arrives as the intent data, in the same package: URI form that
        // ACTION_PACKAGE_ADDED carries, for example package:com.example.chat.
        return Robolectric.buildActivity(PackageAddDialogActivity.class,
                new Intent().setData(Uri.parse("package:" + packageName))).setup().get();
    }

    @Test
    public void okLocksTheNewAppAndRefreshesTheList() {
        installApp("com.example.chat", "Chat");
        // Final so the anonymous receiver can record each refresh broadcast it receives.
        final List<Intent> refreshes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter("AppListActivity.need_refresh"));

        PackageAddDialogActivity activity = open("com.example.chat");
        assertEquals("Lock Chat?", ((TextView) activity.findViewById(R.id.lock_dlg_title)).getText().toString());
        activity.findViewById(R.id.dlg_ok).performClick();
        // LocalBroadcastManager delivers through a handler on the main looper, so this must run
        // before the refreshes are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // The locked list must hold exactly the new package, and exactly one refresh must have
        // been delivered.
        assertArrayEquals(new String[]{"com.example.chat"}, AppLockPrefs.getInstance(app).getLockedApps());
        assertEquals(1, refreshes.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAlreadyLockedAppClosesAtOnce() {
        AppLockPrefs.getInstance(app).setLockedApps(new String[]{"com.example.chat"});
        // Setup alone must finish the activity when the package is already locked.
        assertTrue(open("com.example.chat").isFinishing());
    }

    @Test
    public void anUnknownAppIsTitledNewAppAndCancelLocksNothing() {
        // No package by this name is installed, so the title falls back to "New App".
        PackageAddDialogActivity activity = open("com.example.gone");
        assertEquals("Lock New App?", ((TextView) activity.findViewById(R.id.lock_dlg_title)).getText().toString());
        activity.findViewById(R.id.dlg_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Cancel must leave the stored locked list empty.
        assertEquals(0, AppLockPrefs.getInstance(app).getLockedApps().length);
    }
}
