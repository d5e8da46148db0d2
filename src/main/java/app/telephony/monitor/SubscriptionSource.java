/*
 * Supplies the active SIM subscriptions and their count.
 */
package app.telephony.monitor;

import java.util.List;

public interface SubscriptionSource {
  List<SimSubscription> getSubscriptions();

  int getSubscriptionCount();
}
