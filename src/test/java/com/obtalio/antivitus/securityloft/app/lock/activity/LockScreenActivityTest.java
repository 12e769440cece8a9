/*
 * Drives LockScreenActivity under Robolectric. Each test stores a pattern or PIN in
 * AppLockSettings, launches the lock screen for a package, enters input through Keypads and checks
 * the outcome. An unlock shows as the newest broadcast recorded by the application shadow,
 * carrying the PASSED action and the package extra, followed by the activity finishing. Other
 * tests cover the menu that swaps keypad fragments and opens the reset wizard, the
 * overlay-permission dialog and the back key.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.obtalio.antivitus.securityloft.app.lock.fragment.LockScreenGestureFragment;
import com.obtalio.antivitus.securityloft.app.lock.fragment.LockScreenNumberFragment;
import com.master.security.antivirus.R;

import applock.core.AppLockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    /**
     * The action expected on the success broadcast. AppLockServiceTest sends the same string to
     * release a package.
     */
    private static final String PASSED = "com.obtalio.applock.applicationpassedtest";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the keypad fragment is attached when this returns.
     * The guarded package travels under the extra key "locked package name".
     */
    private LockScreenActivity lock(String packageName) {
        return Robolectric.buildActivity(LockScreenActivity.class,
                new Intent().putExtra("locked package name", packageName)).setup().get();
    }

    private Intent lastBroadcast() {
        java.util.List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Yields null when nothing was broadcast, which is how the tests detect a failed unlock.
        return broadcasts.isEmpty() ? null : broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void theRightPatternPassesTheLockedApp() {
        AppLockSettings.getInstance(app).setPatternPassword("1478");
        LockScreenActivity activity = lock("com.example.bank");

        // Matches the stored pattern, dots 1-4-7-8 on the 3×3 grid.
        Keypads.drawPattern(activity, R.id.container, "1478");

        assertEquals(PASSED, lastBroadcast().getAction());
        assertEquals("com.example.bank", lastBroadcast().getStringExtra("com.obtalio.applock.extra.package.name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPatternStays() {
        AppLockSettings.getInstance(app).setPatternPassword("1478");
        LockScreenActivity activity = lock("com.example.bank");

        // 1-2-3-5 differs from the stored 1478, so nothing may be broadcast and the screen stays
        // open.
        Keypads.drawPattern(activity, R.id.container, "1235");

        assertEquals(null, lastBroadcast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withOnlyAPinTheNumberKeypadChecksIt() {
        AppLockSettings.getInstance(app).setPinPassword("2580");
        LockScreenActivity activity = lock("com.example.bank");
        // With only a PIN stored, the container is expected to hold the number keypad rather than
        // the gesture one.
        assertTrue(Keypads.keypad(activity, R.id.container) instanceof LockScreenNumberFragment);

        Keypads.typePin(activity, R.id.container, "1111");
        TextView display = (TextView) activity.findViewById(R.id.pin_display);
        // A wrong entry turns the PIN display to the error colour instead of finishing.
        assertEquals(ContextCompat.getColor(app, R.color.applock_error), display.getCurrentTextColor());
        assertFalse(activity.isFinishing());

        // The test expects a correct PIN typed right after a wrong one to pass.
        Keypads.typePin(activity, R.id.container, "2580");
        assertEquals(PASSED, lastBroadcast().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuSwitchesKeypadsAndOpensTheResetWizard() {
        AppLockSettings.getInstance(app).setPatternPassword("1478");
        LockScreenActivity activity = lock("com.example.bank");

        shadowOf(activity).clickMenuItem(R.id.action_change);
        // Idling the main looper lets the fragment transaction queued by the menu click run before
        // the container is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Keypads.keypad(activity, R.id.container) instanceof LockScreenNumberFragment);
        // A second click toggles back to the gesture keypad.
        shadowOf(activity).clickMenuItem(R.id.action_change);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Keypads.keypad(activity, R.id.container) instanceof LockScreenGestureFragment);

        shadowOf(activity).clickMenuItem(R.id.action_forget_password);
        Intent wizard = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreeStepWizardActivity.class.getName(), wizard.getComponent().getClassName());
        // The forgot-password item must request wizard type 1. The 0 is only the fallback used
        // when the extra is missing.
        assertEquals(1, wizard.getIntExtra("wizard_type", 0));
    }

    @Test
    public void asksForTheOverlayPermissionOnlyWhenItIsMissing() {
        // ShadowSettings sets what Settings.canDrawOverlays reports. With the permission granted,
        // no dialog may appear.
        ShadowSettings.setCanDrawOverlays(true);
        lock("com.example.bank");
        assertNull(ShadowDialog.getLatestDialog());

        // The second launch builds a fresh activity. With the permission denied, its dialog must
        // be showing.
        ShadowSettings.setCanDrawOverlays(false);
        lock("com.example.bank");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backGoesHome() {
        LockScreenActivity activity = lock("com.example.bank");
        activity.onBackPressed();
        // Back must start an intent in the home category and finish the lock screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
