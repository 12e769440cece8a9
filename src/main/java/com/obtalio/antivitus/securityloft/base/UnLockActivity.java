package com.obtalio.antivitus.securityloft.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that show over other apps (the lock screen, the new-app dialog): they do
 * not start the lock service.
 */
public class UnLockActivity extends AppCompatActivity
{
}
