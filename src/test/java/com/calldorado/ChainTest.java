package com.calldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calldorado.configs.ServerConfig;
import com.calldorado.configs.SessionConfig;
import com.calldorado.server.SdkServer;
import com.calldorado.stats.StatsDatabase;
import com.google.gson.JsonObject;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Broadcasts from peer apps on the same SDK and from the system, after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ChainTest {
    private final String defaultUrl = ServerConfig.serverUrl;
    private SdkServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(Paths.get("stubs/com/calldorado/server/sdk-data.json"));
        ServerConfig.serverUrl = server.url();
        app = RuntimeEnvironment.getApplication();
        SdkRun.startApp(app);
    }

    @After
    public void tearDown() {
        server.close();
        ServerConfig.serverUrl = defaultUrl;
    }

    @Test
    public void peersTriggerSendGetsANewSession() throws Exception {
        SessionConfig session = CalldoradoApplication.getInstance(app).getConfigs().getSessionConfig();
        String token = session.getSessionToken();
        app.sendBroadcast(new Intent("com.calldorado.android.intent.TRIGGER_SEND").setPackage(app.getPackageName()).putExtra("from", "peer"));
        SdkRun.settle(app);
        JsonObject request = server.requests.get(server.requests.size() - 1);
        assertEquals("settings", request.get("action").getAsString());
        assertEquals("peer", request.get("from").getAsString());
        assertNotEquals(token, session.getSessionToken());
    }

    @Test
    public void wifiSendsTheQueuedStats() throws Exception {
        Calldorado.sendStat(app, "app_enter");
        SdkRun.settle(app);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SdkRun.settle(app);
        assertEquals(0, StatsDatabase.getInstance(app).count());
        assertEquals("app_enter", server.stats.get(server.stats.size() - 1).get("event").getAsString());
    }
}
