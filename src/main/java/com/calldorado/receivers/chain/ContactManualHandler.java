/*
 * For the contact-manual action, copies the JSON string extra into the bundle from loadBundle and
 * enqueues it to CalldoradoCommunicationService under the ContactManualReceiver name; other
 * actions go to next.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.services.CalldoradoCommunicationService;

import sms.Logger;

public class ContactManualHandler extends BaseChainReceiver {

	private static final String TAG = "u";

	/**
	 * Constructor for ContactManualHandler
	 *
	 * @param context Context
	 */
	public ContactManualHandler(Context context) {
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent) {
		if (intent.getAction().equals("com.calldorado.android.intent.CONTACT_MANUAL")) {
			Logger.debug(TAG, " processing intent ...");
			this.intent = intent;
			String contactManualJson = intent.getStringExtra("contact-manual-data");
			Logger.debug(TAG, "Contact manual json: " + contactManualJson);
			
			// Without the extra nothing is enqueued, though the intent has already been kept in
			// this.intent.
			if (contactManualJson != null) {
				Bundle data = loadBundle("contact-manual");
				data.putString("contact-manual-data", contactManualJson);
				
				Intent mIntent = new Intent();
				mIntent.putExtra("bundle", data);
				
				// Enqueue failures are printed and swallowed, so the caller of the chain never
				// sees them.
				try {
					CalldoradoCommunicationService.enqueue(context, mIntent, "ContactManualReceiver");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (next != null) {
				next.handleIntent(intent);
			}
		}
	}
}
