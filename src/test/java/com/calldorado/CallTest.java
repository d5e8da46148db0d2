package com.calldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.configs.Configs;
import com.calldorado.configs.ServerConfig;
import com.calldorado.server.SdkServer;
import com.calldorado.ui.aftercall.CallerIdActivity;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private final String defaultUrl = ServerConfig.serverUrl;
    private SdkServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(Paths.get("stubs/com/calldorado/server/sdk-data.json"));
        ServerConfig.serverUrl = server.url();
        app = RuntimeEnvironment.getApplication();
        // the user accepted the terms in the opt-in; the host app passed it on
        Map<Calldorado.Condition, Boolean> accepted = new HashMap<>();
        accepted.put(Calldorado.Condition.EULA, true);
        accepted.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(app, accepted);
        // the host app's announcer is on (with it off, its receiver's unbind loops under Robolectric)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", true).commit();
        app.sendBroadcast(new Intent("com.calldorado.android.intent.INITSDK").setPackage(app.getPackageName()));
        SdkRun.settle(app);
    }

    @After
    public void tearDown() {
        server.close();
        ServerConfig.serverUrl = defaultUrl;
    }

    private String callEnds(String number) throws Exception {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        SdkRun.settle(app);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        SdkRun.settle(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), started.getComponent().getClassName());
        CallerIdActivity screen = Robolectric.buildActivity(CallerIdActivity.class, started).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void initStoresTheServerConfig() {
        Configs configs = CalldoradoApplication.getInstance(app).getConfigs();
        assertEquals("a0-placeholder-account", configs.getClientConfig().getAccountId());
        assertEquals("init", server.requests.get(0).get("action").getAsString());
        assertTrue(configs.getSessionConfig().getCfgSrvHandshake());
        assertEquals(server.url() + "stats", configs.getServerConfig().getStatsUrl());
    }

    @Test
    public void knownCallerIsNamedOnTheAfterCallScreen() throws Exception {
        assertEquals("Jane Example", callEnds("+4512345678"));
        assertEquals("search", server.requests.get(server.requests.size() - 1).get("action").getAsString());
    }

    @Test
    public void unknownCallerShowsTheNumber() throws Exception {
        assertEquals("+4511112222", callEnds("+4511112222"));
    }

    @Test
    public void packageReplacedSendsTheUpgrade() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        SdkRun.settle(app);
        assertEquals("upgrade", server.requests.get(server.requests.size() - 1).get("action").getAsString());
    }
}
