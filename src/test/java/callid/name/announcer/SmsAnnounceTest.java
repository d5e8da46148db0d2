package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import callid.name.announcer.sms.MessageAnnouncerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SmsAnnounceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installs the contact that Contacts.NUMBER resolves to, so a sender can be announced by
        // name.
        Contacts.install();
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    }

    private static byte[] pdu(String from, String body) {
        return pdu(from, body, 0, 0);
    }

    /**
     * A GSM SMS-DELIVER PDU as the radio hands it over: no SMSC, 7-bit text; with part &gt; 0, part
     * {@code part} of {@code total} of a concatenated message (header 00 03, reference 1).
     */
    private static byte[] pdu(String from, String body, int part, int total) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the digits are encoded. The leading + becomes the international type-of-number
        // octet written below.
        String digits = from.replace("+", "");
        out.write(0x00);
        // The second form sets the user-data-header flag, which is needed when part > 0 so the
        // concatenation header is read.
        out.write(part > 0 ? 0x44 : 0x04);
        out.write(digits.length());
        out.write(0x91);
        // Digits are packed two per octet with the pair swapped, and an odd count is padded with
        // F. For example, "123" gives 0x21, 0xF3.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            out.write((high << 4) | (digits.charAt(i) - '0'));
        }
        out.write(0x00);
        out.write(0x00);
        for (int b : new int[]{0x62, 0x21, 0x21, 0x21, 0x43, 0x65, 0x00}) {
            out.write(b);
        }
        // The length is counted in septets. The 6-octet header is 48 bits, which pads to 49 bits,
        // i.e. 7 septets, so the first character starts at bit 1 (see bits below).
        out.write(body.length() + (part > 0 ? 7 : 0));
        if (part > 0) {
            out.write(new byte[]{5, 0, 3, 1, (byte) total, (byte) part}, 0, 6);
        }
        int bits = part > 0 ? 1 : 0, acc = 0;
        for (char c : body.toCharArray()) {
            // The ASCII code is used as the septet. This matches the GSM default alphabet only for
            // part of it, such as letters, digits and space, so other characters may not read back
            // the same.
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Leftover bits of the last character still need one octet, with the unused high bits left
        // as zero.
        if (bits > 0) {
            out.write(acc & 0xFF);
        }
        return out.toByteArray();
    }

    /** Delivers the SMS to the manifest receiver, then runs the service it starts; returns what is spoken. */
    private String receive(String from, String body) {
        return receive(pdu(from, body));
    }

    private String receive(byte[]... pdus) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", (Object[]) pdus).putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Returns null when the receiver started no service, for example when the announce toggle
        // is off.
        if (started == null) {
            return null;
        }
        ServiceController<MessageAnnouncerService> service =
                Robolectric.buildService(MessageAnnouncerService.class, started).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        // The service must stop itself once it has spoken. A test fails if it stays running.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void smsFromContactIsSpokenWithTheMessage() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tts_announce_message", true).commit();
        String text = receive(Contacts.NUMBER, "See you at noon");
        assertTrue(text, text.contains("Ann Smith"));
        assertTrue(text, text.contains("The message is \nSee you at noon"));
    }

    @Test
    public void multiPartSmsIsSpokenWhole() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tts_announce_message", true).commit();
        String text = receive(pdu(Contacts.NUMBER, "See you at noon ", 1, 2), pdu(Contacts.NUMBER, "by the station", 2, 2));
        // The parts are joined in part order. The first body's trailing space gives the single
        // space between them.
        assertTrue(text, text.contains("The message is \nSee you at noon by the station \n"));
    }

    @Test
    public void unknownSenderIsReadOutAsTheNumber() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tts_announce_message", true).commit();
        String text = receive("+15559999", "Hi");
        // As asserted, an unknown number is spoken as the country code followed by digit pairs,
        // with an odd last digit on its own.
        assertTrue(text, text.contains("+1 55 59 99 9"));
    }

    @Test
    public void nothingIsSpokenWhenTheToggleIsOff() {
        // With tts_announce_message never set, no engine is created at all, not just left silent.
        assertNull(receive(Contacts.NUMBER, "Hi"));
        assertEquals(null, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
}
