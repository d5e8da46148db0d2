/*
 * Handles both ends of the "livenews-article-list" request. sendArticleListBroadcast stores the
 * caller's callback in a static field and sends a broadcast with the headlines id, limited to one
 * package whose name is obtained by reflection. When that broadcast comes back through the chain,
 * handleIntent builds a request from the stored "livenews-article-list" bundle plus the headlines
 * id and queues it on CalldoradoCommunicationService as "ContentReceiver". The static block must
 * fill encryptedData before any reflective lookup runs.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.services.CalldoradoCommunicationService;
import com.calldorado.ui.news.listener.ArticleListCallback;

import sms.Logger;

public class ContentFetcher extends BaseChainReceiver
{

	private static final String tag;

	public ContentFetcher(Context _context)
	{
		super(_context);
	}




	public static void sendArticleListBroadcast(Context context, String headlinesId, ArticleListCallback callBack)
	{
		try
		{
			// The callback is replaced before the null check, so a call with a null context still
			// overwrites the previous callback.
			callback = callBack;
			if (context != null)
			{
				Intent i = new Intent();
				i.setAction("livenews-article-list");
				i.putExtra("headlines-id", headlinesId);
				String packageName;
				try
				{
					// Both seeds come from fixed entries of encryptedData; decodeString turns them
					// into a class name, and a no-argument method found the same way is invoked on
					// the context to return the package name.
					byte classSeed = (byte) (encryptedData[8] - 1);
					Class<?> clazz = Class.forName(decodeString(classSeed, classSeed, (byte) encryptedData[38]));
					byte methodSeed = (byte) encryptedData[38];
					packageName = (String) clazz.getMethod(decodeString(methodSeed, methodSeed, (byte) (methodSeed + 1)), null).invoke(context, null);
				}
				catch (Throwable th)
				{
					// Method.invoke wraps failures in InvocationTargetException, so the underlying
					// cause is thrown when there is one.
					Throwable cause = th.getCause();
					if (cause != null)
					{
						throw cause;
					}
					throw th;
				}
				i.setPackage(packageName);
				try
				{
					// A failed send is only printed; the callback stays stored.
					context.sendBroadcast(i);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Throwable undeclared)
		{
			// rethrow passes checked exceptions from reflection to the caller without a throws
			// clause.
			throw rethrow(undeclared);
		}
	}

	@Override
	public final void handleIntent(Intent intent)
	{
		Logger.log(tag, " intent.getAction" + intent.getAction());

		if (intent.getAction().equals("livenews-article-list"))
		{
			Logger.log(tag, " processing intent ...");
			this.intent = intent;

			Logger.log(tag, "processReply()" + intent);

			String headlinesId = intent.getStringExtra("headlines-id");

			final Intent outIntent = new Intent();
			// The stored bundle goes in first, so the headlines id added next overrides any
			// same-named key from it.
			outIntent.putExtras(loadBundle("livenews-article-list"));

			outIntent.putExtra("headlines-id", headlinesId);

			try
			{
				// Queueing failures are printed and swallowed, so the chain does not see them.
				CalldoradoCommunicationService.enqueue(context, outIntent, "ContentReceiver");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		} else
		{
			Logger.log(tag, "else");
			if (next != null)
			{
				next.handleIntent(intent);
			}
		}
	}

	/**
	 * Only the most recent caller's callback is kept, so overlapping requests share one slot.
	 */
	public static ArticleListCallback callback;

	/**
	 * Filled once by initData in the static block; decodeString reads it as a table of byte
	 * deltas.
	 */
	public static byte[] encryptedData;

	// Rebuilds an obfuscated string from the bytes of encryptedData
	private static String decodeString(byte offsetSeed, int valueSeed, byte lengthSeed)
	{
		// The three seeds set the first byte, the output length and the start position in
		// encryptedData; for example lengthSeed 2 gives 23 - 18 = 5 bytes.
		int value = 103 - valueSeed * 6;
		int length = 23 - lengthSeed * 9;
		byte[] data = encryptedData;
		int offset = 25 - offsetSeed * 22;
		byte[] out = new byte[length];
		int index;
		if (data == null)
		{
			value = offset + length - 8;
			index = 0;
		}
		else
		{
			index = 0;
		}
		while (true)
		{
			int nextIndex = index + 1;
			out[index] = (byte) value;
			offset++;
			if (nextIndex == length)
			{
				// This String constructor uses 0 as the high byte, so each char is the byte's
				// value from 0 to 255.
				return new String(out, 0);
			}
			// Each following byte is the previous byte plus the next table entry minus 8.
			byte delta = data[offset];
			index = nextIndex;
			value = value + delta - 8;
		}
	}

	private static void initData()
	{
		encryptedData = new byte[] {
				83, -117, 99, -119, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0
		};
	}

	// Lets a checked Throwable pass without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so the throwable leaves unchanged; callers write throw
		// rethrow(...) so the compiler sees the path end.
		throw (T) thrown;
	}

	static{
		// initData runs first so encryptedData is ready before any static method reads it.
		initData();
		tag = ContentFetcher.class.getSimpleName();
	}
}
