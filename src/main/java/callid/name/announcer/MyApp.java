/*
 * Application setup that runs once per process. MultiDex is installed before anything else loads.
 * onCreate then configures the tracker, Firebase and consent, registers a local-broadcast hook for
 * the data cleaner, configures the image loader, opens the Room database and starts the tracking
 * manager. The database sits in a static field so other classes reach it through MyApp.database.
 */
package callid.name.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import callid.name.announcer.db.BlockingRoomDatabase;
import callid.name.announcer.thirdparty.ElnezoConsent;
import callid.name.announcer.thirdparty.ThirdPartyDataCleaner;

import com.calldorado.Calldorado;
import com.obrazo.sdk.workers.TrackingManager;
import com.kochava.base.Tracker;

import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MyApp extends BaseApplication {
    public static BlockingRoomDatabase database;

    /**
     * On a local "CLEANER_CLASS_SET_IT_ACTION" broadcast, hands Calldorado a new
     * ThirdPartyDataCleaner. It is registered in onCreate and never unregistered, so it lasts as
     * long as the process.
     */
    private BroadcastReceiver cleanerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Calldorado.setThirdPartyCleaner(context, new ThirdPartyDataCleaner());
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so secondary dex files are loaded before onCreate touches
        // classes in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
        );

        FirebaseApp.initializeApp(this);

        ElnezoConsent.initConsent(this);


        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("CLEANER_CLASS_SET_IT_ACTION");
        broadcastManager.registerReceiver(cleanerReceiver, intentFilter);

        // UIL
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        DisplayImageOptions.Builder options_ = new DisplayImageOptions.Builder();
        options_.cacheInMemory(true);
        options_.cacheOnDisk(true);
        // The decode size is halved while the result stays at least the target size. For example,
        // a 1600 px image for a 500 px view decodes at 800 px.
        options_.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        DisplayImageOptions options = options_.build();

        // Every download goes through SingletonListener, which opens the URI with java.net.URL.
        builder.imageDownloader(SingletonListener.INSTANCE);
        builder.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
        // UIL END


        if (database == null) {
            // The null check keeps a second onCreate in the same process from building another
            // database.
            database = BlockingRoomDatabase.Companion.build(getApplicationContext());
        }

        TrackingManager.init(this, getString(R.string.obrazo_key));

    }



}
