/*
 * Lets a host mark a rejected entry on either keypad without knowing which kind it is.
 */
package applock.core;

/**
 * A keypad that can show its last input as wrong, so that the user tries again.
 */
public interface KeypadRetryable
{
	void showError();
}
