/*
 * Pair of connectivity type and subtype; (-1, -1) marks no active network.
 */
package app.telephony.monitor;

public class NetworkType {
  public int type;
  public int subtype;

  public NetworkType(int type, int subtype) {
    this.type = type;
    this.subtype = subtype;
  }
}
