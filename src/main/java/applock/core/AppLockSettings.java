/*
 * Keeps the lock's pattern and PIN in the default SharedPreferences and answers or extends the
 * locked-package list held by AppLockPrefs. Each getInstance call builds a new object over the
 * same default store, so instances share state only through that store. A write made with apply is
 * seen at once by any later read in the process, so the lock service and the app list agree
 * without passing objects around.
 */
package applock.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import common.util.AppLockPrefs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The lock's passwords, and the locked packages, which it keeps in AppLockPrefs' store so that the
 * app list sees a package locked here.
 */
public class AppLockSettings
{
	private static final String PATTERN_PASSWORD = "pattern_password";
	private static final String PIN_PASSWORD = "pin_password";
	
	private final Context context;
	private final SharedPreferences prefs;
	
	private AppLockSettings(Context context)
	{
		// The application context is kept so that holding an instance does not hold the caller's
		// activity alive.
		this.context = context.getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
	}
	
	public static AppLockSettings getInstance(Context context)
	{
		return new AppLockSettings(context);
	}
	
	/** The pattern as the string of its dots, or null until one is set. */
	public String getPatternPassword()
	{
		return prefs.getString(PATTERN_PASSWORD, null);
	}
	
	public void setPatternPassword(String password)
	{
		prefs.edit().putString(PATTERN_PASSWORD, password).apply();
	}
	
	/** The PIN, or null until one is set. */
	public String getPinPassword()
	{
		return prefs.getString(PIN_PASSWORD, null);
	}
	
	public void setPinPassword(String password)
	{
		prefs.edit().putString(PIN_PASSWORD, password).apply();
	}
	
	public boolean isPackageLocked(String packageName)
	{
		// The whole list is read again on every call, so a lock saved through AppLockPrefs
		// elsewhere is seen at once.
		return Arrays.asList(AppLockPrefs.getInstance(context).getLockedApps()).contains(packageName);
	}
	
	public void lockPackage(String packageName)
	{
		AppLockPrefs lockPrefs = AppLockPrefs.getInstance(context);
		// Copying into a HashSet makes a repeat lock harmless: locking a package that is already
		// locked still leaves a single entry for it.
		Set<String> lockedApps = new HashSet<>(Arrays.asList(lockPrefs.getLockedApps()));
		lockedApps.add(packageName);
		lockPrefs.setLockedApps(lockedApps.toArray(new String[0]));
	}
}
