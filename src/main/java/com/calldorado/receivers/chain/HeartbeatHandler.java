/*
 * For the heartbeat action with a clid extra, finds the matching entry in the heartbeat config's
 * client list, stamps it with the current time and writes the list back; other actions go to next.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import sms.ClientEntry;
import sms.ClientList;
import sms.Logger;

public class HeartbeatHandler extends BaseChainReceiver {

	private static final String TAG = "x1";

	/**
	 * Constructor for HeartbeatHandler
	 *
	 * @param context Context
	 */
	public HeartbeatHandler(Context context) {
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent) {
		if (intent.getAction().equals("com.calldorado.android.intent.HEARTBEAT")) {
			Logger.debug(TAG, " processing intent ...");
			this.intent = intent;
			String clidStr = intent.getStringExtra("clid");
			
			// A missing clid, a missing list or an unknown clid each end handling silently, with
			// nothing changed.
			if (clidStr != null) {
				Configs config = CalldoradoApplication.getInstance(context).getConfigs();
				
				ClientList clientList = config.getHeartbeatConfig().getClientList();
				if (clientList != null) {
					ClientEntry clientEntry = clientList.findByClid(clidStr);
					
					if (clientEntry != null) {
						Logger.info(TAG, "updating timestamp for clid = " + clidStr);
						clientEntry.setTimestamp(System.currentTimeMillis());
						// The list is set again after mutating the entry, so the new timestamp
						// goes through the config's setter instead of living only in the object
						// fetched above.
						config.getHeartbeatConfig().setClientList(clientList);
					}
				}
			}
		} else {
			if (next != null) {
				next.handleIntent(intent);
			}
		}
	}
}
