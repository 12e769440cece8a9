/*
 * Asks for the stored pattern or PIN before a locked app can be used. onCreate picks the keypad
 * and, from API 23, offers the overlay permission screen when drawing over other apps is not
 * allowed. The keypad fragment reports each entry to handlePasswordInput, which compares it with
 * the stored password of the matching kind. On success it broadcasts the locked package name from
 * the launching intent, both system-wide and locally, then finishes. The menu switches between
 * keypads or opens the reset-password wizard, and Back goes to the home screen.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.obtalio.antivitus.securityloft.app.lock.fragment.LockFragment;
import com.obtalio.antivitus.securityloft.app.lock.fragment.LockScreenGestureFragment;
import com.obtalio.antivitus.securityloft.app.lock.fragment.LockScreenNumberFragment;
import com.obtalio.antivitus.securityloft.base.UnLockActivity;
import com.master.security.antivirus.R;

import applock.core.AppLockSettings;
import applock.core.KeypadRetryable;
import applock.core.PasswordInputListener;

public class LockScreenActivity extends UnLockActivity
		implements PasswordInputListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_screen);
		
		String lockPassword = AppLockSettings.getInstance(this).getPatternPassword();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		LockFragment fragment = null;
		// A remembered keypad type wins over the stored passwords. Otherwise a missing or empty
		// pattern means the numeric keypad; for example, a user who only set a PIN first sees
		// digits.
		if(prefs.contains("default_keypad_type")){
			int defaultKeyboardType = prefs.getInt("default_keypad_type", 1);
			
			if(defaultKeyboardType==1)
				fragment = new LockScreenGestureFragment();
			else
				fragment = new LockScreenNumberFragment();
		}
		else if(lockPassword==null || lockPassword.isEmpty()){
			fragment = new LockScreenNumberFragment();
		}
		else{
			fragment = new LockScreenGestureFragment();
		}
		
		Bundle args = new Bundle();
		// The keypad fragment reads white_theme from its arguments.
		args.putBoolean("white_theme", true);
		fragment.setArguments(args);
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.container, fragment);
		fragmentTransaction.commit();
		
		// Overlay permission exists only from API 23, so older versions skip this check. Cancel
		// just dismisses the dialog.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)){
			new AlertDialog.Builder(this)
				.setTitle(R.string.applock_permission_title)
				.setMessage(R.string.applock_permission_can_draw_overlay)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
						// NEW_TASK starts the settings screen in its own task. If the settings
						// screen is missing or the start is refused, the error is only logged.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("package:"+ getPackageName()));
						try{
							startActivity(intent);
						} catch(SecurityException se){
							se.printStackTrace();
						} catch(ActivityNotFoundException ne){
							ne.printStackTrace();
						}
					}
				})
				.setNegativeButton(R.string.applock_cancel, null)
				.show();
		}
	}
	
	@Override
	public void handlePasswordInput(String keyPassword)
	{
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		String lockPassword = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The keypad type is saved on every entry, right or wrong, so the next lock screen opens
		// with the keypad used last. Any fragment that is not the gesture keypad is checked
		// against the PIN.
		if(fragment instanceof LockScreenGestureFragment){
			lockPassword = AppLockSettings.getInstance(this).getPatternPassword();
			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putInt("default_keypad_type", 1);
			prefEditor.apply();
		}
		else{
			lockPassword = AppLockSettings.getInstance(this).getPinPassword();
			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putInt("default_keypad_type", 0);
			prefEditor.apply();
		}
		
		// keyPassword is the receiver here, so a null stored password simply fails the comparison
		// instead of throwing.
		if(keyPassword.equals(lockPassword)){
			// The package name is read from the "locked package name" extra, so whoever starts
			// this activity must set it; without it the broadcast carries a null name.
			Intent data = new Intent().setAction("com.obtalio.applock.applicationpassedtest")
					.putExtra("com.obtalio.applock.extra.package.name", getIntent()
							.getStringExtra("locked package name"));
			sendBroadcast(data);
			// The same intent is sent twice, so that receivers registered with the system and
			// receivers registered with LocalBroadcastManager both learn of the unlock.
			LocalBroadcastManager.getInstance(this).sendBroadcast(data);
			
			finish();
		}
		else if(fragment instanceof KeypadRetryable){
			((KeypadRetryable)fragment).showError();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.lock_screen_activity, menu);
		
		MenuItem item = menu.findItem(R.id.action_change);
		// The item's title names the keypad the user would switch to, not the one now shown.
		if(getSupportFragmentManager().findFragmentById(R.id.container)
				instanceof LockScreenGestureFragment){
			item.setTitle(R.string.applock_numeric_keypad);
		}
		else{
			item.setTitle(R.string.applock_gesture_keypad);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_forget_password) {
			Intent forgotPasswordIntent
					= new Intent(this, ThreeStepWizardActivity.class);
			forgotPasswordIntent.putExtra(getResources().getString(
					R.string.applock_wizard_type),
					getResources().getInteger(R.integer.applock_reset_password_wizard));
			startActivity(forgotPasswordIntent);
			
			return true;
		}
		else if(item.getItemId() == R.id.action_change){
			FragmentManager fragmentManager = getSupportFragmentManager();
			LockFragment fragment = null;
			
			// Each switch builds a fresh fragment. The gesture keypad gets white colours set
			// directly here, instead of through the white_theme argument used in onCreate.
			if(fragmentManager.findFragmentById(R.id.container)
					instanceof LockScreenGestureFragment){
				fragment = new LockScreenNumberFragment();
				item.setTitle(R.string.applock_gesture_keypad);
			} else{
				LockScreenGestureFragment gestureFragment = new LockScreenGestureFragment();
				fragment = gestureFragment;
				gestureFragment.setPrimaryColor(R.color.applock_textWhite);
				gestureFragment.setSecondaryColor(R.color.applock_textWhite);
				item.setTitle(R.string.applock_numeric_keypad);
			}
			
			FragmentTransaction fragmentTransaction
					= fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container, fragment);
			fragmentTransaction.commit();
		}
		
		// The change branch does not return early, so that item also reaches the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		
		if(fragment instanceof LockScreenGestureFragment){
		}
		
		// Back never reveals the locked app: it opens the home screen and finishes this activity.
		Intent i= new Intent();
		i.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		
		finish();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
