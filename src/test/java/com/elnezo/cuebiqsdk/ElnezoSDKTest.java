package com.elnezo.cuebiqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elnezo.collector.CollectorServer;
import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus;
import com.elnezo.cuebiqsdk.utils.Utils;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElnezoSDKTest {
    private static final String PACKAGE = "callid.name.announcer";
    /**
     * Saved at construction, before setUp points the static Utils.collectorUrl at the local
     * collector, so tearDown can restore it for later tests.
     */
    private final HttpUrl defaultUrl = Utils.collectorUrl;
    private CollectorServer collector;
    private Application app;

    @Before
    public void setUp() throws Exception {
        collector = new CollectorServer();
        Utils.collectorUrl = HttpUrl.get(collector.url());
        app = RuntimeEnvironment.getApplication();
        // Robolectric has no Play services: the app key and advertising id are taken from the SDK's
        // store, as an earlier run on a phone would have left them.
        app.getSharedPreferences("elnezo_preference", Context.MODE_PRIVATE).edit()
                .putString("beaudience_appkey", "test-key").commit();
        // Stored before initialize so the SDK finds an advertising id. The collector files
        // consents under "gaid-1" and the package name, which is how the tests look them up.
        ElnezoSDK.statusAccessor(app).set(new SDKStatus().withGaid(GAID.available("gaid-1", GAID.Status.Enabled)));
    }

    @After
    public void tearDown() {
        collector.close();
        Utils.collectorUrl = defaultUrl;
    }

    /**
     * Returns once an empty task on the SDK's executor has run, so work queued ahead of it by the
     * calls above has been taken up. Fails after 10 s.
     */
    private static void idle() throws Exception {
        ElnezoSDK.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void consentGivenThenWithdrawnReachesTheCollector() throws Exception {
        // the order of ThirdPartyInitializer and ElnezoConsent
        ElnezoSDK.initialize(app);
        // Collection must be enabled before consent is given; the location status posted
        // afterwards is what the withdrawal later must not repeat.
        ElnezoSDK.setDataCollectionEnabled(app, true);
        ElnezoSDK.userUpdatedConsentGranting(app, true, ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE, "notice");
        idle();
        List<JsonObject> consents = collector.consents("gaid-1", PACKAGE);
        assertEquals(1, consents.size());
        assertTrue(consents.get(0).get("granted").getAsBoolean());
        assertEquals("notice", consents.get(0).get("consentText").getAsString());
        assertEquals("127.0.0.1", ElnezoSDK.statusAccessor(app).get().getIpAddress().getIp());
        assertEquals(1, collector.locationStatuses("gaid-1", PACKAGE).size());

        ElnezoSDK.userUpdatedConsentGranting(app, false, ElnezoSDK.RegulationConsentFlow.SETTINGS, "deleted");
        idle();
        // The list from the first lookup now holds the second post, so the collector hands back a
        // list it keeps filling.
        assertEquals(2, consents.size());
        assertFalse(consents.get(1).get("granted").getAsBoolean());
        assertEquals("SETTINGS", consents.get(1).get("consentFlow").getAsString());
        // no collection after the withdrawal
        assertEquals(1, collector.locationStatuses("gaid-1", PACKAGE).size());
    }

    @Test
    public void collectorDownKeepsTheAnswerUntilTheNextInitialize() throws Exception {
        // The collector is closed before initialize, so the consent post fails. The answer is
        // still kept, with consentSynced false.
        collector.close();
        ElnezoSDK.initialize(app);
        ElnezoSDK.userUpdatedConsentGranting(app, true, ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE, "notice");
        idle();
        SDKStatus status = ElnezoSDK.statusAccessor(app).get();
        assertTrue(status.getRegulationStatus() instanceof RegulationStatus.Answered);
        assertFalse(status.getConsentSynced());

        // The new server gets a new port, so the URL must be updated before the second initialize
        // resends the kept answer.
        collector = new CollectorServer();
        Utils.collectorUrl = HttpUrl.get(collector.url());
        ElnezoSDK.initialize(app);
        idle();
        assertTrue(collector.consents("gaid-1", PACKAGE).get(0).get("granted").getAsBoolean());
        assertTrue(ElnezoSDK.statusAccessor(app).get().getConsentSynced());
    }
}
