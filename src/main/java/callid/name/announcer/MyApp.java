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

import h.b.d.c_2;
import h.c.a.b.b;

/**
 * Process-wide setup of trackers, consent, the image loader and the database.
 */
public class MyApp extends BaseApplication {
    public static BlockingRoomDatabase database;

    /**
     * Installs a ThirdPartyDataCleaner whenever CLEANER_CLASS_SET_IT_ACTION is broadcast locally.
     */
    private BroadcastReceiver cleanerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Calldorado.p(context, new ThirdPartyDataCleaner());
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run right after the base context is attached, before any class from a secondary dex
        // is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
        );

        c_2.m(this);

        ElnezoConsent.initConsent(this);


        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("CLEANER_CLASS_SET_IT_ACTION");
        // Local broadcast only, so broadcasts from other apps never reach cleanerReceiver.
        broadcastManager.registerReceiver(cleanerReceiver, intentFilter);

        // UIL
        h.c.a.b.d.b builder = new h.c.a.b.d.b(this);
        b.b_2 options_ = new b.b_2();
        options_.u(true);
        options_.v(true);
        options_.w(h.c.a.b.f.a.IN_SAMPLE_POWER_OF_2);
        b options = options_.t();

        builder.v(SingletonListener.INSTANCE);
        builder.u(options);
        h.c.a.b.d config = builder.t();
        h.c.a.b.c_2.a().b(config);
        // UIL END


        if (database == null) {
            database = BlockingRoomDatabase.Companion.build(getApplicationContext());
        }

        TrackingManager.init(this, getString(R.string.obrazo_key));

    }



}
