/*
 * Carries a phone number for a search across a broadcast in encrypted form. sendSearchRequest
 * encrypts the number with a fresh IV, Base64-encodes it and broadcasts a search action limited to
 * the package named by a context method invoked through reflection. As one link of the handler
 * chain, handleIntent receives that action and decrypts the number with the IV taken from the
 * extras. It then stores the number and the manual-search flag and enqueues a search job on the
 * communication service; other actions go to the next link.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.services.CalldoradoCommunicationService;
import com.calldorado.util.Base64Util;
import com.calldorado.util.EncryptionUtil;

import sms.Logger;

import java.io.IOException;

public class SearchIntentHandler extends BaseChainReceiver {

	private static final String logTag = SearchIntentHandler.class
			.getSimpleName();
	public static byte[] encodedBytes;

    public SearchIntentHandler(Context context) {
		super(context);
	}

	public static void sendSearchRequest(Context context, String phone, boolean isAb) {
		// The running flag is set before any work and is not cleared in this method, so while it
		// stays true later calls return at once. phone must be non-null.
		if(context == null || running) return;

		Intent searchIntent = new Intent();
		running = true;

		byte[] iv = EncryptionUtil.generateIv();
		byte[] encryptedPhone = EncryptionUtil.encrypt(
				phone.getBytes(), iv);

		Logger.log(logTag,
				"Phone number encrypted: " + Base64Util.encode(encryptedPhone));
		Logger.log(logTag, "its connected direct send the search!");
		searchIntent.putExtra("iv", iv);
		searchIntent.putExtra("phone", Base64Util.encode(encryptedPhone));
		searchIntent.putExtra("isAb", isAb);
		// Requests sent from this method always mark manualSearch false.
		searchIntent.putExtra("manualSearch", false);
		searchIntent.setAction("com.calldorado.android.intent.SEARCH");
		String reflected;
		try {
			// encodedBytes[38] is 0 and encodedBytes[5] is 2, so the class name is decoded with
			// seeds 0,0,1 and the method name with seeds 1,1,0.
			byte seed = encodedBytes[38];
			Class<?> reflectedClass = Class.forName(decodeString(seed, seed, (byte) (seed + 1)));
			byte methodSeed = (byte) (encodedBytes[5] - 1);
			reflected = (String) reflectedClass.getMethod(decodeString(methodSeed, methodSeed, encodedBytes[38]), (Class<?>[]) null).invoke(context, (Object[]) null);
		} catch (Throwable e) {
			Throwable cause = e.getCause();
			if (cause != null) {
				throw rethrow(cause);
			}
			throw rethrow(e);
		}
		// setPackage makes the broadcast explicit, so only that package's receivers get it.
		searchIntent.setPackage(reflected);
		try {
			context.sendBroadcast(searchIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static {
		initData();
	}

	@Override
	public final void handleIntent(Intent intent) {
		if (intent.getAction().equals("com.calldorado.android.intent.SEARCH"))
		{
			Logger.log(logTag, " processing intent ...");
			this.intent = intent;
			Logger.log(logTag, "processReply()");
			String encPhone = intent.getStringExtra("phone");
			byte[] iv = intent.getByteArrayExtra("iv");
			if (encPhone != null)
			{
				try
				{
					// Turns the Base64 text back into cipher bytes. A null result, or a null from
					// decryption, ends handling silently with no search queued.
					byte[] decoded = Base64Util.decode(encPhone
							.getBytes("UTF-8"));
					if (decoded == null)
					{
						return;
					}
					String phone = EncryptionUtil.decrypt(decoded, iv);
					if (phone == null)
					{
						return;
					}

					Logger.log(
							logTag,
							"starting search request   manualSearch: "
									+ intent.getBooleanExtra("manualSearch",
									false));
					boolean isAb = intent.getBooleanExtra("isAb", false);
					boolean manualSearch = intent.getBooleanExtra("manualSearch", false);
					boolean searchFromWic = intent.getBooleanExtra("searchFromWic", false);
					application.getConfigs().getUserConfig().setManualSearch(manualSearch);
					application.getSearchStore().setSearch(phone);
					Intent searchIntent = new Intent();
					// The search bundle's extras go in first, so the phone and flag extras added
					// afterwards override any keys of the same name.
					searchIntent.putExtras(loadBundle("search"));
					searchIntent.putExtra("phone", phone);
					searchIntent.putExtra("isAb", isAb);
					searchIntent.putExtra("manualSearch", manualSearch);
					searchIntent.putExtra("searchFromWic", searchFromWic);

					try {
						CalldoradoCommunicationService.enqueue(context, searchIntent, "SearchReceiver");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		} else {
			if(next != null) next.handleIntent(intent);
		}
	}

	private static void initData() {
		encodedBytes = new byte[]{97, -33, 82, 99, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14,
				7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14,
				-6, 15, -27, -20, 0};
	}

	/**
	 * Length is 9*lengthSeed+14 and the first code is 6*valueSeed+97. Each next code is the
	 * previous minus encodedBytes[index] minus 8, reading upward from 22*indexSeed+4. Seeds 0,0,1
	 * give 23 chars from entries 4 to 25.
	 */
	private static String decodeString(byte indexSeed, short valueSeed, int lengthSeed) {
		byte[] data = encodedBytes;
		int length = (lengthSeed *9)+14;
		int value = (valueSeed*6)+97;
		int index = (indexSeed*22)+ 4;
		byte[] out = new byte[length];
		int last = length-1;
		int pos = 0;
		if (data == null) {
			value = ((value+-last)+-8);
			index++;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			pos++;
			value = ((value+ -data[index])+ -8);
			index++;
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
