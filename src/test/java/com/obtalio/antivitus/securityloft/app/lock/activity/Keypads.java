/*
 * Enters input on the fragment held in a container through synthetic touches and clicks. Both
 * entry methods look up the fragment through keypad and then act on its root view, so the fragment
 * must already be attached. Coordinates come from the view's current size, so a view that has not
 * been measured puts every touch at its corner.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Enters input on the keypad fragment in a container, as a finger would. */
final class Keypads {
    private Keypads() {
    }

    /**
     * Returns whatever fragment the activity's support manager holds in that container, or null
     * when there is none.
     */
    static Fragment keypad(AppCompatActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Draws a pattern of dots '1' to '9' on the pattern grid. */
    static void drawPattern(AppCompatActivity activity, int containerId, String pattern) {
        View grid = keypad(activity, containerId).getView();
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            // Maps '1' to '9' onto 0 to 8, so dot % 3 is the column and dot / 3 the row; for
            // example, '8' gives 7, which is column 1, row 2.
            int dot = pattern.charAt(i) - '1';
            // Aims at the centre of a cell in a 3×3 split of the grid: column 1 of a
            // 300-pixel-wide grid gives 300 * 1.5 / 3 = 150.
            float x = grid.getWidth() * (dot % 3 + 0.5f) / 3, y = grid.getHeight() * (dot / 3 + 0.5f) / 3;
            // The first dot starts the gesture with DOWN and later dots extend it with MOVE. All
            // events share one timestamp.
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // UP is sent at the last dot. An empty pattern sends no events at all.
            if (i == pattern.length() - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Presses the number keys of the PIN. */
    static void typePin(AppCompatActivity activity, int containerId, String pin) {
        ViewGroup keys = (ViewGroup) keypad(activity, containerId).getView();
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                // Scans only the direct children of the root and clicks every Button whose label
                // equals the digit. A digit with no matching key is skipped without notice.
                if (key instanceof Button && ((Button) key).getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }
}
