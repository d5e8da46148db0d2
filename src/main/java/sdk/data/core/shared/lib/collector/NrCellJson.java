package sdk.data.core.shared.lib.collector;

import android.annotation.TargetApi;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrengthNr;

import sdk.core.common.utils.device.DeviceSdk;

/** A 5G NR cell (API 29): identity (nci, pci, tac, nrarfcn, mcc, mnc) and SS/CSI signal. */
@TargetApi(29)
public class NrCellJson extends CellJson {
    /**
     * The annotation only marks the API level. Callers must check for API 29 before they build
     * this.
     */
    public NrCellJson(CellInfoNr info, DeviceSdk sdk) {
        super("NR", info.isRegistered());
        // On CellInfoNr, the identity and signal getters return the base types, so these casts are
        // needed to reach the NR getters.
        CellIdentityNr identity = (CellIdentityNr) info.getCellIdentity();
        put("nci", identity.getNci());
        put("pci", identity.getPci());
        put("tac", identity.getTac());
        put("nrarfcn", identity.getNrarfcn());
        // NR offers the codes only as strings. A null code removes the key through put.
        put("mcc", identity.getMccString());
        put("mnc", identity.getMncString());
        CellSignalStrengthNr signal = (CellSignalStrengthNr) info.getCellSignalStrength();
        put("ss_rsrp", signal.getSsRsrp());
        put("ss_rsrq", signal.getSsRsrq());
        put("ss_sinr", signal.getSsSinr());
        put("csi_rsrp", signal.getCsiRsrp());
        put("csi_rsrq", signal.getCsiRsrq());
        put("csi_sinr", signal.getCsiSinr());
        put("dbm", signal.getDbm());
        put("asu", signal.getAsuLevel());
        put("level", signal.getLevel());
    }
}
