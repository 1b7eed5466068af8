/*
 * Starts the app process: it sets up crash logging, image libraries, analytics, the event bus and
 * the API client, and it opens the local greenDAO database. Opening the database can queue data
 * fixes as Runnables while the schema is created or migrated. Those fixes run in transactions only
 * after the DaoSession has been built and handed to Accessor, because they read the session
 * through it. If opening fails, the database file is deleted and opened again from an empty
 * schema. onTrimMemory reacts when the UI is hidden: it posts a sticky background event and drops
 * the current venue's can-place-order lapse row.
 */
package com.obtavo.txdvenues;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.ajalt.reprint.core.Reprint;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.TXDIOrderClient;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.util.EDisplayType;
import com.ixvonor.data.DaoAppSetting;
import com.ixvonor.data.DaoLapseDao;
import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.DaoSession;
import com.ixvonor.data.Venue;
import com.ixvonor.data.migrations.UpgradeHelper;
import com.ixvonor.events.EventAppBackgrounded;
import com.ixvonor.lapsed.constants.VenueCanPlaceOrderRunnable;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.alnomex.crashlytics.FirebaseCrashlyticsHelper;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.notification.NotificationUtil;
import com.alnomex.util.ApplicationLifecycleHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

/**
 * This class serves as our global object for the application. We use it to preserve our
 * {@link DaoSession}, along with any other objects we need for the entire lifecycle of the
 * application.
 */
public class TXDApplication extends MultiDexApplication implements ComponentCallbacks2 {

    /**
     * File name used both to open the database and to delete it when recovery is needed.
     */
    private static final String NAME_DATABASE = "iorder-db";

    private DaoSession daoSession;
    /**
     * The handler that was installed before this class replaced it. The crash handler passes each
     * crash on to it so the normal crash behaviour still happens.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private iOrderClient mIOrderClient;
    /**
     * Built in the constructor, but it only takes effect once onCreate installs it as the default
     * handler.
     */
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    /**
     * finishAffinity closes this activity and the ones below it in the task that share its
     * affinity. System.exit(0) then ends the whole process, so static state such as Accessor is
     * rebuilt on the next launch.
     */
    public static final void suicide(Activity activity) {
        activity.finishAffinity();

        System.exit(0);
    }

    public TXDApplication() {
        // The context is read when a crash happens, not when this object is constructed. The
        // application context is not ready inside the constructor.
        uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread t, final Throwable e) {
                final Context context = getApplicationContext();
                final FirebaseCrashlyticsHelper firebaseCrashlyticsHelper = new FirebaseCrashlyticsHelper(context);
                FirebaseAnalyticsLogs.logCrashData(context, firebaseCrashlyticsHelper.getEstateData());
                final StringWriter sw = new StringWriter();
                final PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                // The handler is null if no handler was installed before onCreate. In that case
                // the crash is logged and nothing more happens.
                if (defaultExceptionHandler != null)
                    defaultExceptionHandler.uncaughtException(t, e);
            }
        };
    }

    @Override
    public void onCreate() {
        // Accessor.init runs first because almost every later step reads Accessor.getCurrent().
        super.onCreate();

        //Initialized accessor.
        Accessor.init(getApplicationContext());

        //Initialize the crash logging in Firebase.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Thread.getDefaultUncaughtExceptionHandler is read just before this line, so the handler
        // it returns is the one the crash handler delegates to.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);

        //Initialize the application loading resources.
        MultiDex.install(this);
        // MultiDex is also installed in attachBaseContext on older API levels. Calling it again
        // here happens before any library classes are loaded.
        Fresco.initialize(this);

        //Initialized the lifecycle handler for activity lifecycle and memory callbacks.
        final ApplicationLifecycleHandler appLifecycleHandler = new ApplicationLifecycleHandler();
        // One handler object receives both activity lifecycle callbacks and memory callbacks.
        TXDApplication.this.registerActivityLifecycleCallbacks(appLifecycleHandler);
        TXDApplication.this.registerComponentCallbacks(appLifecycleHandler);

        NotificationUtil.createNotificationChannel(this);

        //Initialized the image loader
        if (!ImageLoader.getInstance().isInited()) {
            // Four loader threads run at the highest thread priority. The in-memory LRU cache is
            // capped at 12 * 1024 * 1024 = 12,582,912 bytes. RGB_565 uses 2 bytes per pixel
            // instead of 4, so a 1024x1024 bitmap takes 2 MiB rather than 4.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                    .threadPoolSize(4)
                    .threadPriority(Thread.MAX_PRIORITY)
                    .diskCacheExtraOptions(1024, 1024, null)
                    .memoryCache(new LruMemoryCache(12 * 1024 * 1024))
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .cacheInMemory(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .build())
                    .build();

            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config);
        }

        TXDAnalytics.init(getApplicationContext());

        // The Facebook SDK starts only when Accessor says so for this context.
        if (Accessor.getCurrent().isFacebookPlausable(getApplicationContext()))
            FacebookSdk.sdkInitialize(getApplicationContext());

        Reprint.initialize(this);

        // Collects the data fixes that prepareDatabase's helper queues during creation or
        // migration. They cannot run yet because no DaoSession exists at this point.
        final java.util.List<java.lang.Runnable> runnables = new java.util.ArrayList();
        Database db = null;

        try {
            db = prepareDatabase(runnables);
            Log.d("TXD/API", "Database initialization successful.");
        } catch (final Throwable t) {
            // Any Throwable thrown while opening or migrating the database leads to a full
            // rebuild. Rows stored on the device are lost in that case.
            t.printStackTrace();
            // Encountered a failed migration
            Log.e("TXD/API", "Detected a failed migration step! Recreating database from scratch...");
            // Fixes queued by the failed attempt are dropped so they don't run against the new
            // schema. The new schema queues its own fix from onCreate.
            runnables.clear();
            deleteDatabase(NAME_DATABASE);

            boolean success = false;
            try {
                db = prepareDatabase(runnables);
                success = true;
                Log.d("TXD/API", "Resorted to a recreated database.");
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                if (!success) {
                    Log.wtf("TXD/API", "Backup migration failed!");
                }
            }
        }

        // A session is built from whatever db holds after the recovery steps above.
        daoSession = new DaoMaster(db).newSession();
        Accessor.getCurrent().setDaoSession(daoSession);

        final java.util.Iterator<java.lang.Runnable> it = runnables.iterator();
        Log.d("TXD/API", "Runnables are " + runnables.size());
        while (it.hasNext()) {
            Log.d("TXD/API", "executing runnables...");
            final java.lang.Runnable runnable = it.next();
            // Each queued fix runs in its own transaction on the session that Accessor now holds.
            // The fixes run in the order they were queued, which follows the migration order.
            Accessor.getCurrent().getDaoSession().runInTx(runnable);
        }

        TXDIOrderClient.init(getApplicationContext());
        // The API host comes from a string resource, so each build of the app can point at its own
        // server.
        TXDIOrderClient.getInstance().setHost(getApplicationContext().getResources().getString(R.string.settings_api_url));
        StyleHelper.init(getApplicationContext());

        // installDefaultEventBus makes this configuration the instance that EventBus.getDefault()
        // returns, as onTrimMemory expects. Events with no subscriber are dropped silently.
        EventBus.builder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .installDefaultEventBus();

        try {
            // An anonymous subclass supplies the client's identity and credentials from resources,
            // preferences and Accessor. Each getter reads its value when it is called, so a later
            // login changes the email and token the client sends.
            mIOrderClient = new iOrderClient(iOrderClient.getUserAgent(getApplicationContext()), Accessor.getCurrent().getPreferences(), getApplicationContext(), Accessor.getCurrent().getDaoSession(), EDisplayType.NORMAL) {
                @Override
                protected final String getClientVersion() {
                    try {
                        return getVersion(getApplicationContext());
                    } catch (PackageManager.NameNotFoundException e) {
                        // A missing package entry becomes an unchecked exception, so callers of
                        // getClientVersion do not have to handle NameNotFoundException.
                        throw new IllegalStateException("Could not generate Client Version!");
                    }
                }

                @Override
                protected final boolean isUseNativeLogin() {
                    return StyleHelper.getInstance().isUseNativeLogin(getApplicationContext());
                }

                @Override
                protected final String getApiUsername() {
                    return getResources().getString(R.string.settings_api_username);
                }

                @Override
                protected final String getApiPassword() {
                    return getResources().getString(R.string.settings_api_password);
                }

                @Override
                protected final String getBundleIdentifier() {
                    return getApplicationContext().getPackageName();
                }

                @Override
                protected final String getPlatform() {
                    return getApplicationContext().getString(R.string.settings_app_platform);
                }

                @Override
                protected final String getDeviceIdentifier() {
                    return Accessor.getCurrent().getDeviceIdentifier();
                }

                @Override
                protected final String getLoyaltyCode() {
                    return Accessor.getCurrent().getLoyaltyCode();
                }

                @Override
                protected final String getUserEmail() {
                    return Accessor.getCurrent().getPreferences().getEmailAddress();
                }

                @Override
                protected final String getUserToken() {
                    return Accessor.getCurrent().getPreferences().getXAuthToken();
                }
            };
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.wtf("TXD/APP", "Failed to instantiate an iOrderClient!");

            // The app cannot work without the client, so start-up is aborted instead of leaving
            // mIOrderClient null.
            throw new RuntimeException("Failed to instantiate the iOrderClient.");
        }
    }

    public final static String getVersion(Context context) throws PackageManager.NameNotFoundException {
        // Returns versionName from the package manifest. The flag 0 asks for no extra package
        // details.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public final iOrderClient getIOrderClient() {
        return mIOrderClient;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int i) {

        //pass onto super
        super.onTrimMemory(i);

        // TRIM_MEMORY_UI_HIDDEN is delivered once every visible UI of the app has gone, so this
        // branch treats the app as having moved to the background.
        if (i == TRIM_MEMORY_UI_HIDDEN) {

            final EventBus bus = EventBus.getDefault();
            // The event is posted sticky, so a subscriber that registers after this point still
            // receives the last background event.
            bus.postSticky(new EventAppBackgrounded());

            //cancel the scheduled can-place-order lapse for the current venue
            final Venue currentVenue = Accessor.getCurrent().getCurrentVenue();

            if (currentVenue != null) {
                // Deletes the lapse row whose key is built from the venue id. Entities already
                // cached in the session are not detached by this delete, which is why the session
                // is cleared right after it.
                Accessor.getCurrent().getDaoSession().getDaoLapseDao()
                        .queryBuilder()
                        .where(DaoLapseDao.Properties.Key.eq(VenueCanPlaceOrderRunnable.getKey(currentVenue.getId())))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

                //detach all entities that are attached.
                Accessor.getCurrent().getDaoSession().clear();
            }

            //load up the style and make it prepared.
            StyleHelper.getInstance().getStyle(null);

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // On Lollipop and later the runtime loads all dex files itself, so the install is needed
        // only below that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(this);
        }
    }

    public final Database prepareDatabase(final List<Runnable> initializations) throws Exception {
        // Schema version 22 is the target. greenDAO's open helper calls onCreate for a new file
        // and onUpgrade when the stored version is lower. Both are triggered by the getWritableDb
        // call at the end of this method.
        final UpgradeHelper helper = new UpgradeHelper(this, NAME_DATABASE, 22) {
            @Override
            public final void onCreate(final Database db) {
                super.onCreate(db);

                // The global setting row is written later through getDaoSession(), which only
                // returns a session once onCreate has built it.
                initializations.add(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TXD/API", "Finished creating the database for the first time. Initializing the default global setting.");
                        DaoAppSetting.onInsertOrReplaceGlobalDaoAppSetting(getDaoSession(), getApplicationContext());
                    }
                });
            }

            @Override
            public final void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
                super.onUpgrade(db, oldVersion, newVersion);

                // Each version step is handled in turn. For example, upgrading from 10 to 22 gives
                // i = 10 to 21, so case 11 and case 12 each queue one Runnable. Upgrading from 11
                // to 22 queues only the case 12 Runnable.
                for (int i = oldVersion; i < newVersion; ++i) {
                    Log.d("TXD/API", "Performing post-migration initialization for database version " + (i + 1) + ". (Target: " + (i + 1) + ")");

                    switch ((i + 1)){
                        case 11:
                            initializations.add(new Runnable() {
                                @Override
                                public void run() {

                                    final DaoAppSetting setting = new DaoAppSetting();
                                    setting.setId(DaoAppSetting.GLOBAL_SETTING_ID);
                                    setting.setFingerPrintSetting(true);
                                    // insertOrReplace overwrites any existing global setting row
                                    // that has the same id, so the fingerprint setting ends up
                                    // true.
                                    Accessor.getCurrent().getDaoSession().insertOrReplace(setting);
                                }
                            });
                            break;
                        case 12:
                            initializations.add(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            break;
                        default: break;
                    }
                }
            }
        };

        // Migration exceptions surface from this call, which the caller's retry logic depends on.
        return helper.getWritableDb();
    }
}
