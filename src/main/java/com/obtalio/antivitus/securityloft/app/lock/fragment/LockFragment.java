package com.obtalio.antivitus.securityloft.app.lock.fragment;

import android.support.v4.app.Fragment;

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
	
	/** The argument "white_theme": light marks, for a dark screen. */
	protected boolean isWhiteTheme()
	{
		return getArguments() != null && getArguments().getBoolean("white_theme");
	}
	
	protected void notifyTouchStart()
	{
		if(touchStartListener != null){
			touchStartListener.showTouchPrompt();
		}
	}
	
	protected void submitPassword(String password)
	{
		((PasswordInputListener)getActivity()).handlePasswordInput(password);
	}
}
