/*
 * Wraps the default SharedPreferences with the locked-package set and the lock switch.
 * AppLockSettings and AppLockService both read through it, and each getInstance call builds a
 * fresh wrapper over the same store. The list is stored as a string set, so order is lost and
 * duplicates collapse.
 */
package common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app lock's preferences, in the default SharedPreferences that the settings screen writes:
 * the locked packages and whether locking is on.
 */
public class AppLockPrefs {
    private static final String LOCKED_APPS = "locked_apps";
    /** The key of the settings screen's switch. */
    private static final String LOCK_ENABLED = "lock_enabled";

    private final SharedPreferences prefs;

    private AppLockPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static AppLockPrefs getInstance(Context context) {
        return new AppLockPrefs(context);
    }

    /** The locked package names, empty when none is locked. */
    public String[] getLockedApps() {
        // The set is turned into an array instead of being handed out, since a set returned by
        // getStringSet must not be changed by callers.
        Set<String> lockedApps = prefs.getStringSet(LOCKED_APPS, new HashSet<String>());
        return lockedApps.toArray(new String[0]);
    }

    public void setLockedApps(String[] lockedApps) {
        // Duplicate names collapse: {a, a, b} is stored as two names. An empty array stores an
        // empty set, which reads back as an empty array.
        prefs.edit().putStringSet(LOCKED_APPS, new HashSet<>(Arrays.asList(lockedApps))).apply();
    }

    /** On until the user turns it off in the settings screen. */
    public boolean isLockEnabled() {
        // The default of true means locking works before the switch has ever been touched.
        return prefs.getBoolean(LOCK_ENABLED, true);
    }
}
