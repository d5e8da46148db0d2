/*
 * Captures telephony and radio state once, in the constructor, from the TelephonyManager, the
 * permission state, the SDK version and the global settings. Every read is guarded separately, so
 * a missing manager, permission, context or platform API leaves only its own fields at their
 * defaults. The nested CellField enum lists the columns of the row. getValue maps each column to a
 * field by ordinal and returns null where a presence flag says the value does not apply.
 * fillValues walks the columns and passes each name and value to DbUtils.putValue.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.device.PermissionState;

import sdk.core.common.utils.device.DeviceSdk;
import app.trigger.TriggerType;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.network.type.NetworkTypeResolver;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;

/**
 * Snapshot of the telephony state when it is built, flattened into one database row by
 * fillValues.
 */
public class CellStateRecord
        implements MeasurementResult {

    /**
     * Each constant's name is a column name, its first argument is what getIntroducedVersion
     * returns, and its class is the declared value type. getValue switches on ordinal, so
     * declaration order is part of the contract: inserting or reordering a constant moves every
     * later column onto the wrong field.
     */
    public enum CellField
            implements ColumnDefinition {
            CI_POPULATED(3000000, Boolean.class),
            CDMA_LAT(3000000, Integer.class),
            CDMA_LNG(3000000, Integer.class),
            CDMA_NET_ID(3000000, Integer.class),
            CDMA_SYS_ID(3000000, Integer.class),
            CDMA_BSID(3000000, Integer.class),
            CS_CDMA_ASU(3000000, Integer.class),
            CS_CDMA_DBM(3000000, Integer.class),
            CS_CDMA_ECIO(3000000, Integer.class),
            CS_CDMA_LEVEL(3000000, Integer.class),
            CS_EVDO_DBM(3000000, Integer.class),
            CS_EVDO_ECIO(3000000, Integer.class),
            CS_EVDO_LEVEL(3000000, Integer.class),
            CS_EVDO_SNR(3000000, Integer.class),
            GSM_CID(3000000, Integer.class),
            GSM_LAC(3000000, Integer.class),
            GSM_MCC(3000000, Integer.class),
            GSM_MNC(3000000, Integer.class),
            GSM_ARFCN(3016000, Integer.class),
            GSM_BSIC(3016000, Integer.class),
            CS_GSM_ASU(3000000, Integer.class),
            CS_GSM_DBM(3000000, Integer.class),
            CS_GSM_LEVEL(3000000, Integer.class),
            LTE_CI(3000000, Integer.class),
            LTE_MCC(3000000, Integer.class),
            LTE_MNC(3000000, Integer.class),
            LTE_PCI(3000000, Integer.class),
            LTE_TAC(3000000, Integer.class),
            LTE_EARFCN(3016000, Integer.class),
            LTE_CI_CONNECTION_STATUS(3038000, Integer.class),
            CS_LTE_ASU(3000000, Integer.class),
            CS_LTE_DBM(3000000, Integer.class),
            CS_LTE_RSRQ(3038000, Integer.class),
            CS_LTE_RSSNR(3038000, Integer.class),
            CS_LTE_LEVEL(3000000, Integer.class),
            CS_LTE_TIMING_ADVANCE(3000000, Integer.class),
            WCDMA_CID(3000000, Integer.class),
            WCDMA_LAC(3000000, Integer.class),
            WCDMA_MCC(3000000, Integer.class),
            WCDMA_MNC(3000000, Integer.class),
            WCDMA_PSC(3000000, Integer.class),
            WCDMA_UARFCN(3016000, Integer.class),
            CS_WCDMA_ASU(3000000, Integer.class),
            CS_WCDMA_DBM(3000000, Integer.class),
            CS_WCDMA_LEVEL(3000000, Integer.class),
            NETWORK_TYPE_INT(3000000, Integer.class),
            NETWORK_TYPE(3000000, String.class),
            CALL_STATE(3000000, Integer.class),
            DATA_ENABLED(4038, Boolean.class),
            DATA_STATE(3000000, Integer.class),
            DATA_ACTIVITY(3000000, Integer.class),
            IS_NETWORK_ROAMING(3000000, Integer.class),
            NETWORK_ID(3000000, String.class),
            NETWORK_ID_SIM(3000000, String.class),
            NETWORK_NAME(3000000, String.class),
            NETWORK_NAME_SIM(3000000, String.class),
            PREFERRED_NETWORK_MODE(3012000, Integer.class),
            VOICE_NETWORK_TYPE_INT(3014000, Integer.class),
            CELLS_INFO(3039000, String.class),
            SIM_CARRIER_ID(3041000, Integer.class),
            SIM_CARRIER_NAME(3051000, String.class),
            SIM_SPECIFIC_CARRIER_ID(3051000, Integer.class),
            SIM_SPECIFIC_CARRIER_NAME(3051000, String.class),
            ACTIVE_MODEM_COUNT(3060000, Integer.class),
            SUPPORTED_MODEM_COUNT(3060000, Integer.class);

        public final Class valueType;
        public final int minVersion;

        CellField(int minVersion, Class cls) {
            this.minVersion = minVersion;
            this.valueType = cls;
        }

        @Override
        public int getIntroducedVersion() {
            return this.minVersion;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return this.valueType;
        }
    }

    /**
     * Null when AppContext.context is null or the SDK is below 21. Otherwise it is true only when
     * the global mobile_data setting reads exactly 1.
     */
    public Boolean dataEnabled;
    /**
     * Null when the preferred_network_mode setting is missing or no context is available.
     */
    public Integer preferredNetworkMode;
    /**
     * Starts at 0 and is overwritten only on SDK 24+ with the phone-state permission, so 0 also
     * covers the case where it was never read.
     */
    public Integer voiceNetworkType = 0;

    /**
     * Both modem counts stay null below SDK 30 or without a TelephonyManager, and getValue passes
     * the null through to the row.
     */
    public Integer activeModemCount = null;

    public Integer supportedModemCount = null;

    /**
     * Set through getDataState, which yields -1 when the read is refused.
     */
    public int dataState;

    /**
     * Keeps its default 0 if getCallState throws SecurityException.
     */
    public int callState;

    /**
     * Feeds both the NETWORK_TYPE_INT column and the NETWORK_TYPE label. It is 0 when no
     * TelephonyManager was given, which labels as "unknown".
     */
    public int networkTypeInt;

    public int dataActivity;

    /**
     * Carrier ids default to the platform's unknown-carrier constant and names to empty text. They
     * are replaced only on SDK 28+ (carrier) and 29+ (specific carrier), and a null name from the
     * platform keeps the empty text.
     */
    public int simCarrierId = TelephonyManager.UNKNOWN_CARRIER_ID;
    public String simCarrierName = "";
    public int simSpecificCarrierId = TelephonyManager.UNKNOWN_CARRIER_ID;

    public String simSpecificCarrierName = "";

    /**
     * Written as CI_POPULATED; the constructor leaves it false.
     */
    public boolean cellInfoPopulated;

    /**
     * Null without location permission, when the lookup throws SecurityException, or without a
     * TelephonyManager. Its runtime class chooses the CDMA or GSM branch at the end of the
     * constructor.
     */
    public CellLocation cellLocation = null;
    /**
     * These four presence flags gate each radio's signal and identity columns in getValue. The
     * constructor sets none of them, so while they stay false those columns are null.
     */
    public boolean hasLte;
    public boolean hasGsm;
    public boolean hasWcdma;
    public boolean hasCdma;
    public String networkId;
    public String networkName;
    public String networkIdSim;
    public String networkNameSim;
    public boolean isNetworkRoaming;

    /**
     * The nullable frequency, BSIC, RSRQ, RSSNR and connection-status fields go to the row as they
     * are, with null meaning no value. They do not depend on the presence flags.
     */
    public Integer gsmArfcn;

    public Integer gsmBsic;

    public Integer wcdmaUarfcn;

    public Integer lteEarfcn;
    public Integer lteCiConnectionStatus;

    public Integer csLteRsrq;

    public Integer csLteRssnr;

    /**
     * Written as CELLS_INFO; the constructor leaves it as empty text.
     */
    public String cellsInfo = "";

    /**
     * Set only when cellLocation is a CdmaCellLocation. It, not hasCdma, gates the five CDMA
     * location columns.
     */
    public boolean isCdma;
    public int cdmaLat;
    public int cdmaLng;
    public int cdmaNetId;
    public int cdmaSysId;
    public int cdmaBsid;

    public int csCdmaDbm;
    public int csCdmaEcio;
    public int csCdmaLevel;
    public int csCdmaAsu;

    public int csEvdoDbm;
    public int csEvdoEcio;
    public int csEvdoLevel;
    public int csEvdoSnr;

    /**
     * Set only when cellLocation is a GsmCellLocation. It gates GSM_CID and GSM_LAC, while the GSM
     * MCC, MNC and signal columns depend on hasGsm.
     */
    public boolean isGsm;
    public int gsmCid;
    public int gsmLac;
    public int gsmMcc;
    public int gsmMnc;

    public int csGsmDbm;
    public int csGsmAsu;
    public int csGsmLevel;

    public int lteCi;
    public int lteMcc;
    public int lteMnc;
    public int ltePci;
    public int lteTac;

    public int csLteAsu;
    public int csLteDbm;
    public int csLteLevel;
    public int csLteTimingAdvance;

    public int wcdmaCid;
    public int wcdmaLac;
    public int wcdmaMcc;
    public int wcdmaMnc;
    public int wcdmaPsc;

    public int csWcdmaDbm;
    public int csWcdmaAsu;
    public int csWcdmaLevel;

    public TelephonyManager telephonyManager;

    /**
     * Reads each value on its own so that one refused or missing value leaves the rest intact. A
     * null TelephonyManager skips every telephony read, a null AppContext.context skips the
     * settings reads, and each platform call newer than the running SDK is skipped by a DeviceSdk
     * version check.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public CellStateRecord(TelephonyManager telephonyManager, NetworkTypeResolver networkTypeResolver) {
        PermissionState permissionState = PermissionState.getInstance();
        if (telephonyManager != null) {
            this.telephonyManager = telephonyManager;
            // The cell location is requested only with location permission, and a
            // SecurityException still leaves it null.
            if (permissionState.hasLocation()) {
                try {
                    this.cellLocation = telephonyManager.getCellLocation();
                } catch (SecurityException e) {
                }
            }
            this.networkTypeInt = networkTypeResolver.getCellularNetworkType(telephonyManager);
            // Needs both the phone-state permission and SDK 24+; otherwise voiceNetworkType keeps
            // 0.
            if (permissionState.hasPhoneStatePermission() && DeviceSdk.getInstance().getSdkVersion() >= 24) {
                this.voiceNetworkType = this.telephonyManager.getVoiceNetworkType();
            }
            try {
                this.callState = telephonyManager.getCallState();
            } catch (SecurityException e) {
            }
            // Roaming, data state, data activity and the network and SIM operator codes and names
            // are read unconditionally once a TelephonyManager is present.
            this.isNetworkRoaming = telephonyManager.isNetworkRoaming();
            this.dataState = getDataState(telephonyManager);
            this.dataActivity = telephonyManager.getDataActivity();
            this.networkId = telephonyManager.getNetworkOperator();
            this.networkIdSim = telephonyManager.getSimOperator();
            this.networkName = telephonyManager.getNetworkOperatorName();
            this.networkNameSim = telephonyManager.getSimOperatorName();
            if (DeviceSdk.getInstance().getSdkVersion() >= 28) {
                this.simCarrierId = telephonyManager.getSimCarrierId();
                CharSequence simCarrierName = telephonyManager.getSimCarrierIdName();
                if (simCarrierName != null) {
                    this.simCarrierName = String.valueOf(simCarrierName);
                }
            }
            if (DeviceSdk.getInstance().getSdkVersion() >= 29) {
                this.simSpecificCarrierId = telephonyManager.getSimSpecificCarrierId();
                CharSequence simSpecificCarrierName = telephonyManager.getSimSpecificCarrierIdName();
                if (simSpecificCarrierName != null) {
                    this.simSpecificCarrierName = String.valueOf(simSpecificCarrierName);
                }
            }
            if (DeviceSdk.getInstance().getSdkVersion() >= 30) {
                this.activeModemCount = telephonyManager.getActiveModemCount();
                this.supportedModemCount = telephonyManager.getSupportedModemCount();
            }
        }
        if (AppContext.context != null) {
            try {
                // preferred_network_mode is read from the global settings table on SDK 17+ and
                // from the secure table below that. A missing entry throws
                // SettingNotFoundException, which leaves the field null.
                if (DeviceSdk.getInstance().getSdkVersion() >= 17) {
                    this.preferredNetworkMode = Settings.Global.getInt(AppContext.context.getContentResolver(), "preferred_network_mode");
                } else {
                    this.preferredNetworkMode = Settings.Secure.getInt(AppContext.context.getContentResolver(), "preferred_network_mode");
                }
            } catch (Settings.SettingNotFoundException e2) {
                this.preferredNetworkMode = null;
            }
            if (DeviceSdk.getInstance().getSdkVersion() >= 21) {
                // Uses the getInt overload with a default, so a missing mobile_data entry reads as
                // 0 and gives false instead of throwing.
                this.dataEnabled = Settings.Global.getInt(AppContext.context.getContentResolver(), "mobile_data", 0) == 1 ? true : false;
            }
        }
        // Only these two platform location types are handled. Any other CellLocation subclass, or
        // null, sets neither isCdma nor isGsm, so every location column stays null.
        if (this.cellLocation instanceof CdmaCellLocation) {
            this.isCdma = true;
            CdmaCellLocation cdmaLocation = (CdmaCellLocation) this.cellLocation;
            this.cdmaBsid = cdmaLocation.getBaseStationId();
            this.cdmaLat = cdmaLocation.getBaseStationLatitude();
            this.cdmaLng = cdmaLocation.getBaseStationLongitude();
            this.cdmaNetId = cdmaLocation.getNetworkId();
            this.cdmaSysId = cdmaLocation.getSystemId();
        } else if (this.cellLocation instanceof GsmCellLocation) {
            this.isGsm = true;
            GsmCellLocation gsmLocation = (GsmCellLocation) this.cellLocation;
            this.gsmCid = gsmLocation.getCid();
            this.gsmLac = gsmLocation.getLac();
        }
    }

    /**
     * Turns a SecurityException from getDataState into -1, so a refused read does not stop the
     * constructor.
     */
    public final int getDataState(TelephonyManager telephonyManager) {
        try {
            return telephonyManager.getDataState();
        } catch (SecurityException e) {
            return -1;
        }
    }

    /**
     * True only when the old position is known (neither coordinate is -1) and at least one
     * coordinate differs. For example, (10, 20) to (10, 21) gives true, (-1, 20) to anything gives
     * false, and (10, 20) to (10, 20) gives false.
     */
    public final boolean isLocationChanged(int oldLat, int oldLng, int newLat, int newLng) {
        return oldLat != -1 && oldLng != -1 && (oldLat != newLat || oldLng != newLng);
    }

    /**
     * Whether a cell belongs to another operator than the expected one; an unknown expected code
     * (-1) matches every cell.
     */
    public final boolean isOtherOperator(int expectedMcc, int expectedMnc, int mcc, int mnc) {
        // For example, an expected 310/260 against a cell at 310/410 gives true, against a cell at
        // 310/260 gives false, and an expected -1/260 gives false for any cell.
        return expectedMcc != -1 && expectedMnc != -1 && (expectedMcc != mcc || expectedMnc != mnc);
    }

    /**
     * field must be a CellField: any other ColumnDefinition throws ClassCastException and null
     * throws NullPointerException. Primitive fields are boxed, flagged columns yield null when
     * their flag is false, and nullable fields come back unchanged.
     */
    public Object getValue(ColumnDefinition field) {
        CellField cellField = (CellField) field;
        switch (cellField.ordinal()) {
            // Case numbers follow CellField declaration order, e.g. 0 is CI_POPULATED, 45 is
            // NETWORK_TYPE_INT and 64 is SUPPORTED_MODEM_COUNT.
            case 0:
                return Boolean.valueOf(this.cellInfoPopulated);
            case 1:
                // The CDMA location columns (cases 1 to 5) test isCdma, which comes from the cell
                // location, whereas the CDMA and EVDO signal columns (cases 6 to 13) test hasCdma.
                if (this.isCdma) {
                    return Integer.valueOf(this.cdmaLat);
                }
                return null;
            case 2:
                if (this.isCdma) {
                    return Integer.valueOf(this.cdmaLng);
                }
                return null;
            case 3:
                if (this.isCdma) {
                    return Integer.valueOf(this.cdmaNetId);
                }
                return null;
            case 4:
                if (this.isCdma) {
                    return Integer.valueOf(this.cdmaSysId);
                }
                return null;
            case 5:
                if (this.isCdma) {
                    return Integer.valueOf(this.cdmaBsid);
                }
                return null;
            case 6:
                if (this.hasCdma) {
                    return Integer.valueOf(this.csCdmaAsu);
                }
                return null;
            case 7:
                if (this.hasCdma) {
                    return Integer.valueOf(this.csCdmaDbm);
                }
                return null;
            case 8:
                if (this.hasCdma) {
                    return Integer.valueOf(this.csCdmaEcio);
                }
                return null;
            case 9:
                if (this.hasCdma) {
                    return Integer.valueOf(this.csCdmaLevel);
                }
                return null;
            case 10:
                if (this.hasCdma) {
                    return Integer.valueOf(this.csEvdoDbm);
                }
                return null;
            case 11:
                if (this.hasCdma) {
                    return Integer.valueOf(this.csEvdoEcio);
                }
                return null;
            case 12:
                if (this.hasCdma) {
                    return Integer.valueOf(this.csEvdoLevel);
                }
                return null;
            case 13:
                if (this.hasCdma) {
                    return Integer.valueOf(this.csEvdoSnr);
                }
                return null;
            case 14:
                if (this.isGsm) {
                    return Integer.valueOf(this.gsmCid);
                }
                return null;
            case 15:
                if (this.isGsm) {
                    return Integer.valueOf(this.gsmLac);
                }
                return null;
            case 16:
                if (this.hasGsm) {
                    return Integer.valueOf(this.gsmMcc);
                }
                return null;
            case 17:
                if (this.hasGsm) {
                    return Integer.valueOf(this.gsmMnc);
                }
                return null;
            case 18:
                // The nullable columns need no presence flag because null already means absent, so
                // each such branch returns the field's current value either way.
                if (this.gsmArfcn != null) {
                    return this.gsmArfcn;
                }
                return null;
            case 19:
                if (this.gsmBsic != null) {
                    return this.gsmBsic;
                }
                return null;
            case 20:
                if (this.hasGsm) {
                    return Integer.valueOf(this.csGsmAsu);
                }
                return null;
            case 21:
                if (this.hasGsm) {
                    return Integer.valueOf(this.csGsmDbm);
                }
                return null;
            case 22:
                if (this.hasGsm) {
                    return Integer.valueOf(this.csGsmLevel);
                }
                return null;
            case 23:
                if (this.hasLte) {
                    return Integer.valueOf(this.lteCi);
                }
                return null;
            case 24:
                if (this.hasLte) {
                    return Integer.valueOf(this.lteMcc);
                }
                return null;
            case 25:
                if (this.hasLte) {
                    return Integer.valueOf(this.lteMnc);
                }
                return null;
            case 26:
                if (this.hasLte) {
                    return Integer.valueOf(this.ltePci);
                }
                return null;
            case 27:
                if (this.hasLte) {
                    return Integer.valueOf(this.lteTac);
                }
                return null;
            case 28:
                if (this.lteEarfcn != null) {
                    return this.lteEarfcn;
                }
                return null;
            case 29:
                if (this.lteCiConnectionStatus != null) {
                    return this.lteCiConnectionStatus;
                }
                return null;
            case 30:
                if (this.hasLte) {
                    return Integer.valueOf(this.csLteAsu);
                }
                return null;
            case 31:
                if (this.hasLte) {
                    return Integer.valueOf(this.csLteDbm);
                }
                return null;
            case 32:
                if (this.csLteRsrq != null) {
                    return this.csLteRsrq;
                }
                return null;
            case 33:
                if (this.csLteRssnr != null) {
                    return this.csLteRssnr;
                }
                return null;
            case 34:
                if (this.hasLte) {
                    return Integer.valueOf(this.csLteLevel);
                }
                return null;
            case 35:
                if (this.hasLte) {
                    return Integer.valueOf(this.csLteTimingAdvance);
                }
                return null;
            case 36:
                if (this.hasWcdma) {
                    return Integer.valueOf(this.wcdmaCid);
                }
                return null;
            case 37:
                if (this.hasWcdma) {
                    return Integer.valueOf(this.wcdmaLac);
                }
                return null;
            case 38:
                if (this.hasWcdma) {
                    return Integer.valueOf(this.wcdmaMcc);
                }
                return null;
            case 39:
                if (this.hasWcdma) {
                    return Integer.valueOf(this.wcdmaMnc);
                }
                return null;
            case 40:
                if (this.hasWcdma) {
                    return Integer.valueOf(this.wcdmaPsc);
                }
                return null;
            case 41:
                if (this.wcdmaUarfcn != null) {
                    return this.wcdmaUarfcn;
                }
                return null;
            case 42:
                if (this.hasWcdma) {
                    return Integer.valueOf(this.csWcdmaAsu);
                }
                return null;
            case 43:
                if (this.hasWcdma) {
                    return Integer.valueOf(this.csWcdmaDbm);
                }
                return null;
            case 44:
                if (this.hasWcdma) {
                    return Integer.valueOf(this.csWcdmaLevel);
                }
                return null;
            case 45:
                return Integer.valueOf(this.networkTypeInt);
            case 46:
                // Turns the raw type into a label. For example, 13 gives "LTE", 0 gives "unknown",
                // and any value outside 0 to 18, such as 20, is written as its decimal text "20".
                switch (this.networkTypeInt) {
                    case 0:
                        return "unknown";
                    case 1:
                        return "GPRS";
                    case 2:
                        return "EDGE";
                    case 3:
                        return "UMTS";
                    case 4:
                        return "CDMA";
                    case 5:
                        return "EVDO 0";
                    case 6:
                        return "EVDO A";
                    case 7:
                        return "1xRTT";
                    case 8:
                        return "HSDPA";
                    case 9:
                        return "HSUPA";
                    case 10:
                        return "HSPA";
                    case 11:
                        return "iDEN";
                    case 12:
                        return "EVDO B";
                    case 13:
                        return "LTE";
                    case 14:
                        return "eHRPD";
                    case 15:
                        return "HSPAP";
                    case 16:
                        return "GSM";
                    case 17:
                        return "TD SCDMA";
                    case 18:
                        return "IWLAN";
                    default:
                        StringBuilder sb = new StringBuilder();
                        sb.append(this.networkTypeInt);
                        return sb.toString();
                }
            case 47:
                return Integer.valueOf(this.callState);
            case 48:
                // Returned boxed as stored, so null reaches the row when the value was never read,
                // as can also happen for the preferred mode and the modem counts.
                return this.dataEnabled;
            case 49:
                return Integer.valueOf(this.dataState);
            case 50:
                return Integer.valueOf(this.dataActivity);
            case 51:
                return Boolean.valueOf(this.isNetworkRoaming);
            case 52:
                return this.networkId;
            case 53:
                return this.networkIdSim;
            case 54:
                return this.networkName;
            case 55:
                return this.networkNameSim;
            case 56:
                return this.preferredNetworkMode;
            case 57:
                return this.voiceNetworkType;
            case 58:
                return this.cellsInfo;
            case 59:
                return Integer.valueOf(this.simCarrierId);
            case 60:
                return this.simCarrierName;
            case 61:
                return Integer.valueOf(this.simSpecificCarrierId);
            case 62:
                return this.simSpecificCarrierName;
            case 63:
                return this.activeModemCount;
            case 64:
                return this.supportedModemCount;
            // Not reached for any CellField, since cases 0 to 64 cover all 65 constants.
            default:
                return null;
        }
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        // Walks the columns in declaration order, so each call offers every CellField column to
        // DbUtils.putValue, keyed by the constant's name.
        for (CellField field : CellField.values()) {
            DbUtils.putValue(values, field.getName(), getValue(field));
        }
        return values;
    }

    @Override
    public TriggerType getTriggerType() {
        // A state snapshot carries no trigger of its own, so it always reports EMPTY.
        return TriggerType.EMPTY;
    }
}
