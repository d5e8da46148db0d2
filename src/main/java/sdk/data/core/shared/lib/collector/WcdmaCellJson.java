package sdk.data.core.shared.lib.collector;

import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthWcdma;

import sdk.core.common.utils.device.DeviceSdk;

/** A WCDMA cell: identity (cid, lac, mcc, mnc, psc, uarfcn) and signal. */
public class WcdmaCellJson extends CellJson {
    public WcdmaCellJson(CellInfoWcdma info, DeviceSdk sdk) {
        super("WCDMA", info.isRegistered());
        CellIdentityWcdma identity = info.getCellIdentity();
        put("cid", identity.getCid());
        put("lac", identity.getLac());
        put("mcc", identity.getMcc());
        put("mnc", identity.getMnc());
        put("psc", identity.getPsc());
        // The UARFCN getter exists only from API 24. PSC is read on every level.
        if (sdk.getSdkVersion() >= 24) {
            put("uarfcn", identity.getUarfcn());
        }
        CellSignalStrengthWcdma signal = info.getCellSignalStrength();
        put("dbm", signal.getDbm());
        put("asu", signal.getAsuLevel());
        put("level", signal.getLevel());
    }
}
