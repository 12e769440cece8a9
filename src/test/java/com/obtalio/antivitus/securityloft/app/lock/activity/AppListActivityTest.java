/*
 * Drives AppListActivity under Robolectric with three fake launcher apps, one of them locked
 * before launch. Background loads run inline and their results arrive when the main looper idles,
 * so labels idles before it reads the rows. The tests tap rows, type into the search view, refuse
 * usage access and send the refresh broadcast, then check the labels shown or the locked set saved
 * in AppLockPrefs.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.master.security.antivirus.R;

import applock.core.AppLockSettings;
import common.util.AppLockPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppListActivity> controller;
    private AppListActivity activity;

    /**
     * Registers a launcher activity for the package, so the package manager's launcher query
     * returns it with the given label.
     */
    private void addLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    @Before
    public void openTheList() {
        // The loads run at once, their results when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        addLauncherApp("com.example.zoo", "Zoo");
        addLauncherApp("com.example.mail", "Mail");
        addLauncherApp("com.example.bank", "Bank");
        // Zoo is locked before the activity starts, so it is expected at the top even though it
        // sorts last by name.
        AppLockPrefs.getInstance(app).setLockedApps(new String[]{"com.example.zoo"});
        controller = Robolectric.buildActivity(AppListActivity.class).setup();
        activity = controller.get();
        // Idling delivers the first load's results to the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView rows() {
        return (RecyclerView) activity.findViewById(R.id.app_list);
    }

    /**
     * Only attached rows are read, which is all three here. Idling first applies any pending
     * filter results.
     */
    private List<String> labels() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            labels.add(((TextView) rows().getChildAt(i).findViewById(R.id.app_label)).getText().toString());
        }
        return labels;
    }

    @Test
    public void listsLockedAppsFirstAndFiltersByLabel() {
        // Locked apps come first, then the rest by label: Zoo, then Bank before Mail.
        assertEquals(Arrays.asList("Zoo", "Bank", "Mail"), labels());

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        // The query "MA" matching "Mail" shows that filtering ignores case.
        search.setQuery("MA", false);
        assertEquals(Arrays.asList("Mail"), labels());
        // A blank query brings back the full list, so a whitespace-only query counts as empty.
        search.setQuery(" ", false);
        assertEquals(Arrays.asList("Zoo", "Bank", "Mail"), labels());
    }

    @Test
    public void aTapTogglesTheLockAndSavesIt() {
        // The list is not reordered between the taps. Row 1 (Bank) gets locked and row 0 (Zoo)
        // gets unlocked, which leaves only the bank package saved.
        rows().getChildAt(1).performClick();
        rows().getChildAt(0).performClick();
        assertEquals(new HashSet<>(Arrays.asList("com.example.bank")),
                new HashSet<>(Arrays.asList(AppLockPrefs.getInstance(app).getLockedApps())));
    }

    @Test
    public void withoutUsageAccessATapAsksForIt() {
        // Refuses usage stats access for this app, so a tap must first send the user to the
        // settings screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // A settings activity for the usage access action is registered so the intent has
        // somewhere to resolve.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccess";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);

        rows().getChildAt(1).performClick();
        // Pressing OK in the prompt is what launches the settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();

        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The count stays at 1, Zoo only: the tap that needed access did not lock Bank.
        assertEquals(1, AppLockPrefs.getInstance(app).getLockedApps().length);
    }

    @Test
    public void aRefreshBroadcastReloadsOnTheNextStart() {
        // Locking Mail directly does not reorder the list on return. Only the refresh broadcast
        // makes the next start reload.
        AppLockSettings.getInstance(app).lockPackage("com.example.mail");
        controller.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("Zoo", "Bank", "Mail"), labels());

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("AppListActivity.need_refresh"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().restart().start().resume();
        // After the reload, Mail joins Zoo among the locked apps; locked apps sort by label, Mail
        // before Zoo, and then Bank follows.
        assertEquals(Arrays.asList("Mail", "Zoo", "Bank"), labels());
    }

    @Test
    public void theMenuOpensTheSettings() {
        // The settings item must open UserPreferenceActivity.
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        assertEquals(UserPreferenceActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
