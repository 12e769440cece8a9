/*
 * Collects digits from the Button children of the inflated layout into a StringBuilder and mirrors
 * them as dots in pinDisplay. When the count reaches the configured maximum, the PIN is submitted.
 * A later showError colours the dots with the error colour; the next key then clears the entry and
 * starts a new one.
 */
package com.obtalio.antivitus.securityloft.app.lock.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.master.security.antivirus.R;

import applock.core.KeypadRetryable;

/**
 * The number keypad: keys 0-9 and delete, and a dot for each digit that is in. The PIN is handed
 * on when R.integer.applock_max_password_length digits are in.
 */
public class LockScreenNumberFragment extends LockFragment
		implements KeypadRetryable, View.OnClickListener
{
	/**
	 * The digits typed so far. Its length never exceeds the maximum, because onClick stops
	 * appending there.
	 */
	private final StringBuilder pin = new StringBuilder();
	/**
	 * Set by showError and cleared by resetInput. While it is set, showPin uses the error colour.
	 */
	private boolean error;
	private TextView pinDisplay;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup keys = (ViewGroup)inflater.inflate(R.layout.fragment_lock_number, container, false);
		// Only direct children that are Buttons get the click listener; the display and any other
		// views are skipped.
		for(int i = 0; i < keys.getChildCount(); i++){
			if(keys.getChildAt(i) instanceof Button){
				keys.getChildAt(i).setOnClickListener(this);
			}
		}
		pinDisplay = (TextView)keys.findViewById(R.id.pin_display);
		showPin();
		return keys;
	}
	
	@Override
	public void onClick(View v)
	{
		int maxLength = getResources().getInteger(R.integer.applock_max_password_length);
		// The touch prompt fires on every key, delete included.
		notifyTouchStart();
		// A wrong PIN stays on show until the next key, which starts a new one.
		if(error){
			resetInput();
		}
		if(v.getId() == R.id.key_delete){
			// Delete on an empty entry changes nothing but still redraws.
			if(pin.length() > 0){
				pin.deleteCharAt(pin.length() - 1);
			}
			showPin();
		}
		else if(pin.length() < maxLength){
			// The button's label is appended as the digit, so each digit key's text is exactly
			// what ends up in the PIN.
			pin.append(((Button)v).getText());
			showPin();
			// Submission happens exactly at the maximum. With a maximum of 4, the fourth digit
			// hands on "4321" at once. After that, further digits are ignored until delete,
			// resetInput or an error clears room.
			if(pin.length() == maxLength){
				submitPassword(pin.toString());
			}
		}
	}
	
	private void showPin()
	{
		StringBuilder dots = new StringBuilder();
		for(int i = 0; i < pin.length(); i++){
			dots.append('\u25CF');
		}
		pinDisplay.setText(dots);
		// The error colour wins over the theme colour until resetInput clears the flag.
		int color = error ? R.color.applock_error : markColorId();
		pinDisplay.setTextColor(ContextCompat.getColor(getContext(), color));
	}
	
	@Override
	public void showError()
	{
		error = true;
		showPin();
	}
	
	@Override
	public void resetInput()
	{
		error = false;
		pin.setLength(0);
		showPin();
	}
}
