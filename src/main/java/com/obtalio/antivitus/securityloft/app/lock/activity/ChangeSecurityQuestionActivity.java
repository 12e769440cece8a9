/*
 * Lets the user replace the stored security email. It shows WizardSecurityQuestionStepFragment
 * with a step type set and waits for the fragment to call saveSecurityEmail through
 * SecurityEmailListener. That call writes the trimmed email to the default shared preferences
 * under "security_email" and closes the screen.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import com.obtalio.antivitus.securityloft.app.lock.fragment.WizardSecurityQuestionStepFragment;
import com.master.security.antivirus.R;

import applock.core.SecurityEmailListener;

public class ChangeSecurityQuestionActivity extends AppCompatActivity
		implements SecurityEmailListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_security_question);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.applock_security_email);
		setSupportActionBar(toolbar);
		
		ActionBar actionBar = getSupportActionBar();
		if(actionBar!=null){
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		
		WizardSecurityQuestionStepFragment fragment = new WizardSecurityQuestionStepFragment();
		// The step type is set before the commit, so the fragment already has it when it builds
		// its view.
		fragment.setStepType(8);
		
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment)
				.commit();
	}
	
	@Override
	public void saveSecurityEmail(Fragment fragment)
	{
		// The fragment's view must already exist, because the email field is read from it. An
		// empty field, or one holding only spaces, saves an empty string after trimming.
		EditText etSecurityEmail = (EditText)fragment.getView()
				.findViewById(R.id.security_email);
		String securityEmail = etSecurityEmail.getText().toString().trim();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString("security_email", securityEmail);
		// apply writes in the background, so finish does not wait for the write to reach disk.
		prefEditor.apply();
		
		finish();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		
		// Only Up is handled here; other items return false and get the default handling.
		if(item.getItemId() == android.R.id.home){
			finish();
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
