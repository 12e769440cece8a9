/*
 * The activity reads the email from the fragment's view, so that view must exist when this is
 * called.
 */
package applock.core;

import android.support.v4.app.Fragment;

/**
 * Implemented by a screen that shows the security email step; the fragment holds the email field.
 */
public interface SecurityEmailListener
{
	void saveSecurityEmail(Fragment fragment);
}
