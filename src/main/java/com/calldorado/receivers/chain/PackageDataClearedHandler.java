/*
 * A link in a chain of handlers that consumes package-removed, fully-removed and data-cleared
 * broadcasts, plus a custom data-cleared action, and hands every other action to the next link.
 * For the two data-cleared actions it finds the affected package name. Unless that name equals the
 * string returned by a context method invoked through reflection, it raises a count and appends
 * the name to the ad-priority list in the package config. A consumed intent then triggers a
 * protection send, unless an early return skips it.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.configs.Configs;

import sms.AdPriorityConfig;
import sms.SendTrigger;
import sms.Logger;

import java.util.ArrayList;

public class PackageDataClearedHandler extends BaseChainReceiver {

	private static final String logTag = PackageDataClearedHandler.class
			.getSimpleName();

	public PackageDataClearedHandler(Context context) {
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
				|| intent.getAction().equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)
				|| intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)
				|| intent.getAction().equals("com.calldorado.android.intent.DATA_CLEARED"))
		{
			Logger.log(logTag, " processing intent ... " + intent.getAction());
			this.intent = intent;

			if (intent.getAction().equals("com.calldorado.android.intent.DATA_CLEARED") || intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {

				try
				{
					Configs configs = application.getConfigs();
					String packageName = intent
							.getStringExtra("packageName");
					// The explicit extra wins; otherwise the name comes from the intent's data
					// URI, so package:com.example gives com.example. With neither, the method
					// returns before the protection send.
					if (packageName == null && intent.getData() != null)
					{
						packageName = intent.getData().getSchemeSpecificPart();
					}
					if (packageName == null)
					{
						return;
					}

					Object reflected;
					try {
						byte classSeed = (byte) (key & 3);
						Class<?> reflectedClass = Class.forName(decodeString(classSeed, classSeed, encodedBytes[38]));
						byte seed = encodedBytes[38];
						reflected = reflectedClass.getMethod(decodeString(seed, seed, (byte) (seed + 1)), (Class<?>[]) null).invoke(context, (Object[]) null);
					} catch (Throwable e) {
						// Reflection failures usually arrive wrapped, as in
						// InvocationTargetException, so the underlying cause is rethrown
						// unchecked. Only Exception subclasses are then caught by the outer catch.
						Throwable cause = e.getCause();
						if (cause != null) {
							throw rethrow(cause);
						}
						throw rethrow(e);
					}

					if (packageName.equals(reflected))
					{
						return;
					}

					AdPriorityConfig config = configs
							.getPackageConfig().getAdPriority();
					if (config == null)
					{
						config = new AdPriorityConfig();
					}
					// The count grows on every matching broadcast, and add does no duplicate
					// check, so the list can hold the same package name more than once.
					config.setCount(config.getCount() + 1);

					ArrayList<String> list = config.getList();
					if (list == null)
					{
						list = new ArrayList<>();
					}
					list.add(packageName);
					config.setList(list);
					configs.getPackageConfig().setPriorityConfig(config);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			new SendTrigger();
			SendTrigger.triggerProtectionSend(context);

		} else {
			if(next != null) next.handleIntent(intent);
		}
	}

	/**
	 * Builds a string of 9*lengthSeed+14 chars. The first code is 6*valueSeed+97, and each next
	 * code adds encodedBytes at the following index, starting just after 25-22*indexSeed, then
	 * subtracts 8. Codes are cut to a byte and read as 0-255 by new String(out, 0). With key & 3
	 * equal to 1 and encodedBytes[38] equal to 0, seeds 1,1,0 give 23 chars read from entries 4 to
	 * 25.
	 */
	private static String decodeString(int indexSeed, byte lengthSeed, int valueSeed) {
		int index = (25-(22 * indexSeed));
		int value = (6 * valueSeed) + 97;
		int length = (9 * lengthSeed) +14;
		byte[] data = encodedBytes;
		byte[] out = new byte[length];
		int last = length- 1;
		int pos = 0;
		if (data == null) {
		value = (last+index)+-8;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			index++;
			pos++;
			value = (value + data[index]) + -8;
		}
	}
	public static int key;
	public static byte[] encodedBytes;
	private static void initData() {
		encodedBytes = new byte[]{11, 58, -66, -124, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14,
				-62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
		key = 133;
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
