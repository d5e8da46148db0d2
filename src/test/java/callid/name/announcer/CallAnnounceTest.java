package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.ParcelableCall;
import android.telephony.TelephonyManager;

import callid.name.announcer.services.ScreeningService;

import com.android.internal.telecom.ICallScreeningAdapter;
import com.android.internal.telecom.ICallScreeningService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/** API 29+ path: Telecom binds the call screening service and hands it each incoming call. */
@RunWith(RobolectricTestRunner.class)
public class CallAnnounceTest {
    private Application app;
    private TelephonyManager telephony;
    /**
     * A one-slot array lets the anonymous adapter record the screened call's id.
     */
    private final String[] response = {null};

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // PhoneLookup queries then answer Ann Smith for Contacts.NUMBER.
        Contacts.install();
        telephony = app.getSystemService(TelephonyManager.class);
        // tts_repeat 2 lets the first test see answering cut off the second announcement.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("called_name_status", true)
                .putString("before_message", "Call from").putString("after_message", "now")
                .putBoolean("btn_after_enabled", true).putInt("tts_repeat", 2).commit();
    }

    private void incomingCall(String number) throws Exception {
        // Binds as Telecom does: onBind with the screening action returns the binder that
        // screenCall goes through.
        IBinder binder = Robolectric.buildService(ScreeningService.class).create().get()
                .onBind(new Intent(CallScreeningService.SERVICE_INTERFACE));
        ParcelableCall call = new ParcelableCall.ParcelableCallBuilder().setId("call1")
                .setHandle(Uri.fromParts("tel", number, null))
                .setCallDirection(Call.Details.DIRECTION_INCOMING).setCannedSmsResponses(List.of())
                .setChildCallIds(List.of()).setConferenceableCallIds(List.of()).createParcelableCall();
        ICallScreeningService.Stub.asInterface(binder).screenCall(new ICallScreeningAdapter.Stub() {
            @Override
            public void onScreeningResponse(String callId, ComponentName component, CallScreeningService.ParcelableCallResponse r) {
                response[0] = callId;
            }
        }, call);
        // Runs the main-thread work queued by screenCall before the ringing state is set.
        shadowOf(Looper.getMainLooper()).idle();
        // Ringing comes after screening has run, as with a real incoming call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    }

    private static List<String> spoken(long waitMillis) throws InterruptedException {
        Thread.sleep(waitMillis);
        // No speech instance means nothing was spoken, giving an empty list rather than null.
        return ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? List.of()
                : shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void contactNameIsSpokenWithPrefixAndSuffixUntilAnswered() throws Exception {
        incomingCall(Contacts.NUMBER);
        assertEquals("call1", response[0]);
        // 500 ms covers the first announcement only.
        assertEquals(List.of("Call from Ann Smith now"), spoken(500));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, Contacts.NUMBER);
        // After 2500 ms there is still one text, because going off-hook stopped the second of the
        // two repeats.
        assertEquals(1, spoken(2500).size());
    }

    @Test
    public void unknownNumberIsSpokenAsSetRepeatsThenStops() throws Exception {
        // With one repeat, 2500 ms is long enough for a second announcement that must not come.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("tts_repeat", 1).commit();
        incomingCall("+15559999");
        List<String> texts = spoken(2500);
        assertEquals(1, texts.size());
        // No contact matches, so the number itself is spoken.
        assertTrue(texts.get(0).contains("+15559999"));
    }

    @Test
    public void aCallSilencedByALocationIsNotSpokenWithTheNextCall() throws Exception {
        // The location setting silences the first call, which ends idle before the second arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("GEO_FENCE_ANNOUNCEMENT_PREF_KEY", true).commit();
        incomingCall(Contacts.NUMBER);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("GEO_FENCE_ANNOUNCEMENT_PREF_KEY", false).commit();
        incomingCall("+15559999");
        List<String> texts = spoken(500);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Only the second call is spoken, so the first call's silencing did not carry over.
        assertEquals(List.of("Call from +15559999 now"), texts);
    }

    @Test
    public void nothingIsSpokenWhenAnnouncingIsOff() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", false).commit();
        incomingCall(Contacts.NUMBER);
        // Screening still answers when announcing is off; only the speech is skipped.
        assertNotNull(response[0]);
        assertTrue(spoken(500).isEmpty());
    }
}
