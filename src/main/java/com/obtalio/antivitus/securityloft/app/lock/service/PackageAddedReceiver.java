/*
 * Launches PackageAddDialogActivity for each install broadcast and passes the intent's data URI
 * unchanged, so the dialog can take the package from it. FLAG_ACTIVITY_NEW_TASK is needed because
 * a receiver's context is not an activity.
 */
package com.obtalio.antivitus.securityloft.app.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtalio.antivitus.securityloft.app.lock.activity.PackageAddDialogActivity;

/**
 * Asks whether to lock a newly installed app: opens PackageAddDialogActivity with the
 * broadcast's "package:NAME" data.
 */
public class PackageAddedReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.startActivity(new Intent(context, PackageAddDialogActivity.class)
				.setData(intent.getData())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
