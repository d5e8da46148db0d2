package sdk.data.core.shared.lib.collector;

import android.annotation.TargetApi;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellSignalStrengthTdscdma;

import sdk.core.common.utils.device.DeviceSdk;

/** A TD-SCDMA cell (API 29): identity (cid, lac, cpid, uarfcn, mcc, mnc) and signal. */
@TargetApi(29)
public class TdscdmaCellJson extends CellJson {
    /**
     * Callers must check for API 29 before building this, because the class does no check of its
     * own.
     */
    public TdscdmaCellJson(CellInfoTdscdma info, DeviceSdk sdk) {
        super("TDSCDMA", info.isRegistered());
        CellIdentityTdscdma identity = info.getCellIdentity();
        put("cid", identity.getCid());
        put("lac", identity.getLac());
        put("cpid", identity.getCpid());
        put("uarfcn", identity.getUarfcn());
        // These are string codes, so a null one leaves its key out, whereas the GSM and WCDMA
        // cells always store int codes.
        put("mcc", identity.getMccString());
        put("mnc", identity.getMncString());
        CellSignalStrengthTdscdma signal = info.getCellSignalStrength();
        put("rscp", signal.getRscp());
        put("dbm", signal.getDbm());
        put("asu", signal.getAsuLevel());
        put("level", signal.getLevel());
    }
}
