/*
 * Value snapshot of one active SIM subscription, as built by SubscriptionProvider. cardId,
 * embedded and dataSubscriptionId are null when the running API level does not supply them. equals
 * and hashCode cover all eleven fields, so readings can be compared or used as hash keys.
 */
package app.telephony.monitor;

import java.util.Objects;

public class SimSubscription {
  public final int mcc;
  public final int mnc;
  public final int subscriptionId;
  public final String iccId;
  public final CharSequence carrierName;
  public final CharSequence displayName;
  public final int simSlotIndex;
  public final int dataRoaming;
  public Integer cardId;
  public Boolean embedded;
  public Integer dataSubscriptionId;

  public SimSubscription(int mcc, int mnc, int subscriptionId, String iccId,
                         CharSequence carrierName, CharSequence displayName,
                         int simSlotIndex, int dataRoaming, Integer cardId, Boolean embedded,
                         Integer dataSubscriptionId) {

    this.mcc = mcc;
    this.mnc = mnc;
    this.subscriptionId = subscriptionId;
    this.iccId = iccId;
    this.carrierName = carrierName;
    this.displayName = displayName;
    this.simSlotIndex = simSlotIndex;
    this.dataRoaming = dataRoaming;
    this.cardId = cardId;
    this.embedded = embedded;
    this.dataSubscriptionId = dataSubscriptionId;
  }

  public int getSubscriptionId() {
    return subscriptionId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || SimSubscription.class != o.getClass()) return false;
    SimSubscription that = (SimSubscription) o;
    // Objects.equals makes the comparisons of iccId, the names, dataSubscriptionId and cardId
    // null-safe; the int fields are compared directly.
    return mcc == that.mcc &&
        mnc == that.mnc &&
        subscriptionId == that.subscriptionId &&
        simSlotIndex == that.simSlotIndex &&
        dataRoaming == that.dataRoaming &&
        Objects.equals(iccId, that.iccId) &&
        Objects.equals(carrierName, that.carrierName) &&
        Objects.equals(displayName, that.displayName) &&
        embedded == that.embedded &&
        Objects.equals(dataSubscriptionId, that.dataSubscriptionId) &&
        Objects.equals(cardId, that.cardId);
  }

  @Override
  public int hashCode() {
    int result = mcc;
    result = 31 * result + mnc;
    result = 31 * result + subscriptionId;
    result = 31 * result + (iccId != null ? iccId.hashCode() : 0);
    result = 31 * result + (carrierName != null ? carrierName.hashCode() : 0);
    result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
    result = 31 * result + simSlotIndex;
    result = 31 * result + (dataRoaming);
    result = 31 * result + (cardId != null ? cardId : 0);
    result = 31 * result + (dataSubscriptionId != null ? dataSubscriptionId : 0);
    // Here null and false both add 0 and true adds 1. cardId and dataSubscriptionId add their own
    // value, or 0 when null.
    result = 31 * result + (embedded != null && embedded ? 1 : 0);

    return result;
  }
}
