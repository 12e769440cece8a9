/*
 * Handles the email step of the forgot-password flow by comparing the typed email with the one
 * saved under "security_email" in the default SharedPreferences. A match opens
 * ChangePasswordActivity with keyboard type 1, which is the pattern keypad, and closes this
 * screen. A mismatch puts an error on the field and keeps the user on the step.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.master.security.antivirus.R;

/**
 * The forgot-password wizard. Step 1 asks for the security email; when it matches the saved one,
 * steps 2 and 3 draw the new pattern twice in ChangePasswordActivity, which replaces the pattern
 * password.
 */
public class ThreeStepWizardActivity extends ChangeSecurityQuestionActivity
{
	@Override
	public void saveSecurityEmail(Fragment fragment)
	{
		EditText etSecurityEmail = (EditText)fragment.getView().findViewById(R.id.security_email);
		// Surrounding spaces are trimmed. After that the match must be exact and is
		// case-sensitive.
		String securityEmail = etSecurityEmail.getText().toString().trim();
		
		// If no email was ever saved, the stored value is null and equals on a non-null string
		// returns false, so the step always fails.
		if(securityEmail.equals(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("security_email", null))){
			startActivity(new Intent(this, ChangePasswordActivity.class)
					.putExtra(getResources().getString(R.string.applock_keyboard_type), 1));
			// Finishing here keeps the email step off the back stack, so pressing back from the
			// new screen does not return to it.
			finish();
		}
		else{
			etSecurityEmail.setError(getResources().getString(R.string.applock_wrong_email));
		}
	}
}
