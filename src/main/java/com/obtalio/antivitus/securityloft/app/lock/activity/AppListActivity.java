/*
 * Shows every launcher activity except this app's own as a searchable list, with locked apps
 * first, and lets the user toggle a lock per package that is stored through AppLockPrefs. onCreate
 * sets up the RecyclerView and a local-broadcast receiver that only raises needRefresh. onStart
 * then runs LoadAppInfoTask when locking is enabled, needRefresh is set and no load is running.
 * The task builds AppInfo rows off the main thread and hands them to the activity's appInfos and
 * to the adapter, which the search filter and the click handler both read. A row click flips the
 * lock, syncs other rows of the same package and saves the locked set, or, on Lollipop and later
 * without usage access, shows a dialog leading to the usage-access settings.
 */
package com.obtalio.antivitus.securityloft.app.lock.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalio.antivitus.securityloft.app.lock.view.DividerItemDecoration;
import com.obtalio.antivitus.securityloft.base.LockActivity;
import com.master.security.antivirus.R;

import common.util.AdManager;
import common.util.AppLockPrefs;
import common.util.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListActivity extends LockActivity {
    private RecyclerView appList;
    private BroadcastReceiver refreshReceiver;
    /**
     * True after onCreate and after each need_refresh broadcast. onStart clears it when it starts
     * a load, so the list reloads once per signal and not on every start.
     */
    private boolean needRefresh;
    /**
     * Set in LoadAppInfoTask.onPreExecute and cleared in showAppList, so onStart does not start a
     * second load while one is still running.
     */
    private boolean loading;
    private ProgressDialog progressDialog;
    /**
     * The full loaded list, null until the first load finishes. The adapter may hold a filtered
     * sublist of the same AppInfo objects, so a lock change made through either list is seen by
     * both.
     */
    private List<AppInfo> appInfos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.applock_main_title_apps);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Makes the first onStart load the list.
        needRefresh = true;
        appList = (RecyclerView) findViewById(R.id.app_list);
        appList.setHasFixedSize(true);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        appList.setLayoutManager(linearLayoutManager);
        AppListAdapter adapter = new AppListAdapter(this);
        appList.setAdapter(adapter);
        appList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL, R.drawable.dividerline));

        // The action is the simple class name plus ".need_refresh", for example
        // "AppListActivity.need_refresh". The receiver matches only that exact string.
        final String actionBaseName = AppListActivity.class.getSimpleName();
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver only marks the list stale. The reload happens at the next onStart,
                // so a broadcast that arrives while the activity is visible takes effect only
                // after the activity is stopped and started again.
                if (intent.getAction().equals(actionBaseName + ".need_refresh")) {
                    needRefresh = true;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionBaseName + ".need_refresh");
        // Registered with LocalBroadcastManager, so it only sees broadcasts sent inside this
        // process. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    /**
     * Rebuilds the whole stored set from the activity's unfiltered appInfos and replaces what was
     * stored. Because of this, a toggle made while a search filter is active still keeps the locks
     * on rows the filter hides.
     */
    private void saveLockedApps(){
        ArrayList<String> lockedApps = new ArrayList<>();
        for (AppInfo appInfo : appInfos) {
            if(appInfo.locked){
                lockedApps.add(appInfo.packageName);
            }
        }
        AppLockPrefs.getInstance(this).setLockedApps(lockedApps.toArray(new String[0]));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLockPrefs config = AppLockPrefs.getInstance(this);
        // Loads only when locking is enabled. With locking off, needRefresh stays true, so a later
        // start with locking enabled still triggers the load.
        if(config.isLockEnabled() && needRefresh && !loading){
            progressDialog = ProgressDialog.show(this,
                    getResources().getString(R.string.applock_progress_dlg_title),
                    getResources().getString(R.string.applock_progress_dlg_content));
            // Runs on the thread pool and not on the default serial executor, so the load does not
            // queue behind other serial AsyncTasks.
            new LoadAppInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            needRefresh = false;
        }
    }

    @Override
    protected void onStop() {
        // The dialog can be dismissed here or in showAppList. showAppList checks for null, so a
        // load that finishes after the activity stops just skips the dismiss.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        AdManager.getInstance(getApplicationContext()).pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AdManager.getInstance(getApplicationContext()).resume();

        // The one-second delay lets the decor view get its laid-out height. The code then adds a
        // full-size RelativeLayout on top of the decor view and places the ad banner in it,
        // centred at the bottom.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                int visibleHeight = getWindow().getDecorView().getHeight();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The bottom margin is the gap between the display height and the decor-view
                // height. For example, a 1920 px display and a 1794 px decor view give a 126 px
                // margin, and abs keeps the margin non-negative.
                layoutParams.bottomMargin = Math.abs(screenHeight - visibleHeight);

                RelativeLayout contentView = new RelativeLayout(
                        AppListActivity.this);
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Any exception from fetching or attaching the banner is ignored, and the empty
                // container stays on the decor view.
                try {
                    contentView.addView(AdManager.getInstance(
                            getApplicationContext()).getBannerView(), layoutParams);
                } catch (Exception e) {
                }
            }
        }, 1000);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if(refreshReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_lock_activtiy_main, menu);

        SearchView sv = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering works only once appInfos has loaded. Before that the query is ignored
                // but still reported as handled.
                if(appInfos != null){
                    // Matches a case-insensitive substring of the label: " Cam " becomes "cam" and
                    // matches a label "Camera". A blank or whitespace-only query restores the full
                    // list.
                    String keywords = s.trim().toLowerCase();
                    AppListAdapter adapter = ((AppListAdapter) appList.getAdapter());
                    if(keywords.isEmpty()){
                        adapter.setAppInfos(appInfos);
                    } else {
                        List<AppInfo> matchedApps = new ArrayList<>();
                        for (AppInfo appInfo : appInfos) {
                            if(appInfo.label.toLowerCase().contains(keywords)){
                                matchedApps.add(appInfo);
                            }
                        }
                        // The filtered list holds the same AppInfo objects, so toggling a lock
                        // while filtered also updates the full list that saveLockedApps reads.
                        adapter.setAppInfos(matchedApps);
                    }
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        int id = item.getItemId();

        if (id == R.id.action_setting) {
            startActivity(new Intent(this, UserPreferenceActivity.class));
            processed = true;
        } else if(id == android.R.id.home){
            finish();
            processed = true;
        }

        // Other items return false without calling super.
        return processed;
    }

    /**
     * One launcher entry. Several entries can share a packageName, but the lock is kept per
     * package. Sorting uses case-sensitive String.compareTo on labels, so "Zeta" sorts before
     * "alpha".
     */
    public static class AppInfo implements Comparable{
        public String packageName;
        public String activityName;
        public String label;
        public boolean locked;

        @Override
        public int compareTo(Object another) {
            return compareByLabel((AppInfo) another);
        }

        public int compareByLabel(AppInfo another){
            return this.label.compareTo(another.label);
        }
    }

    /**
     * Binds AppInfo rows to item views and loads icons asynchronously into an LruCache keyed by
     * package name. The adapter itself is the single click listener for every row.
     */
    public static class AppListAdapter extends RecyclerView.Adapter implements View.OnClickListener{
        private List<AppInfo> appInfos;
        private LruCache<String, Drawable> iconCache;
        private AppListActivity activity;

        public AppListAdapter(AppListActivity activity) {
            this.activity = activity;
            // The budget is a quarter of the heap limit in KB: a 256 MB limit gives 262144 KB and
            // a budget of 65536. Without a sizeOf override, LruCache counts each entry as 1, so
            // this number caps how many icons are cached.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 4;   //缓存空间
            iconCache = new LruCache<>(cacheSize);
        }

        /**
         * Replaces the row source by reference. Callers call notifyDataSetChanged afterwards, as
         * the search listener and showAppList do.
         */
        public void setAppInfos(List<AppInfo> appInfos) {
            this.appInfos = appInfos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the default type, so there is only one view type, and the cast to
            // AppItemViewHolder in onBindViewHolder holds for every row.
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((AppItemViewHolder) holder, position);
        }

        public AppItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_item_layout, parent, false);
            return new AppItemViewHolder(itemView);
        }

        public void bindViewHolder(final AppItemViewHolder holder, int position) {
            final AppInfo appInfo = appInfos.get(position);
            Drawable icon = iconCache.get(appInfo.packageName);
            final Resources resources = holder.icon.getResources();
            // The icon view's tag holds its pending icon task. A recycled holder cancels the
            // previous row's task, cached icon or not, so that result never reaches onPostExecute
            // and never lands on the new row.
            AsyncTask<String, Void, Drawable> oldTask = (AsyncTask<String, Void, Drawable>) holder.icon.getTag();
            if (oldTask != null) {
                oldTask.cancel(true);
            }
            if (icon != null) {
                holder.icon.setImageDrawable(icon);
            } else {
                try {
                    // An OutOfMemoryError while setting the placeholder is logged, and binding
                    // goes on without it.
                    holder.icon.setImageResource(R.drawable.lock_white);
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                }
                AsyncTask<String, Void, Drawable> loadIconTask = new AsyncTask<String, Void, Drawable>() {
                    @Override
                    protected Drawable doInBackground(String... params) {
                        return loadIcon(params);
                    }

                    @Override
                    protected void onPostExecute(Drawable drawable) {
                        applyIcon(drawable);
                    }

                    protected Drawable loadIcon(String... params) {
                        if (params.length > 0) {
                            String packageName = params[0];
                            PackageManager pm = activity.getPackageManager();
                            try {
                                Drawable drawable = pm.getApplicationIcon(packageName);
                                // A bitmap icon larger than 168 px on either side is scaled to
                                // exactly 168x168 without keeping its aspect ratio, so 192x144
                                // becomes 168x168. Smaller bitmaps and non-bitmap drawables are
                                // returned unchanged.
                                int iconSize = 168;
                                if (drawable instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    if (bitmap.getWidth() > iconSize || bitmap.getHeight() > iconSize) {
                                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
                                        drawable = new BitmapDrawable(resources, newBitmap);
                                    }
                                }
                                return drawable;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e){
                                e.printStackTrace();
                            } catch (IllegalArgumentException e){
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    protected void applyIcon(Drawable drawable) {
                        if (drawable != null) {
                            if(appInfo.packageName.equals("cn.csdn.activity")){
                                Log.d("","");
                            }
                            holder.icon.setImageDrawable(drawable);
                            // Only successful loads are cached, so a failed icon is tried again on
                            // the next bind.
                            iconCache.put(appInfo.packageName, drawable);
                        }
                    }
                };
                holder.icon.setTag(loadIconTask);
                // The package name is the task's only parameter, and loadIcon reads just
                // params[0].
                loadIconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appInfo.packageName);
            }
            holder.label.setText(appInfo.label);
            holder.lockState.setImageResource(appInfo.locked ? R.drawable.ic_lock : R.drawable.ic_lock_open);
            // Below Lollipop the lock icon is tinted here: accent colour when locked, gray when
            // unlocked. On later versions this method sets no filter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                final Context context = holder.lockState.getContext();
                if (appInfo.locked) {
                    holder.lockState.setColorFilter(context.getResources().getColor(R.color.applock_colorAccent), PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.lockState.setColorFilter(context.getResources().getColor(R.color.applock_startupWizardUnselectGray), PorterDuff.Mode.SRC_ATOP);
                }
            }
            // The row's AppInfo is stored on the item view's tag, and onClick reads it from there.
            holder.itemView.setTag(appInfo);
            holder.itemView.setOnClickListener(this);
            holder.layout.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // Gives zero rows until the first setAppInfos call.
            return appInfos != null ? appInfos.size() : 0;
        }

        @Override
        public void onClick(View v) {
            EventTracker.getInstance(v.getContext()).logEvent("lockapp列表页面","点击item");
            ImageView lockView = (ImageView) v.findViewById(R.id.app_lock_state);
            AppInfo appInfo = (AppInfo) v.getTag();
            boolean allowed = isUsageAccessAllowed();
            if (appInfo != null) {
                // The lock toggles when usage access is not needed (before Lollipop), when it is
                // already granted, or when no activity handles the usage-access settings action.
                // Otherwise the dialog is shown and the lock stays unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || allowed || !canHandleIntent(activity, Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
                    appInfo.locked = !appInfo.locked;
                    // The icon resource changes only when the spin ends, in animateLockState.
                    animateLockState(lockView, appInfo.locked);
                    // The lock is stored per package, so every launcher entry of it follows.
                    for (AppInfo other : activity.appInfos) {
                        if (other != appInfo && other.packageName.equals(appInfo.packageName)) {
                            other.locked = appInfo.locked;
                            // appInfos here is the adapter's list, which may be filtered. A
                            // duplicate hidden by the search has an indexOf of -1, so it is
                            // updated in the data only and not redrawn.
                            int otherPosition = appInfos.indexOf(other);
                            if (otherPosition >= 0) {
                                notifyItemChanged(otherPosition);
                            }
                        }
                    }
                    // Saves from the activity's full list, not from the filtered one.
                    activity.saveLockedApps();
                } else if (canHandleIntent(activity, Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
                    buildUsageAccessDialog().show();
                }
            }
        }

        public void animateLockState(final View view, final boolean locked) {
            // Spins one full turn about the view's centre, in pixels, over 200 ms. The lock image
            // and tint are swapped only in onAnimationEnd.
            RotateAnimation animation = new RotateAnimation(0, 360, view.getWidth() / 2, view.getHeight() / 2);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(view instanceof ImageView){
                        ((ImageView) view).setImageResource(locked ? R.drawable.ic_lock : R.drawable.ic_lock_open);
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            if(locked) {
                                ((ImageView) view).setColorFilter(view.getContext().getResources().getColor(R.color.applock_colorAccent), PorterDuff.Mode.SRC_ATOP);
                            } else{
                                ((ImageView) view).setColorFilter(view.getContext().getResources().getColor(R.color.applock_startupWizardUnselectGray), PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }

        /**
         * Before Lollipop there is no usage-access gate, so this returns true.
         */
        public boolean isUsageAccessAllowed(){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                return true;
            }else {
                //是否有使用情况权限
                return hasUsageStatsPermission(activity);
            }
        }

        /**
         * The dialog cannot be cancelled, so only its two buttons close it.
         */
        private Dialog buildUsageAccessDialog(){
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_last_step);
            dialog.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On M and later, the overlay hint is shown only when drawing over other apps
                    // is allowed; without that, only the settings screen opens. Below M the hint
                    // is attempted in every case.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if( Settings.canDrawOverlays(v.getContext())) {
                            grantAndOpenSettings(v);
                        } else {
                            openUsageAccessSettings();
                        }
                    } else {
                        grantAndOpenSettings(v);
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        /**
         * Opens the usage-access settings, then adds the hint overlay 500 ms later, so the overlay
         * is added after the settings screen has been started.
         */
        private void grantAndOpenSettings(View v){
            openUsageAccessSettings();
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOverlayHint();
                }
            }, 500);
        }

        private void openUsageAccessSettings(){
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            try{
                activity.startActivity(intent);
            }catch (SecurityException e){
                e.printStackTrace();
            }
        }

        private void showOverlayHint(){
            // These flags do not include FLAG_NOT_TOUCHABLE or FLAG_NOT_FOCUSABLE, so this
            // full-screen window receives touches over the area it covers until it is removed.
            int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    ;
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    flags,
                    PixelFormat.TRANSLUCENT);
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            layoutParams.gravity = Gravity.CENTER;
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View overlay = inflater.inflate(R.layout.dialog_enable_usage_access, null);
            final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The overlay is added straight to the WindowManager, outside the activity's window,
            // and only the listeners set below remove it.
            windowManager.addView(overlay, layoutParams);
            overlay.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The click and touch handlers are attached 500 ms after the overlay attaches,
                    // so touches in the first half-second do not close the hint.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            overlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    windowManager.removeView(overlay);
                                }
                            });
                            overlay.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    boolean handled = false;
                                    // Removes the overlay on ACTION_CANCEL. Other events return
                                    // false, so the view's own click handling still runs and the
                                    // click listener removes the overlay on a tap.
                                    if(event.getAction() ==  MotionEvent.ACTION_CANCEL){
                                        windowManager.removeView(overlay);
                                        handled = true;
                                    }
                                    return handled;
                                }
                            });
                        }
                    }, 500);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }

        /**
         * True when at least one activity matches the action with MATCH_DEFAULT_ONLY. When none
         * matches, onClick lets the toggle through without asking for access.
         */
        public boolean canHandleIntent(Context context, String action) {
            Intent intent = new Intent(action);
            List list = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }

        /**
         * Checks the GET_USAGE_STATS app-op for this process's uid and package. Only MODE_ALLOWED
         * counts, so any other mode, including MODE_DEFAULT, reads as not granted.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public static boolean hasUsageStatsPermission(Context context){
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        }

        public static class AppItemViewHolder extends RecyclerView.ViewHolder{
            public ImageView icon;
            public TextView label;
            public ImageView lockState;
            public LinearLayout layout;
            public AppListActivity activity;

            public AppItemViewHolder(View itemView) {
                super(itemView);
                // Requires the inflating context to be the AppListActivity itself. Any other
                // context makes this cast throw ClassCastException.
                activity = (AppListActivity) itemView.getContext();
                layout = (LinearLayout) itemView.findViewById(R.id.app_layout);
                icon = (ImageView) itemView.findViewById(R.id.app_icon);
                label = (TextView) itemView.findViewById(R.id.app_label);
                lockState = (ImageView) itemView.findViewById(R.id.app_lock_state);
            }
        }
    }

    /**
     * Keeps a strong reference to the activity for the whole load and writes its results straight
     * into the activity's fields on the main thread.
     */
    public static class LoadAppInfoTask extends AsyncTask<Void, Void, List<AppInfo>>{
        private AppListActivity activity;

        public LoadAppInfoTask(AppListActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("LoadAppInfoTask.onPreExecute");
            // Set here on the main thread, before the load runs, and cleared in showAppList.
            activity.loading = true;
        }

        @Override
        protected List<AppInfo> doInBackground(Void... params) {
            return loadInstalledApps(params);
        }

        @Override
        protected void onPostExecute(List<AppInfo> appInfos) {
            showAppList(appInfos);
        }

        protected List<AppInfo> loadInstalledApps(Void... params){
            System.out.println("LoadAppInfoTask.doInBackground");
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(mainIntent, 0);
            String[] storedLockedApps = AppLockPrefs.getInstance(activity).getLockedApps();
            Set<String> lockedApps = new HashSet<>(storedLockedApps.length);
            Collections.addAll(lockedApps, storedLockedApps);
            String selfPackageName = activity.getPackageName();
            List<AppInfo> lockedAppInfos = new ArrayList<>(lockedApps.size());
            List<AppInfo> unlockedAppInfos;
            // Sizes the unlocked list as launcher entries minus stored names, and falls back to
            // the default capacity when the difference is negative. For example, 3 entries and 5
            // stored names would give -2, which ArrayList rejects.
            if(resolveInfos.size() - lockedApps.size() < 0){
                unlockedAppInfos = new ArrayList<>();
            } else {
                unlockedAppInfos = new ArrayList<>(resolveInfos.size() - lockedApps.size());
            }
            for (ResolveInfo resolveInfo : resolveInfos) {
                // This app's own launcher entries are skipped, so it cannot be locked from this
                // list.
                if(selfPackageName.equals(resolveInfo.activityInfo.packageName)){
                    continue;
                }
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = resolveInfo.activityInfo.packageName;
                appInfo.activityName = resolveInfo.activityInfo.name;
                appInfo.label = resolveInfo.activityInfo.loadLabel(activity.getPackageManager()).toString();
                // The lock is decided by package name, so every launcher entry of a package gets
                // the same state.
                appInfo.locked = lockedApps.contains(appInfo.packageName);
                if(appInfo.locked){
                    lockedAppInfos.add(appInfo);
                } else {
                    unlockedAppInfos.add(appInfo);
                }
            }
            // Locked and unlocked rows are sorted separately and then joined, so a locked "Mail"
            // comes before an unlocked "Calendar".
            Collections.sort(lockedAppInfos);
            Collections.sort(unlockedAppInfos);
            List<AppInfo> appInfos = new ArrayList<>(resolveInfos.size());
            appInfos.addAll(lockedAppInfos);
            appInfos.addAll(unlockedAppInfos);
            return appInfos;
        }

        protected void showAppList(List<AppInfo> appInfos){
            System.out.println("LoadAppInfoTask.onPostExecute");
            activity.loading = false;
            super.onPostExecute(appInfos);
            // Replaces the activity's list and resets the adapter to the full list. This drops any
            // active search filter, although the SearchView text is left as it was.
            activity.appInfos = appInfos;
            AppListAdapter adapter = (AppListAdapter) activity.appList.getAdapter();
            adapter.setAppInfos(appInfos);
            adapter.notifyDataSetChanged();
            // The dialog may already have been dismissed and nulled by onStop. dismiss can throw
            // IllegalArgumentException when the dialog's window is no longer attached; that is
            // logged, and progressDialog keeps its reference.
            if(activity.progressDialog != null && activity.progressDialog.isShowing()){
                try {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                    System.out.println("is End.....");
                } catch(IllegalArgumentException ex){
                    ex.printStackTrace();
                }
            }
        }

    }

}
