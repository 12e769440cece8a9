/*
 * Offers to add an app to the locked list, driven by an intent whose data is a package URI. If the
 * package is already locked, the activity closes at once. Otherwise it shows a dialog layout
 * titled with the app's label. OK locks the package through AppLockSettings and sends a local
 * refresh broadcast to AppListActivity, while Cancel just closes.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.obtalio.antivitus.securityloft.base.UnLockActivity;
import com.master.security.antivirus.R;

import applock.core.AppLockSettings;

public class PackageAddDialogActivity extends UnLockActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if(intent != null) {
			String dataString = intent.getDataString();
			if(dataString != null) {
				final String packageNamePrefix = "package:";
				// Every "package:" in the string is removed; for example,
				// "package:com.example.app" becomes "com.example.app".
				final String packageName = dataString.replace(packageNamePrefix, "");
				
				// The layout is set only in the not-locked branch, so a package that is already
				// locked never shows the dialog.
				if(AppLockSettings.getInstance(this).isPackageLocked(packageName)){
					finish();
				}
				else{
					String appName = null;
					PackageManager packageManager = getPackageManager();
					try {
						appName = packageManager.getApplicationLabel(packageManager
								.getApplicationInfo(packageName, 0)).toString();
					} catch(PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						// An unknown package still gets the dialog, titled with a fixed fallback
						// name.
						appName = "New App";
					}
					
					setContentView(R.layout.activity_package_add_dialog);
					
					TextView lockDialogTitle = (TextView)findViewById(R.id.lock_dlg_title);
					// The title resource is a format string that takes the app name as its
					// argument.
					String title = String.format(getResources()
							.getString(R.string.applock_lock_dlg_title), appName);
					lockDialogTitle.setText(title);
					
					findViewById(R.id.dlg_cancel)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
					findViewById(R.id.dlg_ok)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppLockSettings.getInstance(v.getContext()).lockPackage(packageName);
									Intent intent = new Intent(v.getContext(),
											AppListActivity.class);
									// The action is the class's simple name plus ".need_refresh",
									// so a receiver must build the same string to match it.
									intent.setAction(AppListActivity.class.getSimpleName()
											+ ".need_refresh");
									LocalBroadcastManager.getInstance(v.getContext())
											.sendBroadcast(intent);
									finish();
								}
							});
				}
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
