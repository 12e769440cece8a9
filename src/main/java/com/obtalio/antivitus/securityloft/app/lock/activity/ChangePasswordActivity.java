/*
 * Walks the user through setting a new pattern or PIN by entering it twice. onCreate reads the
 * keyboard type from the launching intent and puts either a gesture keypad or a numeric keypad
 * fragment in the touch_keypad container. That fragment reports finished input to
 * handlePasswordInput and touch starts to showTouchPrompt. firstPattern and firstPin hold the
 * first entry between these calls, so both the prompt text and the save step depend on whether
 * they are null. A matching second entry is stored through AppLockSettings and closes the
 * activity.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.obtalio.antivitus.securityloft.app.lock.fragment.LockFragment;
import com.obtalio.antivitus.securityloft.app.lock.fragment.LockScreenGestureFragment;
import com.obtalio.antivitus.securityloft.app.lock.fragment.LockScreenNumberFragment;
import com.master.security.antivirus.R;

import applock.core.AppLockSettings;
import applock.core.LockInputListener;
import applock.core.PasswordInputListener;

public class ChangePasswordActivity extends AppCompatActivity
	implements LockInputListener, PasswordInputListener
{
	/**
	 * First accepted pattern, or null while the first entry is still awaited; set by
	 * handlePasswordInput and cleared by onBackPressed.
	 */
	private String firstPattern = null;
	/**
	 * Plays the same role as firstPattern, but for the numeric keypad.
	 */
	private String firstPin = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.applock_change_password);
		setSupportActionBar(toolbar);
		
		ActionBar actionBar = getSupportActionBar();
		if(actionBar!=null){
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		
		TextView tvPrompt = (TextView)findViewById(R.id.password_prompt);
		
		Intent intent = getIntent();
		// Without an intent the gesture keypad is used. The extra's key is a string resource, so a
		// caller must use that same resource; for example, passing 0 under it gives the numeric
		// keypad.
		int keyboardType = (intent==null ? 1 : intent.getIntExtra(
				getResources().getString(R.string.applock_keyboard_type),
				1));
		
		// type 1 selects the gesture keypad, anything else the numeric one
		LockFragment fragment;
		if(keyboardType==1){
			fragment = new LockScreenGestureFragment();
			((LockScreenGestureFragment)fragment).setPrimaryColor(R.color.normal_color);
			((LockScreenGestureFragment)fragment).setSecondaryColor(R.color.normal_color);
			((LockScreenGestureFragment)fragment).setOnTouchStartListener(this);
			tvPrompt.setText(R.string.applock_first_pattern);
		}
		else{
			fragment = new LockScreenNumberFragment();
			((LockScreenNumberFragment)fragment).setOnTouchStartListener(this);
			tvPrompt.setText(R.string.applock_first_pin);
		}
		
		// replace rather than add, so the container holds exactly one keypad, which the callbacks
		// below look up again by this id.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.touch_keypad, fragment);
		fragmentTransaction.commit();
	}
	
	@Override
	public void handlePasswordInput(String password)
	{
		TextView tvPrompt = (TextView)findViewById(R.id.password_prompt);
		Fragment fragment = getSupportFragmentManager()
				.findFragmentById(R.id.touch_keypad);
		
		// The keypad kind is decided from the fragment type at call time, not from a stored flag,
		// so the branch always follows whatever fragment sits in touch_keypad.
		if(fragment instanceof LockScreenGestureFragment){
			LockScreenGestureFragment gestureFragment = (LockScreenGestureFragment)fragment;
			
			// Only patterns are length-checked. A pattern shorter than the
			// applock_max_password_length value is refused and firstPattern is left unchanged, so
			// the same step starts over.
			if(password.length()<getResources().getInteger(R.integer.applock_max_password_length)){
				gestureFragment.showError();
				tvPrompt.setText(R.string.applock_error_at_least_4);
			}
			else if(firstPattern==null){
				firstPattern = password;
				gestureFragment.resetInput();
				tvPrompt.setText(R.string.applock_confirm_pattern);
			}
			else if(!firstPattern.equals(password)){
				gestureFragment.showError();
				tvPrompt.setText(R.string.applock_try_again);
			}
			else{
				// Both entries are equal, so either one can be saved; finishing ends the flow.
				AppLockSettings.getInstance(this).setPatternPassword(firstPattern);
				finish();
			}
		}
		else if(fragment instanceof LockScreenNumberFragment){
			LockScreenNumberFragment numberFragment = (LockScreenNumberFragment)fragment;
			
			// PINs get no length check, so any string the numeric keypad delivers is accepted as
			// the first entry.
			if(firstPin==null){
				firstPin = password;
				numberFragment.resetInput();
				tvPrompt.setText(R.string.applock_confirm_pin);
			}
			else if(!firstPin.equals(password)){
				numberFragment.showError();
				tvPrompt.setText(R.string.applock_error_wrong_pin);
			}
			else{
				AppLockSettings.getInstance(this).setPinPassword(firstPin);
				finish();
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first discards an already entered first password; only
		// without one does it leave the screen.
		
		TextView tvPrompt = (TextView)findViewById(R.id.password_prompt);
		Fragment fragment = getSupportFragmentManager()
				.findFragmentById(R.id.touch_keypad);
		
		if(fragment instanceof LockScreenGestureFragment){
			if(firstPattern!=null){
				firstPattern = null;
				tvPrompt.setText(R.string.applock_first_pattern);
				
				((LockScreenGestureFragment)fragment).resetInput();
			} else{
				super.onBackPressed();
			}
		}
		else if(fragment instanceof LockScreenNumberFragment){
			if(firstPin!=null){
				firstPin = null;
				tvPrompt.setText(R.string.applock_first_pin);
				
				((LockScreenNumberFragment)fragment).resetInput();
			} else{
				super.onBackPressed();
			}
		}
		else{
			// With no known keypad in the container, Back behaves as usual.
			super.onBackPressed();
		}
	}
	
	@Override
	public void showTouchPrompt(){
		TextView tvPrompt = (TextView)findViewById(R.id.password_prompt);
		Fragment fragment = getSupportFragmentManager()
				.findFragmentById(R.id.touch_keypad);
		
		if(fragment instanceof LockScreenGestureFragment){
			// While a pattern is being drawn, the prompt switches to the release-finger text;
			// handlePasswordInput later replaces it with the next step's text.
			tvPrompt.setText(R.string.applock_release_finger);
		}
		else if(fragment instanceof LockScreenNumberFragment){
			// For PINs the prompt is restored to the current step's text, which is chosen by
			// whether firstPin is set.
			if(firstPin==null){
				tvPrompt.setText(R.string.applock_first_pin);
			} else{
				tvPrompt.setText(R.string.applock_confirm_pin);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Up finishes without saving anything. Every item is reported as handled, even ones not
		// matched here.
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		
		return true;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
