/*
 * Holds what the pattern and number keypads share: an optional touch listener, the choice of mark
 * colour from the fragment arguments, and the hand-off of a finished entry to the host. Subclasses
 * call notifyTouchStart when a touch begins and submitPassword when an entry is complete.
 */
package com.obtalio.antivitus.securityloft.app.lock.fragment;

import android.support.v4.app.Fragment;

import com.master.security.antivirus.R;

import applock.core.LockInputListener;
import applock.core.PasswordInputListener;

/**
 * Base of the keypads. A complete input goes to the hosting activity's
 * PasswordInputListener.handlePasswordInput.
 */
public abstract class LockFragment extends Fragment
{
	private LockInputListener touchStartListener;
	
	public void setOnTouchStartListener(LockInputListener listener)
	{
		touchStartListener = listener;
	}
	
	/** Clears the input, ready for a new one. */
	public abstract void resetInput();
	
	/**
	 * The colour resource of the keypad's marks: light with the argument "white_theme", for a dark
	 * screen, else the normal colour.
	 */
	protected int markColorId()
	{
		// A missing argument Bundle counts as the normal theme, so a keypad created without
		// arguments still draws.
		return getArguments() != null && getArguments().getBoolean("white_theme")
				? R.color.applock_textWhite : R.color.normal_color;
	}
	
	protected void notifyTouchStart()
	{
		// No listener is required. Without one, a touch start is simply ignored.
		if(touchStartListener != null){
			touchStartListener.showTouchPrompt();
		}
	}
	
	/**
	 * The host activity must implement PasswordInputListener, or the cast in this method throws
	 * ClassCastException.
	 */
	protected void submitPassword(String password)
	{
		((PasswordInputListener)getActivity()).handlePasswordInput(password);
	}
}
