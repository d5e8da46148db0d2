/*
 * Decides when a settings send is due and starts it by broadcasting the TRIGGER_SEND intent to a
 * single package. checkForSend compares ids from the session and package configs.
 * triggerProtectionSend first reports the package info item, then runs the same check. triggerSend
 * builds the intent and takes the package name from a method found by reflection, whose class and
 * method names decodeString rebuilds at run time from scrambledData.
 */
package sms;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import java.lang.reflect.Method;

public class SendTrigger {

    private static final String TAG = SendTrigger.class.getSimpleName();

    public static byte[] scrambledData = null;
    public static int keyOffset = 0;

    static {
        // Runs when the class is first used, so scrambledData is filled before any triggerSend
        // call reads it.
        initData();
    }

    /**
     * Triggers a send when the server and client settings ids or changelists differ.
     */
    public static void checkForSend(Context context, String from) {
        Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();
        Logger.d(TAG, "checkForSend cfg.getSSTID(): " + cfg.getSessionConfig().getServerSettingsId() + ", "
                + "cfg.getCSTID(): " + cfg.getSessionConfig().getClientSettingsId() + ", cfg.getSCLID(): "
                + cfg.getSessionConfig().getServerChangelistId());
        // A differing settings id takes precedence; changelists are compared only when the ids
        // match and the ad priority config is non-null.
        if (cfg.getSessionConfig().getServerSettingsId() != cfg.getSessionConfig().getClientSettingsId()) {
            Logger.d(TAG, "checkForSend server settings != client settings");
            triggerSend(context, from);
        } else if (cfg.getPackageConfig().getAdPriority() != null
                && cfg.getSessionConfig().getServerChangelistId() != cfg.getPackageConfig().getAdPriority().getRevision()) {
            Logger.d(TAG, "checkForSend server changelist != client changelist");
            triggerSend(context, from);
        }
    }

    public static void triggerProtectionSend(Context context) {
        PackageInfoReply piItem = CalldoradoApplication.getInstance(context).getConfigs().getPackageConfig().getPiItem();
        if (piItem != null) {
            new ReportHelper();
            ReportHelper.report(context, piItem);
        }

        new IntentSender(context, TAG);
        // The from value protection is logged and placed in the intent's from extra when a send is
        // triggered.
        checkForSend(context, "protection");
    }

    /**
     * Broadcasts a TRIGGER_SEND message.
     */
    public static void triggerSend(Context context, String from) {
        try {
            Logger.d(TAG, "TRIGGER_SEND called from " + from);
            Intent codapIntent = new Intent("com.calldorado.android.intent.TRIGGER_SEND");
            codapIntent.putExtra("from", from);
            String codapPackage;
            // The target package is resolved through a reflective no-argument call on the context
            try {
                byte b0 = (byte) (scrambledData[38] - 1);
                Class<?> c = Class.forName(decodeString(b0, (byte) -b0,
                        (byte) scrambledData[38]));
                byte b1 = (byte) -scrambledData[4];
                byte b2 = (byte) scrambledData[38];
                Method m = c.getMethod(decodeString(b1, b2, (byte) (b2 + 1)), null);
                codapPackage = (String) m.invoke(context, null);
            } catch (Throwable t) {
                // Method.invoke wraps errors from the called method in InvocationTargetException,
                // so rethrowing the cause surfaces the original error. Lookup failures usually
                // carry no cause and are rethrown as they are.
                if (t.getCause() != null) {
                    throw t.getCause();
                }
                throw t;
            }
            codapIntent.setPackage(codapPackage);
            IntentSender.send(context, codapIntent);
        } catch (Throwable t) {
            // sneakyThrow lets checked Throwables escape without a throws clause; callers receive
            // the original Throwable, not a wrapper.
            throw sneakyThrow(t);
        }
    }

    // Decodes an obfuscated string from scrambledData
    private static String decodeString(int i, byte b, int j) {
        // The output length is 23 - 9 * j, so j must be at most 2 for a non-empty result. The
        // first byte is 103 - 6 * b, and each later byte is the previous one minus data[start]
        // minus 8, reading data from index i + 5 onward.
        int len = 23 - j * 9;
        byte[] data = scrambledData;
        int offset = 103 - b * 6;
        int start = i + 4;
        byte[] dst = new byte[len];
        int pos = 0;
        if (data == null) {
            pos = 0;
            offset = -offset - 8 + start;
        }
        do {
            ++start;
            dst[pos] = (byte) offset;
            // new String(dst, 0) maps each byte to a char with high byte 0, so bytes are read as 0
            // to 255 without a charset.
            if (pos == len - 1)
                return new String(dst, 0);
            ++pos;
            offset = offset - data[start] - 8;
        } while (true);
    }

    private static void initData() {
        scrambledData = new byte[] {
                29, -123, -27, 30, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7,
                -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28,
                -25, -10, -16, 2, -14, -6, 15, -27, -20, 0
        };
        keyOffset = 101;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original Throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
