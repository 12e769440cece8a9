/*
 * Checks that ChangePasswordActivity asks for a new pattern or PIN twice and saves it only when
 * both entries agree. open chooses the keypad through the "keyboard_type" extra, 1 for the pattern
 * and 0 for the PIN, and prompt reads the instruction text after each step. Entries go through
 * Keypads into the view with id touch_keypad.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.master.security.antivirus.R;

import applock.core.AppLockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ChangePasswordActivity open(int keyboardType) {
        return Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent().putExtra("keyboard_type", keyboardType)).setup().get();
    }

    private String prompt(ChangePasswordActivity activity) {
        return ((TextView) activity.findViewById(R.id.password_prompt)).getText().toString();
    }

    @Test
    public void aPatternDrawnTwiceIsSaved() {
        ChangePasswordActivity activity = open(1);
        // "12369" is five dots: the top row, then down the right column.
        Keypads.drawPattern(activity, R.id.touch_keypad, "12369");
        assertEquals(app.getString(R.string.applock_confirm_pattern), prompt(activity));
        Keypads.drawPattern(activity, R.id.touch_keypad, "12369");

        // Both entries matched, so the pattern is saved and the activity finishes.
        assertEquals("12369", AppLockSettings.getInstance(app).getPatternPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShortOrDifferentPatternIsRefused() {
        ChangePasswordActivity activity = open(1);
        // "123" joins only three dots, one short of the four the message asks for.
        Keypads.drawPattern(activity, R.id.touch_keypad, "123");
        assertEquals(app.getString(R.string.applock_error_at_least_4), prompt(activity));

        Keypads.drawPattern(activity, R.id.touch_keypad, "1235");
        // "1235" and "1478" are both long enough but differ, so the confirm step fails and nothing
        // is saved.
        Keypads.drawPattern(activity, R.id.touch_keypad, "1478");
        assertEquals(app.getString(R.string.applock_try_again), prompt(activity));
        assertNull(AppLockSettings.getInstance(app).getPatternPassword());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backDropsTheFirstEntryThenLeaves() {
        ChangePasswordActivity activity = open(1);
        Keypads.drawPattern(activity, R.id.touch_keypad, "1235");
        // The first back press discards the first entry and shows the first-pattern prompt again
        // instead of leaving. The second press, with nothing entered, closes the screen.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.applock_first_pattern), prompt(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPinEnteredTwiceIsSaved() {
        ChangePasswordActivity activity = open(0);
        // Four digits are enough to hand the PIN on, as the confirm prompt that follows shows.
        Keypads.typePin(activity, R.id.touch_keypad, "4321");
        assertEquals(app.getString(R.string.applock_confirm_pin), prompt(activity));
        Keypads.typePin(activity, R.id.touch_keypad, "4321");

        assertEquals("4321", AppLockSettings.getInstance(app).getPinPassword());
        assertTrue(activity.isFinishing());
    }
}
