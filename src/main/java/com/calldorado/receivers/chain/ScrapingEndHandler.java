/*
 * For the scraping-end action, accepts a Search result only when the sender clid extra equals this
 * client's own clid, and stores it in the call config while holding lock's monitor; other actions
 * go to next.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.search.Search;

import sms.Logger;

public class ScrapingEndHandler extends BaseChainReceiver {

	private static final String TAG = "xqq";

	/**
	 * Constructor for ScrapingEndHandler
	 *
	 * @param context Context
	 */
	public ScrapingEndHandler(Context context) {
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent) {
		if (intent.getAction().equals("com.calldorado.android.intent.SCRAPPING_COMM_END")) {
			Logger.debug(TAG, " processing intent ...");
			this.intent = intent;
			String senderClid = null;

			try {
				// Any exception from reading the extra leaves senderClid null, which the check
				// below rejects.
				senderClid = intent.getStringExtra("senderClidInit");
			} catch (Exception e) {
				Logger.debug(TAG, "No senderPid - old client");
			}

			// A null clid, or a clid belonging to another client, ends handling with nothing
			// stored.
			if (senderClid == null || !senderClid.equals(application.getConfigs().getClientConfig().getClid())) {
				return;
			}

			String errors = intent.getStringExtra("errorString");
			Search searchResult = (Search) intent.getSerializableExtra("search");

			Logger.debug(TAG, "search = " + searchResult + ": errors = " + errors);

			// setSearch runs under lock's monitor, so other code synchronizing on the same object
			// cannot interleave with the write.
			synchronized (lock) {
				Logger.debug(TAG, "Lock held by processSearch: " + lock.isHeldByCurrentThread());
				// A null or missing search leaves the stored result unchanged; the errors string
				// is only logged.
				if (searchResult != null) {
					application.getConfigs().getCallConfig().setSearch(searchResult, TAG);
				}
			}
		} else {
			if (next != null) {
				next.handleIntent(intent);
			}
		}
	}
}
