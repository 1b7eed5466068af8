/*
 * Tracks activity lifecycle events to keep a GlobalAppSession current, remember the last resumed
 * activity, and refetch remote config when the start screen is created or the app comes back from
 * the background. After each successful fetch, the shared listener calls
 * SecurityHelper.isHookedLibInstalled and isHookedAppInstalled again. If either is true, it shows
 * a "Security" alert whose button finishes the task and exits the process. Otherwise, if the
 * device was flagged at the first resume but is clear now, it restarts the start screen's loading.
 * The background flag is set in onTrimMemory and consumed in onActivityResumed, so those two
 * callbacks work as a pair.
 */
package com.alnomex.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.EntryActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.StartActivity;
import com.alnomex.security.SecurityHelper;

/**
 * Class maintains global app session, FirebaseConfig setup and fetch related information.
 * */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Static, so it is shared by every handler instance. It is set when the UI is hidden and
     * cleared on the next resume, right after a refetch is started.
     */
    private static boolean isInBackground = false;
    private GlobalAppSession globalAppSession;
    private Activity currentVisibleActivity;
    /**
     * Tri-state: null means not yet checked. It is filled once, at the first resume, and never
     * reset, so it records the state at launch.
     */
    private Boolean itsInitiallyHook = null;
    private FirebaseConfigHelper.FirebaseConfigListener firebaseConfigListener;

    public ApplicationLifecycleHandler() {
        globalAppSession = new GlobalAppSession();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen, so it serves
        // as the "went to background" signal.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isInBackground = true;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The first fetch is started at StartActivity creation, ahead of the first resume.
        if (activity instanceof StartActivity) { // setup Firebase config as soon as possible
            FirebaseConfigHelper.initFirebaseConfig(activity, getListener(activity));
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        globalAppSession.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        globalAppSession.onActivityResumed(activity);
        // The listener reads this to decide which screen hosts the security alert.
        currentVisibleActivity = activity;
        // The refetch starts before the flag is cleared, so one return from the background gives
        // exactly one refetch.
        if (isInBackground) {
            FirebaseConfigHelper.initFirebaseConfig(activity, getListener(activity));
            isInBackground = false;
        }
        if (itsInitiallyHook == null) {
            // check is it initially hooked
            itsInitiallyHook = SecurityHelper.isHookedLibInstalled() || SecurityHelper.isHookedAppInstalled(activity.getPackageManager());
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        globalAppSession.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Built lazily and reused for every fetch. It captures the activity from the first call, so
     * getPackageManager and getResources in later callbacks use that first activity, not
     * activityCompleted.
     */
    private FirebaseConfigHelper.FirebaseConfigListener getListener(Activity activity) {
        if (firebaseConfigListener == null) {
            // create a single listener instance to pass it to the Firebase config
            firebaseConfigListener = new FirebaseConfigHelper.FirebaseConfigListener() {
                @Override
                public void onComplete(Activity activityCompleted) {
                    if (SecurityHelper.isHookedLibInstalled() || SecurityHelper.isHookedAppInstalled(activity.getPackageManager())) {
                        // Show an alert and close the app once it is confirmed.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activityCompleted.finishAffinity();
                                System.exit(0);
                            }
                        };

                        Resources res = activity.getResources();
                        String msg = res.getString(R.string.app_name) + " will not run on devices that have apps installed which are capable of hooking detection.";
                        try {
                            // Host choice: if a different activity class is now visible, that one
                            // shows the alert. Otherwise StartActivity or EntryActivity show it as
                            // a CoreActivity, and any other activity as a BaseActivity.
                            if (currentVisibleActivity != null && !currentVisibleActivity.getClass().getName().equals(activityCompleted.getClass().getName())) {
                                BaseActivity bActivity = (BaseActivity) currentVisibleActivity;
                                bActivity.alert("Security", msg,false, listener);
                            } else if ((activityCompleted instanceof StartActivity || activityCompleted instanceof EntryActivity)) {
                                CoreActivity bActivity = (CoreActivity) activityCompleted;
                                bActivity.alert("Security", msg,false, listener);
                            } else {
                                BaseActivity bActivity = (BaseActivity) activityCompleted;
                                bActivity.alert("Security", msg,false, listener);
                            }
                        } catch (Exception ex) {
                            // A failed cast or alert still closes the task and exits, so the app
                            // does not keep running once hooking is detected.
                            Log.e("TXD/API", "check hook app, show alert: " + ex.getMessage());
                            activityCompleted.finishAffinity();
                            System.exit(0);
                        }
                    } else {
                        // if it was hooked initially but not anymore, resume the start screen
                        try {
                            boolean isItNowHook = (SecurityHelper.isHookedLibInstalled() || SecurityHelper.isHookedAppInstalled(activity.getPackageManager()));
                            // The null check avoids unboxing a null Boolean when a fetch completes
                            // before any resume has run.
                            if (itsInitiallyHook != null && itsInitiallyHook && !isItNowHook) {
                                if (activityCompleted instanceof StartActivity) {
                                    ((StartActivity) activityCompleted).setLoading(false);
                                    ((StartActivity) activityCompleted).onResume();
                                }
                            }
                        } catch (Exception ex) {
                            Log.d("TXD/API", "hook avoid error: " + ex.getMessage());
                        }
                    }
                }
            };
        }
        return firebaseConfigListener;
    }

}
