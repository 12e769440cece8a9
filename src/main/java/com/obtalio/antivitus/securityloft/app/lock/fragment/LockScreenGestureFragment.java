/*
 * Wraps a PatternView built in code and connects it to the LockFragment plumbing. A pattern start
 * becomes a touch notification and a finished pattern becomes a submitted password. Dot and line
 * colours come from the setters if they are called before the view is created, and otherwise from
 * markColorId. Lines of a wrong entry are drawn in the error colour.
 */
package com.obtalio.antivitus.securityloft.app.lock.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtalio.antivitus.securityloft.app.lock.view.PatternView;
import com.master.security.antivirus.R;

import applock.core.KeypadRetryable;

/**
 * The pattern keypad.
 */
public class LockScreenGestureFragment extends LockFragment
		implements KeypadRetryable, PatternView.OnPatternListener
{
	private int primaryColor;
	private int secondaryColor;
	private PatternView patternView;
	
	/** The colour resource of the dots. */
	public void setPrimaryColor(int colorId)
	{
		primaryColor = colorId;
	}
	
	/** The colour resource of the line. */
	public void setSecondaryColor(int colorId)
	{
		secondaryColor = colorId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		int defaultColor = markColorId();
		// A colour id of 0 means unset, since 0 is never a valid resource id. For example, if only
		// setPrimaryColor is called, the line falls back to the theme colour.
		patternView = new PatternView(getContext(),
				ContextCompat.getColor(getContext(), primaryColor != 0 ? primaryColor : defaultColor),
				ContextCompat.getColor(getContext(), secondaryColor != 0 ? secondaryColor : defaultColor),
				ContextCompat.getColor(getContext(), R.color.applock_error));
		patternView.setOnPatternListener(this);
		return patternView;
	}
	
	@Override
	public void onPatternStart()
	{
		notifyTouchStart();
	}
	
	@Override
	public void onPatternDetected(String pattern)
	{
		submitPassword(pattern);
	}
	
	@Override
	public void showError()
	{
		// patternView exists only after onCreateView, so showError and resetInput must not be
		// called before the view is made.
		patternView.setError();
	}
	
	@Override
	public void resetInput()
	{
		patternView.clear();
	}
}
