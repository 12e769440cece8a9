/*
 * LockFragment.submitPassword calls this after casting the hosting activity to this type.
 */
package applock.core;

/**
 * Implemented by a screen that hosts a keypad: it gets the pattern or PIN that was entered.
 */
public interface PasswordInputListener
{
	void handlePasswordInput(String password);
}
