/*
 * Covers the screens around the security email and the preference list. One test saves an email.
 * One checks that the reset wizard compares an entered email with the stored one before it allows
 * a new pattern. One checks that the preferences launch their change screens or turn locking off.
 * Stored values are read straight from default SharedPreferences and AppLockPrefs. The wizard test
 * chains screens by building each activity from the intent its predecessor started.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.master.security.antivirus.R;

import applock.core.AppLockSettings;
import common.util.AppLockPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityEmailAndSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * ThreeStepWizardActivity is passed here as well, so it extends ChangeSecurityQuestionActivity
     * and reuses these field and button ids.
     */
    private static void enterEmail(ChangeSecurityQuestionActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.security_email)).setText(email);
        activity.findViewById(R.id.security_email_save).performClick();
    }

    @Test
    public void theTrimmedEmailIsSaved() {
        ChangeSecurityQuestionActivity activity = Robolectric.setupActivity(ChangeSecurityQuestionActivity.class);
        // The spaces around the address are expected to be trimmed before saving under
        // "security_email".
        enterEmail(activity, " a@b.c ");

        assertEquals("a@b.c", PreferenceManager.getDefaultSharedPreferences(app).getString("security_email", null));
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicks every row whose Preference has the given key. It then returns the next activity the
     * application recorded as started, or null if none was started.
     */
    private Intent clickPreference(UserPreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                // A null view is passed, and both the position and the id equal the index.
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theSettingsOpenTheirScreensAndSwitchTheLockOff() {
        UserPreferenceActivity activity = Robolectric.setupActivity(UserPreferenceActivity.class);
        // Runs pending main-looper work before the list rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent pattern = clickPreference(activity, "change_pattern");
        assertEquals(ChangePasswordActivity.class.getName(), pattern.getComponent().getClassName());
        // change_pattern must ask for keyboard type 1 and change_pin for 0. The -1 only marks a
        // missing extra.
        assertEquals(1, pattern.getIntExtra("keyboard_type", -1));
        assertEquals(0, clickPreference(activity, "change_pin").getIntExtra("keyboard_type", -1));
        assertEquals(ChangeSecurityQuestionActivity.class.getName(),
                clickPreference(activity, "change_security_email").getComponent().getClassName());

        // Locking starts enabled, and clicking the lock_enabled row must turn it off in
        // AppLockPrefs.
        assertTrue(AppLockPrefs.getInstance(app).isLockEnabled());
        clickPreference(activity, "lock_enabled");
        assertFalse(AppLockPrefs.getInstance(app).isLockEnabled());
    }

    @Test
    public void theResetWizardChecksTheEmailBeforeANewPattern() {
        // apply() updates the in-memory preferences at once, so the wizard created next sees the
        // stored address.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("security_email", "a@b.c").apply();
        ThreeStepWizardActivity wizard = Robolectric.setupActivity(ThreeStepWizardActivity.class);

        enterEmail(wizard, "x@y.z");
        // A mismatch must set an error on the field and keep the wizard open.
        assertNotNull(((EditText) wizard.findViewById(R.id.security_email)).getError());
        assertFalse(wizard.isFinishing());

        enterEmail(wizard, "a@b.c");
        assertTrue(wizard.isFinishing());
        // The next screen is built from the intent the wizard started, so the wizard's extras
        // reach ChangePasswordActivity.
        ChangePasswordActivity newPattern = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The pattern is drawn twice, and the second draw is expected to confirm the first before
        // "7415" is stored.
        Keypads.drawPattern(newPattern, R.id.touch_keypad, "7415");
        Keypads.drawPattern(newPattern, R.id.touch_keypad, "7415");
        assertEquals("7415", AppLockSettings.getInstance(app).getPatternPassword());
    }
}
