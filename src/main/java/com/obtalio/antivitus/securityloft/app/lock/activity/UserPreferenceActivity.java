/*
 * Inflates the preference hierarchy once in onCreate. The framework saves whatever the user
 * changes to the default SharedPreferences, which is the store AppLockPrefs reads for the lock
 * switch.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.master.security.antivirus.R;

/**
 * The settings: the lock switch that AppLockPrefs.isLockEnabled reads, and the entries that open
 * the change-password and security-email screens (res/xml/preferences.xml).
 */
public class UserPreferenceActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
