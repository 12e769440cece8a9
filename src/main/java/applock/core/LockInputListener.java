/*
 * Lets either keypad report that a touch has begun, before any entry is complete.
 */
package applock.core;

/**
 * Told when a finger goes down on a keypad, before any password is complete.
 */
public interface LockInputListener
{
	void showTouchPrompt();
}
