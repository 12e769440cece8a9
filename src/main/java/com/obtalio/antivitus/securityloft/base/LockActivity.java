/*
 * Every subclass starts AppLockService in onCreate. Starting a service that is already running
 * reaches only onStartCommand, so polling is never doubled.
 */
package com.obtalio.antivitus.securityloft.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obtalio.antivitus.securityloft.app.lock.service.AppLockService;

/**
 * Base of the app's own screens: opening one starts the lock service.
 */
public class LockActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startService(new Intent(this, AppLockService.class));
	}
}
