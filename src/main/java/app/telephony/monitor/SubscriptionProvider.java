/*
 * Reads the device's active subscriptions from SubscriptionManager and turns them into
 * SimSubscription values. Both methods need the phone state permission: without it,
 * getSubscriptions returns an empty list and getSubscriptionCount returns 0.
 */
package app.telephony.monitor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import app.device.capabilities.DeviceCapabilities;
import sdk.data.agent.core.common.FeatureFlags;

/**
 * Exposes the active subscription information of the device.
 *
 */
@TargetApi(22)
public class SubscriptionProvider implements SubscriptionSource {
  public final SubscriptionManager subscriptionManager;
  public final DeviceCapabilities capabilities;

  public FeatureFlags settings;

  public SubscriptionProvider(SubscriptionManager subscriptionManager, DeviceCapabilities capabilities, FeatureFlags settings) {
    this.subscriptionManager = subscriptionManager;
    this.capabilities = capabilities;
    this.settings = settings;
  }

  @Override
  @SuppressLint("MissingPermission")
  public List<SimSubscription> getSubscriptions() {
    // A new list is built on every call, including the empty one returned without permission.
    ArrayList<SimSubscription> result = new ArrayList<>();
    if (!capabilities.hasPhoneStatePermission()) {
      return result;
    }

    List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

    // A null list from the manager is treated as no subscriptions.
    if (activeSubscriptionInfoList != null) {
      for (SubscriptionInfo info : activeSubscriptionInfoList) {
        // Fields added in later API levels are null on older devices: cardId needs 29, isEmbedded
        // needs 28 and the data subscription id needs 30.
        Integer cardId = Build.VERSION.SDK_INT >= 29 ? info.getCardId() : null;
        Boolean isEmbedded = Build.VERSION.SDK_INT >= 28 ? info.isEmbedded() : null;
        // The active data subscription id is read from a static call, so every entry gets the same
        // value. Comparing it with subscriptionId picks out the SIM used for data.
        Integer dataSubscriptionId = Build.VERSION.SDK_INT >= 30 ? SubscriptionManager.getActiveDataSubscriptionId() : null;

        result.add(new SimSubscription(
            info.getMcc(),
            info.getMnc(),
            info.getSubscriptionId(),
            info.getIccId(),
            info.getCarrierName(),
            info.getDisplayName(),
            info.getSimSlotIndex(),
            info.getDataRoaming(),
            cardId,
            isEmbedded,
            dataSubscriptionId

        ));
      }
    }

    return result;
  }

  @SuppressLint("MissingPermission")
  @Override
  public int getSubscriptionCount() {

    if (!capabilities.hasPhoneStatePermission()) {
      return 0;
    }

    return subscriptionManager.getActiveSubscriptionInfoCount();
  }
}
