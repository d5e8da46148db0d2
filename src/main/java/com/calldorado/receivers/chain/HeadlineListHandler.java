/*
 * Handles the live-news headline-list action in both directions. sendHeadlineBroadcast sends an
 * intent with that action, restricted to a package name obtained by reflection. handleIntent, on
 * receiving that action, enqueues the loadBundle output for ArticlesReceiver work. Other actions
 * are logged and passed to next. The reflective class and method names come from decode over
 * lookupBytes, which the static block fills when the class loads.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.services.CalldoradoCommunicationService;

import java.lang.reflect.Method;

import sms.Logger;

public class HeadlineListHandler extends BaseChainReceiver {

	private static final String TAG = HeadlineListHandler.class.getSimpleName();

	/**
	 * Constructor for HeadlineListHandler
	 *
	 * @param context Context
	 */
	public HeadlineListHandler(Context context) {
		super(context);
	}

	@Override
	public final void handleIntent(Intent  intent) {
		if (intent.getAction().equals("livenews-headline-list")) {
			Logger.debug(TAG, " processing intent ...");
			this.intent = intent;
			Logger.debug(TAG, "processReply()" + intent);
			// The response is only logged; the enqueued intent carries loadBundle's data, not this
			// string.
			String response = intent.getStringExtra("livenews-headline-list");
			Logger.debug(TAG, "response" + response);

			Intent mIntent = new Intent();
			mIntent.putExtras(loadBundle("livenews-headline-list"));
			try {
				CalldoradoCommunicationService.enqueue(context, mIntent, "ArticlesReceiver");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.debug(TAG, "else");

			if (next != null) {
				next.handleIntent(intent);
			}
		}
	}

	/**
	 * Supplies the keys read at indices 8 and 38 in sendHeadlineBroadcast and the running table
	 * that decode steps through.
	 */
	public static byte[] lookupBytes = null;

	private static void initBytes()
	{
		lookupBytes = new byte[]{81, 44, -82, -9, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
	}

	static
	{
		initBytes();
	}

	// Decodes an obfuscated string from the lookup table.
	private static String decode(byte lengthKey, short valueKey, byte offsetKey) {
		// Length is 23-lengthKey*9 and the first byte is 103-valueKey*6; each later byte adds the
		// table entry at the next offset, which starts just after 25-offsetKey*22, then subtracts
		// 8.
		int value = 103 - (valueKey * 6);
		int length = 23 - (lengthKey * 9);
		byte[] key = HeadlineListHandler.lookupBytes;
		int offset = 25 - (offsetKey * 22);
		byte[] out = new byte[length];
		int last = length - 1;
		int index = 0;
		if (key == null) {
			value = offset + last - 8;
		}
		while (true) {
			int nextOffset = offset + 1;
			out[index] = (byte) value;
			int nextIndex = index + 1;
			// The method returns once index last has been written, so a length of n reads the
			// table n-1 times.
			if (index == last) {
				return new String(out, 0);
			}
			index = nextIndex;
			offset = nextOffset;
			// value keeps growing as an int; only its low 8 bits survive the byte cast above.
			value = (key[nextOffset] + value) - 8;
		}
	}

	/**
	 * Does nothing for a null context; setPackage limits delivery to receivers in the package the
	 * reflective call returns.
	 */
	public static void sendHeadlineBroadcast(Context context) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setAction("livenews-headline-list");
			try {
				String app_id = null;
				try {
					byte classLengthKey = lookupBytes[38];
					byte classKey = (byte) (classLengthKey + 1);
					Class<?> cls = Class.forName(decode(classLengthKey, classKey, classKey));
					byte methodLengthKey = (byte) (lookupBytes[8] - 1);
					byte methodKey = lookupBytes[38];
					Method declaredMethod = cls.getMethod(decode(methodLengthKey, methodKey, methodKey), new Class[]{});
					app_id = (String) declaredMethod.invoke(context, new Object[]{});
				} catch (Throwable error) {
					// Unwraps a reflective InvocationTargetException so the original cause
					// propagates, unchecked, through rethrow.
					if (error.getCause() == null) {
						throw error;
					}
					throw error.getCause();
				}
				intent.setPackage(app_id);
				try {
					context.sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Throwable thrown) {
				throw rethrow(thrown);
			}
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
