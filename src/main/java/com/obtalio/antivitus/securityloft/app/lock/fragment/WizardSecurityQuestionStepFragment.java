/*
 * Inflates the email step layout and forwards a tap on its save button to the host activity. It
 * passes itself, so the host can read the email field from this fragment's view.
 */
package com.obtalio.antivitus.securityloft.app.lock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.master.security.antivirus.R;

import applock.core.SecurityEmailListener;

/**
 * The security email step: its button hands the fragment, whose view holds R.id.security_email,
 * to the activity's SecurityEmailListener.
 */
public class WizardSecurityQuestionStepFragment extends Fragment
{
	private int stepType;
	
	/** The wizard step that this fragment stands for. */
	public void setStepType(int stepType)
	{
		this.stepType = stepType;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_wizard_security_question, container, false);
		// The cast to SecurityEmailListener happens at tap time, so a host that lacks the
		// interface fails only when the button is pressed.
		view.findViewById(R.id.security_email_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SecurityEmailListener)getActivity()).saveSecurityEmail(WizardSecurityQuestionStepFragment.this);
			}
		});
		return view;
	}
}
