package sdk.data.core.shared.lib.collector;

import android.telephony.CellIdentityCdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrengthCdma;

import sdk.core.common.utils.device.DeviceSdk;

/** A CDMA cell: base station, system and network ids, position, CDMA and EVDO signal. */
public class CdmaCellJson extends CellJson {
    public CdmaCellJson(CellInfoCdma info, DeviceSdk sdk) {
        // The base constructor writes the type and the registered flag before any identity or
        // signal value.
        super("CDMA", info.isRegistered());
        CellIdentityCdma identity = info.getCellIdentity();
        put("base_station_id", identity.getBasestationId());
        put("system_id", identity.getSystemId());
        put("network_id", identity.getNetworkId());
        // Latitude and longitude are stored exactly as the CDMA identity reports them, with no
        // unit conversion.
        put("latitude", identity.getLatitude());
        put("longitude", identity.getLongitude());
        CellSignalStrengthCdma signal = info.getCellSignalStrength();
        // CDMA and EVDO readings are both stored. A value the modem lacks keeps whatever the
        // getter returns for it.
        put("cdma_dbm", signal.getCdmaDbm());
        put("cdma_ecio", signal.getCdmaEcio());
        put("evdo_dbm", signal.getEvdoDbm());
        put("evdo_ecio", signal.getEvdoEcio());
        put("evdo_snr", signal.getEvdoSnr());
        put("asu", signal.getAsuLevel());
        put("level", signal.getLevel());
    }
}
