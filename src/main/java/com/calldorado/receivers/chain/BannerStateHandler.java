/*
 * Handles one link of a chain of intent handlers. When the action is the banner-state action, it
 * reads a boolean extra and stores it in the banner config, but only if both the running
 * application's package name and the intent's target package pass PackageFilter.isKnownPackage.
 * Any other action is handed to next, if one is set. The package name is fetched by reflection,
 * with class and method names that decode rebuilds from lookupBytes, so the static initializer
 * must fill that table before any call. Throwables from the body leave unchecked through rethrow.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import sms.Logger;
import sms.PackageFilter;

public class BannerStateHandler extends BaseChainReceiver {

	private static final String TAG = BannerStateHandler.class.getSimpleName();

	/**
	 * Supplies the key bytes taken at indices 2 and 5 below, and inside decode it is also the
	 * table read at each step.
	 */
	public static byte[] lookupBytes = null;

	private static void initBytes()
	{
		lookupBytes = new byte[]{70, -85, 0, 0, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
	}

	static
	{
		initBytes();
	}

	/**
	 * Constructor for BannerStateHandler
	 *
	 * @param context Context
	 */
	public BannerStateHandler(Context context) {
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent) {
		try {
			if (intent.getAction().equals("com.calldorado.android.intent.BANNERSTATE")) {
				Logger.debug(TAG, " processing intent ...");
				this.intent = intent;

				// Defaults to true when the sender did not put the extra.
				boolean bannerState = intent.getBooleanExtra("bannerState", true);
				Context applicationContext = context.getApplicationContext();
				String packageName;
				try {
					// Both keys come from table entries; decode scales them into an output length,
					// a start offset and a first byte value.
					byte lengthKey = (byte) (lookupBytes[5] - 1);
					byte classKey = lookupBytes[2];
					Class<?> cls = Class.forName(decode(lengthKey, classKey, classKey));
					byte methodLengthKey = lookupBytes[2];
					byte methodKey = (byte) (methodLengthKey + 1);
					packageName = (String) cls.getMethod(decode(methodLengthKey, methodKey, methodKey), new Class[]{}).invoke(applicationContext, new Object[]{});
				} catch (Throwable error) {
					// A failure inside the invoked method arrives wrapped in
					// InvocationTargetException; rethrowing the cause surfaces the original error
					// instead of the wrapper.
					if (error.getCause() == null) {
						throw error;
					}
					throw error.getCause();
				}
				Logger.debug(TAG, "Current packagename = " + packageName + " : Sending packagename = " + intent.getPackage());

				// The same reflective lookup runs a second time, and only this second result is
				// used in the filter check below.
				Context checkContext = context.getApplicationContext();
				String checkPackageName;
				try {
					byte lengthKey = (byte) (lookupBytes[5] - 1);
					byte classKey = lookupBytes[2];
					Class<?> cls = Class.forName(decode(lengthKey, classKey, classKey));
					byte methodLengthKey = lookupBytes[2];
					byte methodKey = (byte) (methodLengthKey + 1);
					checkPackageName = (String) cls.getMethod(decode(methodLengthKey, methodKey, methodKey), new Class[]{}).invoke(checkContext, new Object[]{});
				} catch (Throwable error) {
					if (error.getCause() == null) {
						throw error;
					}
					throw error.getCause();
				}

				// Both packages must pass the filter; when the sender set no target package,
				// getPackage returns null and that null is what gets checked.
				if (PackageFilter.isKnownPackage(checkPackageName) && PackageFilter.isKnownPackage(intent.getPackage())) {
					Logger.debug(TAG, "from an cia application and in the CIA/KA App");
					application.getConfigs().getBannerConfig().setBannerState(bannerState);
				}
			} else {
				if (next != null) {
					next.handleIntent(intent);
				}
			}
		} catch (Throwable thrown) {
			// rethrow's type parameter is inferred as RuntimeException, so checked throwables pass
			// out of this method without being declared; rethrow itself never returns, and the
			// throw keyword only satisfies the compiler.
			throw rethrow(thrown);
		}
	}

	// Decodes an obfuscated string from the lookup table.
	private static String decode(int lengthKey, int offsetKey, byte valueKey) {
		// Output length is lengthKey*9+14 and the first byte is valueKey*6+97; each later byte is
		// the previous running value minus the table entry at an offset that starts at
		// offsetKey*22+4 and advances by one, minus 8.
		int offset = offsetKey * 22 + 4;
		byte[] key = BannerStateHandler.lookupBytes;
		int value = valueKey * 6 + 97;
		int current = lengthKey * 9 + 14;
		byte[] out = new byte[current];
		decoding: {
			int delta;
			int index;
			int length;
			if (key == null) {
				delta = offset;
				index = 0;
				length = current;
			} else {
				int first = 0;
				index = first + 1;
				// The first byte is the start value itself, and a one-byte output stops right
				// here.
				out[first] = (byte) value;
				if (index == current) {
					break decoding;
				}
				delta = key[offset];
				length = current;
				current = value;
			}
			while (true) {
				offset++;
				int position = index;
				current = current + -delta - 8;
				index = position + 1;
				out[position] = (byte) current;
				if (index == length) {
					break;
				}
				delta = key[offset];
			}
		}
		// The hibyte constructor with 0 turns each byte into a char with the same low 8 bits and a
		// zero high byte.
		return new String(out, 0);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
