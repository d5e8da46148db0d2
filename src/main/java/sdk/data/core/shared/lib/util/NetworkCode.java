package sdk.data.core.shared.lib.util;

/** The mobile country and network codes of a registered network. */
public class NetworkCode {
    public final int mcc;
    public final int mnc;

    /**
     * The codes are held as ints, so an MNC written "01" and one written "001" both become 1.
     */
    public NetworkCode(int mcc, int mnc) {
        this.mcc = mcc;
        this.mnc = mnc;
    }
}
