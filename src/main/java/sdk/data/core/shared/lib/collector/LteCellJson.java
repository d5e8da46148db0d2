package sdk.data.core.shared.lib.collector;

import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;

import sdk.core.common.utils.device.DeviceSdk;

/** An LTE cell: identity (ci, pci, tac, mcc, mnc, earfcn) and signal. */
public class LteCellJson extends CellJson {
    public LteCellJson(CellInfoLte info, DeviceSdk sdk) {
        super("LTE", info.isRegistered());
        CellIdentityLte identity = info.getCellIdentity();
        put("ci", identity.getCi());
        put("pci", identity.getPci());
        put("tac", identity.getTac());
        put("mcc", identity.getMcc());
        put("mnc", identity.getMnc());
        // The EARFCN getter exists only from API 24.
        if (sdk.getSdkVersion() >= 24) {
            put("earfcn", identity.getEarfcn());
        }
        CellSignalStrengthLte signal = info.getCellSignalStrength();
        put("dbm", signal.getDbm());
        put("asu", signal.getAsuLevel());
        put("level", signal.getLevel());
        put("timing_advance", signal.getTimingAdvance());
        // RSRP, RSRQ, RSSNR and CQI arrived with API 26. Below it only dbm, asu, level and timing
        // advance are stored.
        if (sdk.getSdkVersion() >= 26) {
            put("rsrp", signal.getRsrp());
            put("rsrq", signal.getRsrq());
            put("rssnr", signal.getRssnr());
            put("cqi", signal.getCqi());
        }
    }
}
