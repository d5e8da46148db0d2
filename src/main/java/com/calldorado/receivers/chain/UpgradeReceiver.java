/*
 * Runs this app's upgrade logic inside the handler chain. When the app's own package-replaced
 * broadcast arrives, it upgrades if the consent config allows it and does not pass the intent on.
 * A general package-replaced broadcast upgrades only when its data names the package returned by a
 * context method invoked through reflection; otherwise it is logged as skipped and passed on.
 * Every other action goes straight to the next link.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.ConsentConfig;
import com.calldorado.util.UpgradeUtil;

import sms.Logger;

public class UpgradeReceiver extends BaseChainReceiver {

	// Log tag
	public static final String logTag = UpgradeReceiver.class.getSimpleName();

	public UpgradeReceiver(Context context) {
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent) {
		// Read before the action is checked, so it is fetched for every intent, including those
		// only passed on.
		ConsentConfig config = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs().getConsentConfig();
		if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED))
		{
	        Logger.log(logTag, " processing intent ...");
	        this.intent = intent;
			if(config.shouldUpgrade()){
				UpgradeUtil.upgrade(context, logTag);
			}
		}
		else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
			Logger.log(logTag, " processing intent ... replaced2");
			Uri packageData;
			// Try get data from intent
			packageData = intent.getData();

			// Try to get the packagename from the uri data
			if(packageData != null)
			{
				String reflected;
				try {
					// key & 7 is 1 (17 is binary 10001) and encodedBytes[38] is 0, so the class
					// name is decoded with seeds 0,0,1 and the method name with seeds 1,1,0.
					byte seed = encodedBytes[38];
					Class<?> reflectedClass = Class.forName(decodeString(seed, seed, (byte) (seed + 1)));
					byte methodSeed = (byte) (key & 7);
					reflected = (String) reflectedClass.getMethod(decodeString(methodSeed, methodSeed, encodedBytes[38]), (Class<?>[]) null).invoke(context, (Object[]) null);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw rethrow(cause);
					}
					throw rethrow(e);
				}

				// The URI text is trimmed, lowercased and stripped of each "package:", so
				// "PACKAGE:com.example.app" becomes "com.example.app". contains then matches
				// whenever that text includes the lowercased reflected value anywhere.
				if(packageData.toString().trim().toLowerCase().replaceAll("package:", "")
						.contains(reflected.trim().toLowerCase()))
				{
					String reflectedForLog;
					// The same reflective lookup is repeated only to build the log line.
					try {
						byte seed = encodedBytes[38];
						Class<?> reflectedClass = Class.forName(decodeString(seed, seed, (byte) (seed + 1)));
						byte methodSeed = (byte) (key & 7);
						reflectedForLog = (String) reflectedClass.getMethod(decodeString(methodSeed, methodSeed, encodedBytes[38]), (Class<?>[]) null).invoke(context, (Object[]) null);
					} catch (Throwable e) {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw rethrow(cause);
						}
						throw rethrow(e);
					}
					Logger.log(logTag, "PackageData=" + packageData.toString().trim().toLowerCase().replaceAll("package:", "") + ", AppPackageName=" + reflectedForLog.trim().toLowerCase());
					Logger.log(logTag , "Running upgrading logic");

					this.intent = intent;

					if(config.shouldUpgrade()){
						UpgradeUtil.upgrade(context, logTag);
					}
					// Returning here keeps a matching broadcast from reaching later links.
					return;
				}
			}
			if(packageData != null){
				// Skip this upgrade
				String reflected;
				try {
					byte seed = encodedBytes[38];
					Class<?> reflectedClass = Class.forName(decodeString(seed, seed, (byte) (seed + 1)));
					byte methodSeed = (byte) (key & 7);
					reflected = (String) reflectedClass.getMethod(decodeString(methodSeed, methodSeed, encodedBytes[38]), (Class<?>[]) null).invoke(context, (Object[]) null);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw rethrow(cause);
					}
					throw rethrow(e);
				}
				Logger.log(logTag, "Skipping upgrade of this package=" + packageData.toString().trim().toLowerCase().replaceAll("package:", "") + ", Calldorado app listening=" + reflected.trim().toLowerCase());
			}

			// Reached when the data is null or names another package, and both cases continue down
			// the chain.
			if(next != null) next.handleIntent(intent);
		} else {
			if(next != null) next.handleIntent(intent);
		}
	}
	/**
	 * Length is 9*lengthSeed+14 and the first code is 6*valueSeed+97. Each next code is the
	 * previous minus encodedBytes[index] minus 8, reading upward from 22*indexSeed+4. Seeds 1,1,0
	 * give 14 chars from entries 26 to 38, each cut to a byte and read as 0-255 by new String(out,
	 * 0).
	 */
	private static String decodeString(short indexSeed, int valueSeed, byte lengthSeed) {
		int length = (lengthSeed*9)+14;
		int value = (6*valueSeed)+97;
		int index = (22*indexSeed)+ 4;
		byte[] data = encodedBytes;

		byte[] out = new byte[length];
		int last = length-1;
		int pos = 0;
		if (data == null) {
			value = (value + -index) + -8;
			index++;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			pos++;
			value = (value + -data[index]) + -8;
			index++;
		}
	}
	public static int key;
	public static byte[] encodedBytes;
	private static void initData() {
		encodedBytes = new byte[]{16, -34, -95, -3, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14,
				7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14,
				-6, 15, -27, -20, 0};
		key = 17;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


	static {
		initData();
	}
}
