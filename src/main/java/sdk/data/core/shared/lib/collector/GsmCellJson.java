package sdk.data.core.shared.lib.collector;

import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;

import sdk.core.common.utils.device.DeviceSdk;

/** A GSM cell: identity (cid, lac, mcc, mnc, arfcn, bsic) and signal. */
public class GsmCellJson extends CellJson {
    public GsmCellJson(CellInfoGsm info, DeviceSdk sdk) {
        super("GSM", info.isRegistered());
        CellIdentityGsm identity = info.getCellIdentity();
        put("cid", identity.getCid());
        put("lac", identity.getLac());
        put("mcc", identity.getMcc());
        put("mnc", identity.getMnc());
        // The ARFCN and BSIC getters exist only from API 24. On older levels these keys are absent
        // and the getters are never called.
        if (sdk.getSdkVersion() >= 24) {
            put("arfcn", identity.getArfcn());
            put("bsic", identity.getBsic());
        }
        CellSignalStrengthGsm signal = info.getCellSignalStrength();
        put("dbm", signal.getDbm());
        put("asu", signal.getAsuLevel());
        put("level", signal.getLevel());
    }
}
