/*
 * Starts AppLockService with one locked package and feeds it foreground events through the shadow
 * UsageStatsManager. It then advances the main looper so the service's pending check runs, and
 * reads back whatever activity the service started. The tests cover four cases: the lock screen
 * being launched, a pass broadcast releasing the package until another app comes to the front, the
 * lock_enabled switch, and the response to a package-added broadcast.
 */
package com.obtalio.antivitus.securityloft.app.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.obtalio.antivitus.securityloft.app.lock.activity.LockScreenActivity;
import com.obtalio.antivitus.securityloft.app.lock.activity.PackageAddDialogActivity;

import common.util.AppLockPrefs;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startService() {
        AppLockPrefs.getInstance(app).setLockedApps(new String[]{"com.example.bank"});
        Robolectric.setupService(AppLockService.class);
    }

    /** Brings the package to the front and returns the activity that the service started, if any. */
    private Intent bringToFront(String packageName) {
        // The event time is wall-clock milliseconds, the same base that UsageStatsManager
        // timestamps use.
        long time = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                packageName, time, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // The service reads the events before the real time of its check: let the clock pass this one.
        while (System.currentTimeMillis() <= time) {
            Thread.yield();
        }
        // Moves the main looper's clock forward by one second, which runs any work posted within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Removes and returns the oldest unread started activity, or null when the service started
        // none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aLockedAppInFrontStartsTheLockScreenUntilItPasses() {
        Intent lock = bringToFront("com.example.bank");
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.bank", lock.getStringExtra("locked package name"));

        // Bringing this app itself to the front must start nothing.
        assertNull(bringToFront(app.getPackageName()));
        // A pass broadcast for the package, sent through LocalBroadcastManager, releases it, so
        // its next return to the front is not locked.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.obtalio.applock.applicationpassedtest")
                .putExtra("com.obtalio.applock.extra.package.name", "com.example.bank"));
        assertNull(bringToFront("com.example.bank"));

        // Another app coming to the front ends the release, so the bank app is locked again on its
        // next return.
        assertNull(bringToFront("com.example.news"));
        assertEquals("com.example.bank", bringToFront("com.example.bank").getStringExtra("locked package name"));
    }

    @Test
    public void nothingIsLockedWhileLockingIsOff() {
        // Setting lock_enabled to false in the default preferences switches locking off for the
        // running service.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("lock_enabled", false).apply();
        assertNull(bringToFront("com.example.bank"));
    }

    @Test
    public void anAddedPackageOpensTheLockQuestion() {
        // Sent as a global broadcast with a package: URI. Idling delivers it to the service's
        // receiver, which is expected to start the dialog with the same data.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageAddDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("package:com.example.chat", dialog.getDataString());
    }
}
