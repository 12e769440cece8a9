/*
 * Polls usage events on the main thread and, when locking is enabled, opens LockScreenActivity in
 * a new task as a locked package moves to the foreground. foregroundPackage drops repeated events
 * for the app already in front. passedPackage is set by the local "applicationpassedtest"
 * broadcast and exempts that one app until a different package moves forward. onCreate starts the
 * poll and registers both receivers; onDestroy removes all three.
 */
package com.obtalio.antivitus.securityloft.app.lock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obtalio.antivitus.securityloft.app.lock.activity.LockScreenActivity;

import applock.core.AppLockSettings;
import common.util.AppLockPrefs;

/**
 * Watches which app comes to the front, through the usage access that AppListActivity asks for,
 * and puts the lock screen over a locked one. A package that passed the lock screen is left alone
 * until another app comes to the front. While it runs, a newly installed app brings the dialog
 * that offers to lock it.
 */
public class AppLockService extends Service
{
	private static final long CHECK_INTERVAL_MS = 500;
	
	/**
	 * Bound to the main looper, so the polling runs on the main thread, as do the receivers, which
	 * are registered without a handler.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BroadcastReceiver packageAddedReceiver = new PackageAddedReceiver();
	private String foregroundPackage;
	private String passedPackage;
	/**
	 * The end of the last queried window. Each check asks only for events after it, so no event is
	 * read twice.
	 */
	private long lastCheckTime;
	
	private final BroadcastReceiver passedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra sets this to null, which clears any exemption.
			passedPackage = intent.getStringExtra("com.obtalio.applock.extra.package.name");
		}
	};
	
	private final Runnable checkForeground = new Runnable() {
		@Override
		public void run() {
			checkForegroundApps();
			// Rescheduling after each check makes the gap 500 ms plus the check's own time.
			// removeCallbacks in onDestroy ends the chain.
			handler.postDelayed(this, CHECK_INTERVAL_MS);
		}
	};
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Starting the window at creation time ignores apps that were opened before the service
		// ran.
		lastCheckTime = System.currentTimeMillis();
		LocalBroadcastManager.getInstance(this).registerReceiver(passedReceiver,
				new IntentFilter("com.obtalio.applock.applicationpassedtest"));
		// Registered here, since Android 8 delivers no ACTION_PACKAGE_ADDED to manifest receivers.
		IntentFilter packageAdded = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageAdded.addDataScheme("package");
		registerReceiver(packageAddedReceiver, packageAdded);
		handler.post(checkForeground);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY asks the system to recreate the service after it is killed. The incoming
		// intent carries nothing this service reads.
		return START_STICKY;
	}
	
	private void checkForegroundApps()
	{
		long now = System.currentTimeMillis();
		UsageStatsManager usageStatsManager = (UsageStatsManager)getSystemService(Context.USAGE_STATS_SERVICE);
		UsageEvents events = usageStatsManager.queryEvents(lastCheckTime, now);
		// lastCheckTime moves to now before any event is handled, so the next poll begins exactly
		// where this window ended.
		lastCheckTime = now;
		// One Event object is reused for every read, because getNextEvent fills it in place.
		UsageEvents.Event event = new UsageEvents.Event();
		while(events.hasNextEvent()){
			events.getNextEvent(event);
			String packageName = event.getPackageName();
			// Only foreground moves count. A repeat for the app already in front is skipped, so
			// two foreground events in a row for the same package open at most one lock screen.
			if(event.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND
					|| packageName.equals(foregroundPackage)){
				continue;
			}
			foregroundPackage = packageName;
			// foregroundPackage is updated before this test, so a later switch away from the
			// unlocked app is still noticed.
			if(packageName.equals(passedPackage)){
				continue;
			}
			// Any other app moving forward ends the exemption. Trace: unlocked A, then B comes
			// forward and clears passedPackage, then A returns and is locked again.
			passedPackage = null;
			// Both the switch and the list are read again for every event, so a change takes
			// effect on the next poll.
			if(AppLockPrefs.getInstance(this).isLockEnabled()
					&& AppLockSettings.getInstance(this).isPackageLocked(packageName)){
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
				startActivity(new Intent(this, LockScreenActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("locked package name", packageName));
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null refuses binding; the service is only started.
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		// Removing the callback first stops any further poll before the receivers are
		// unregistered.
		handler.removeCallbacks(checkForeground);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(passedReceiver);
		unregisterReceiver(packageAddedReceiver);
		super.onDestroy();
	}
}
