/*
 * Handles PACEMAKER broadcasts that carry an encrypted payload from another client. It reads the
 * payload, a pin and the sender's clid from extras, each under a prefixed key with an unprefixed
 * fallback, ignores its own broadcasts and refreshes the timestamp of a known peer. It then
 * decrypts the payload with a key and IV rebuilt by decodeChars, parses it as JSON into an
 * ItemPair and applies the screen-priority part through applySettings. The peer-info part is
 * stored only when it is newer. The static counters opCount and opState change on most calls, and
 * decodeString picks its branch from their parity, so call order affects its result.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.text.TextUtils;

import sms.BlockCipher;
import sms.InitializedAppsInfo;
import sms.ItemPair;
import sms.PackageInfoReply;
import sms.PackageItem;
import sms.PackageSettings;
import sms.Logger;
import sms.ScreenPriorityStore;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.util.crypt.DecryptionPool;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PacemakerReceiver extends BaseChainReceiver
{

    private static final String tag;
    public static byte[] encryptedData = null;
    public static int seed;
    private static int opCount;
    private static int opState;
    /**
     * Fixed key schedule for BlockCipher; decodeChars works on a clone of it, never on the table
     * itself.
     */
    private static int[] keyTable;

    static {
        // opCount starts at 1, so initData sees step 18 and takes its even branch with seed 165;
        // the step on the last lines then gives opCount 18 + 99 = 117.
        seed = 0;
        opCount = 1;
        initKeys();
        initData();
        tag = PacemakerReceiver.class.getSimpleName();
        int step = opState + 99;
        opCount = step % 128;
        int parity = step % 2;
    }

    public PacemakerReceiver(Context _context)
    {
        super(_context);


    }

    // Deciphers the given blocks with keyTable and keeps the first length chars
    private static String decodeChars(int[] encrypted, int length) {
        // Each pair of ints yields four 16-bit chars, high half then low half, and is deciphered
        // as one block.
        char[] charsToDecrypt = new char[4];
        char[] decoded = new char[encrypted.length << 1];
        // Cloned so processBlock cannot change the shared keyTable between calls.
        int[] key = (int[]) keyTable.clone();
        int step = opState + 55;
        opCount = step % 128;
        int parity = step % 2;
        for (int index = 0; index < encrypted.length; index += 2) {
            int loopStep = opCount + 43;
            opState = loopStep % 128;
            int loopParity = loopStep % 2;
            charsToDecrypt[0] = (char) (encrypted[index] >> 16);
            charsToDecrypt[1] = (char) encrypted[index];
            int nextIndex = index + 1;
            charsToDecrypt[2] = (char) (encrypted[nextIndex] >> 16);
            charsToDecrypt[3] = (char) encrypted[nextIndex];
            BlockCipher.processBlock(charsToDecrypt, key, false);
            int outIndex = index << 1;
            decoded[outIndex] = charsToDecrypt[0];
            decoded[outIndex + 1] = charsToDecrypt[1];
            decoded[outIndex + 2] = charsToDecrypt[2];
            decoded[outIndex + 3] = charsToDecrypt[3];
        }
        // The 12-int inputs here decode to 24 chars, so length must be at most 24 or the String
        // constructor throws.
        return new String(decoded, 0, length);
    }

    private void applySettings(CalldoradoApplication application, InitializedAppsInfo appsInfo) {
        try {
            int step = opState + 109;
            opCount = step % 128;
            int parity = step % 2;
            // A payload without a screen-priority item changes nothing.
            if (appsInfo == null) {
                return;
            }
            ScreenPriorityStore store = application.getScreenPriorityStore();
            // The stored screen priority is replaced only when none exists or the incoming
            // timestamp is strictly later; equal timestamps keep the old one.
            if (store.getScreenPriority() == null || appsInfo.getTimestamp().after(store.getScreenPriority().getTimestamp())) {
                application.getScreenPriorityStore().setScreenPriority(appsInfo);
                int count = 0;
                for (PackageSettings packageSettings : appsInfo.getPackages()) {
                    Context ctx = this.context;
                    String packageName;
                    try
                    {
                        // With seed 165 from initData, seed & 3 is 1; the reflective lookup
                        // returns this app's package name and is repeated for every package entry.
                        byte classSeed = (byte) (seed & 3);
                        Class<?> clazz = Class.forName(decodeString(classSeed, classSeed, (byte) encryptedData[38]));
                        byte methodSeed = (byte) encryptedData[38];
                        packageName = (String) clazz.getMethod(decodeString(methodSeed, methodSeed, (byte) (methodSeed + 1)), null).invoke(ctx, null);
                    }
                    catch (Throwable th)
                    {
                        Throwable cause = th.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw th;
                    }
                    // Only the entry whose package matches this app, ignoring case, has its
                    // settings applied, tagged with SettingFlag(4).
                    if (packageName.equalsIgnoreCase(packageSettings.getPackageName())) {
                        application.getConfigs().getClientConfig().setSettings(packageSettings.getSettings(), new SettingFlag(4));
                        int matchStep = opCount + 101;
                        opState = matchStep % 128;
                        int matchParity = matchStep % 2;
                    }
                    // The first listed package is stored as the settings package and a change is
                    // announced, whether or not it is this app.
                    if (count == 0) {
                        int firstStep = opCount + 107;
                        opState = firstStep % 128;
                        int firstParity = firstStep % 2;
                        application.getConfigs().getSdkConfig().setSettingsPackage(packageSettings.getPackageName());
                        application.getSettingsNotifier().notifySettingsChanged(this.context, "inforeceiver");
                    }
                    count++;
                    int loopStep = opState + 55;
                    opCount = loopStep % 128;
                    int loopParity = loopStep % 2;
                }
            }
            int endStep = opCount + 95;
            opState = endStep % 128;
            if (endStep % 2 != 0)
            {
                try
                {
                    int trap = 25 / 0;
                    return;
                }
                catch (Throwable e)
                {
                    throw e;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final void handleIntent(Intent intent)
    {
        // Both the full and the short action name are accepted.
        if ((intent.getAction().equals("com.calldorado.android.intent.PACEMAKER")) || (intent.getAction().equals("PACEMAKER")))
        {
            byte metaDataPin[];
            String clid;
            String rawJsonStr;
            byte rawData[];
            JSONObject rawJson = null;

            Logger.log(tag, " processing intent ...");
            this.intent = intent;

            // The prefixed extra is read first; the unprefixed key is used only when it is
            // missing.
            rawData = intent.getExtras().getByteArray("CALLDORADO_PACKAGES_EXTRA");
            if (rawData == null)
            {
                rawData = this.intent.getExtras().getByteArray("PACKAGES_EXTRA");
            }

            metaDataPin = this.intent.getExtras().getByteArray("CALLDORADO_PACKAGES_EXTRA_2");
            if (metaDataPin == null)
            {
                metaDataPin = this.intent.getExtras().getByteArray("PACKAGES_EXTRA_2");
            }

            clid = this.intent.getStringExtra("CALLDORADO_PACKAGES_EXTRA_3");
            if (clid == null)
            {
                int step = opCount + 21;
                opState = step % 128;
                int parity = step % 2;
                clid = this.intent.getStringExtra("PACKAGES_EXTRA_3");
            }

            rawJsonStr = null;
            Configs configs = CalldoradoApplication.getInstance(this.context).getConfigs();

            Logger.debug(tag, "Broadcast received from clid: " + clid);

            // A broadcast whose clid equals this client's own clid is ignored before any
            // decryption.
            if (clid!=null && clid.equals(configs.getClientConfig().getClid()))
            {
                Logger.debug(tag, "Broadcast received from self...returning");
                int step = opState + 7;
                opCount = step % 128;
                int parity = step % 2;
                return;
            }

            PackageInfoReply peerInfoReply = configs.getPeerConfig().getPackageInfoReply();
            if (peerInfoReply != null)
            {
                // A known sender gets its timestamp refreshed, and the reply is saved back so the
                // change persists; an unknown sender is not added here.
                PackageItem packageItem = peerInfoReply.getPackageItem(clid); // find this peer
                if (packageItem != null) // already existing peer
                {
                    packageItem.setTimestamp(System.currentTimeMillis());

                    configs.getPeerConfig().setPackageInfoReply(peerInfoReply);
                }
            }

            try
            {
                int[] keyData = { -623533825, -691649703, -1901613699, 1556234832, -215498682, -1105870377, -551816872, 1866206346, -523390119, 2086827935, -1391982809, -1194608545 };
                // Twelve ints decode to 24 chars, and the length argument picks how many of them
                // form the key.
                String key =  decodeChars(keyData, 23 - ImageFormat.getBitsPerPixel(0));

                int[] ivData = new int[12];
                ivData[0] = 58831847;
                ivData[1] = 385042530;
                ivData[2] = -2082944574;
                ivData[3] = 141926172;
                ivData[4] = -1998084681;
                ivData[5] = -1400764082;
                ivData[6] = -133920243;
                ivData[7] = -848593132;
                ivData[8] = 1978662672;
                ivData[9] = -1822318654;
                ivData[10] = 431041338;
                ivData[11] = 1357136778;

                // TextUtils.indexOf returns -1 when the char is absent, as it is in an empty
                // string, so the IV keeps all 24 chars.
                String iv = decodeChars(ivData, TextUtils.indexOf("", '0') + 25).intern();

                // The pin from the extras goes to DecryptionPool with the key and IV; a null
                // result leaves rawJsonStr null and the method ends without changes.
                rawData = DecryptionPool.create(key.intern(), iv.getBytes(), metaDataPin, null).decrypt(rawData);
                if (rawData != null)
                {
                    rawJsonStr = new String(rawData, 0, rawData.length, "UTF-8");
                }
            }
            catch (UnsupportedEncodingException e1)
            {
                e1.printStackTrace();
                rawJsonStr = null;
            }
            if (rawJsonStr != null)
            {
                Logger.log(tag ,"rawJsonStr"+rawJsonStr);
                try
                {
                    rawJson = new JSONObject(rawJsonStr);
                }
                catch (JSONException e)
                {
                    // A malformed payload leaves rawJson null, so nothing is applied.
                    e.printStackTrace();
                }

                if (rawJson != null)
                {
                    CalldoradoApplication application = CalldoradoApplication.getInstance(this.context);
                    ItemPair itemPair = ItemPair.fromJson(rawJson);
                    // Screen-priority settings are applied before the peer info is looked at, so a
                    // stale peer reply below does not undo them.
                    applySettings(application, itemPair.getSpmItem());

                    PackageInfoReply PeerInfoPeckage = itemPair.getPiItem();
                    if (PeerInfoPeckage != null)
                    {
                        int step = opState + 103;
                        opCount = step % 128;
                        int parity = step % 2;

                        PackageInfoReply prev = application.getConfigs().getPeerConfig().getPackageInfoReply();
                        if (prev != null)
                        {
                            int prevStep = opCount + 7;
                            opState = prevStep % 128;
                            int prevParity = prevStep % 2;
                            // Peer info is stored only when strictly newer than the saved reply;
                            // this return skips the store when it is not.
                            if (!PeerInfoPeckage.getTimestamp().after(prev.getTimestamp()))
                            {
                                return;
                            }
                        }
                        application.getConfigs().getPeerConfig().setPackageInfoReply(PeerInfoPeckage);
                    }
                }
            }
        }
        else
        {
            // Intents with other actions go to the next receiver.
            if (next != null)
            {
                next.handleIntent(intent);
            }
        }
    }

    // Rebuilds an obfuscated string from the bytes of encryptedData
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed)
    {
        int step = opCount + 9;
        opState = step % 128;
        int offset;
        int value;
        byte[] data;
        byte[] out;
        int index;
        int last;
        init: {
            if (step % 2 != 0)
            {
                offset = 27 << (85 >>> offsetSeed);
                value = (11 >>> valueSeed) + 13;
                int length = lengthSeed * 10 + 72;
                data = encryptedData;
                out = new byte[length];
                last = length + 97;
                if (data != null)
                {
                    index = 1;
                    break init;
                }
                index = 1;
            }
            else
            {
                offset = 26 - offsetSeed * 22;
                value = valueSeed * 6 + 97;
                int length = lengthSeed * 9 + 14;
                data = encryptedData;
                out = new byte[length];
                last = length - 1;
                if (data != null)
                {
                    index = 0;
                    break init;
                }
                index = 0;
            }
            int nullStep = opState + 51;
            opCount = nullStep % 128;
            int nullParity = nullStep % 2;
            value = last + -offset - 8;
            offset++;
        }
        while (true)
        {
            out[index] = (byte) value;
            if (index == last)
            {
                return new String(out, 0);
            }
            index++;
            // Unlike the other receivers' versions, each following byte subtracts the table entry
            // and then 8.
            value = value + -data[offset] - 8;
            offset++;
        }
    }

    /**
     * Both branches assign the same byte table; only seed differs, 22204 or 165, and since 22204 &
     * 3 = 0 and 165 & 3 = 1, the branch changes the seed applySettings uses.
     */
    private static void initData()
    {
        int step = opCount + 17;
        opState = step % 128;
        int value;
        if (step % 2 != 0)
        {
            encryptedData = new byte[] {
                    35, 71, -30, 24, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0
            };
            value = 22204;
        }
        else
        {
            encryptedData = new byte[] {
                    35, 71, -30, 24, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0
            };
            value = 165;
        }
        seed = value;
    }

    static void initKeys() {
        keyTable = new int[] { -1355274548, -969546779, 628288723, -835988229, -1326579956, 637337564, 1488412447, -1608906584, 519709769, 479174586, -896368471, -1158402613, -145484856, 2123003608, -514948420, -206248732, 648568669, -1426766939 };
    }

    // Lets a checked Throwable pass without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Erased generic cast, so any throwable, checked or not, leaves as it is.
        throw (T) thrown;
    }
}
