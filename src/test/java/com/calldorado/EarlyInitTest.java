package com.calldorado;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.calldorado.configs.ServerConfig;
import com.calldorado.server.SdkServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's init ran (on power connected) before the user answered the opt-in's terms. */
@RunWith(RobolectricTestRunner.class)
public class EarlyInitTest {
    private final String defaultUrl = ServerConfig.serverUrl;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(Paths.get("stubs/com/calldorado/server/sdk-data.json"));
        ServerConfig.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.close();
        ServerConfig.serverUrl = defaultUrl;
    }

    @Test
    public void callBeforeTheTermsAreAnsweredSendsNoSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host app's announcer is on (with it off, its receiver's unbind loops under Robolectric)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", true).commit();
        // Power connected runs the init without startApp, so the opt-in's terms stay unanswered.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        SdkRun.settle(app);
        assertEquals("init", server.requests.get(0).get("action").getAsString());
        // A call rings and ends after that init.
        SdkRun.callEnds(app, "+4512345678");
        // Only the init request reached the server; the call produced no search.
        assertEquals(1, server.requests.size());
    }
}
