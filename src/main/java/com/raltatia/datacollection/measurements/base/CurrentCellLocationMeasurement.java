/*
 * Reads the cells seen by each SIM and turns them into CellStateRecord results. perform asks
 * CellInfoRequester for the cell list of the default TelephonyManager and of every manager the
 * connection provider reports. populateCells turns each list into a record holding a JSON array of
 * all cells plus flat fields for the registered LTE, CDMA, GSM and WCDMA cells. The default
 * manager's record goes into currentResult, while per-manager records go into the static
 * resultsByManager map, which perform clears first and getSimResults hands out directly. getResult
 * falls back to the map entry for the default manager when currentResult is null.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.MultiSimMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.support.ConnectionProvider;
import com.raltatia.datacollection.support.SimManagerBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;

import app.network.type.NetworkTypeResolver;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.core.common.utils.device.DeviceSdk;
import sdk.data.agent.core.common.FeatureFlags;
import sdk.data.core.shared.lib.collector.CdmaCellJson;
import sdk.data.core.shared.lib.collector.CellInfoJsonBuilder;
import sdk.data.core.shared.lib.collector.CellJson;
import sdk.data.core.shared.lib.collector.GsmCellJson;
import sdk.data.core.shared.lib.collector.LteCellJson;
import sdk.data.core.shared.lib.collector.NrCellJson;
import sdk.data.core.shared.lib.collector.TdscdmaCellJson;
import sdk.data.core.shared.lib.collector.WcdmaCellJson;
import sdk.data.core.shared.lib.util.NetworkCode;
import sdk.measurement.core.lib.common.util.SdkExecutor;

public class CurrentCellLocationMeasurement extends BaseMeasurement
        implements ResultMeasurement, MultiSimMeasurement {

    /**
     * Both fields are transient, so Java serialization leaves them out; perform replaces them on
     * every run.
     */
    public transient CellStateRecord currentResult;
    public transient TelephonyManager telephonyManager;
    /**
     * Static, so every instance of this measurement shares one map, and getSimResults returns the
     * map itself, so callers see the clear and puts of the next perform.
     */
    public static final Map<TelephonyManager, MeasurementResult> resultsByManager = new HashMap<>();

    @Override
    public Map<TelephonyManager, MeasurementResult> getSimResults() {
        onResultRequested();
        return resultsByManager;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.CURRENT_CELL_LOC;
    }

    @SuppressLint("MissingPermission")
    public final void populateCells(List<CellInfo> cellInfos, CellStateRecord cellStateRecord) {
        // An empty list returns early, leaving cellsInfo unset and cellInfoPopulated false.
        if (cellInfos.isEmpty()) return;

        // The JSON array is built from the builder's cellInfos field, not from the list passed in.
        // If that field is null or empty, the builder's own json value is kept unchanged.
        CellInfoJsonBuilder jsonBuilder = new CellInfoJsonBuilder(cellInfos, DeviceSdk.getInstance());
        List<CellInfo> builderCells = jsonBuilder.cellInfos;
        if (builderCells != null && !builderCells.isEmpty()) {
            JSONArray array = new JSONArray();
            for (CellInfo info : builderCells) {
                CellJson cellJson;
                // The type checks carry SDK guards: WCDMA needs API 18, and NR and TD-SCDMA need
                // API 29. Any other cell type, or these types on older releases, gives null and is
                // left out of the array.
                if (Build.VERSION.SDK_INT >= 18 && info instanceof CellInfoWcdma) {
                    cellJson = new WcdmaCellJson((CellInfoWcdma) info, jsonBuilder.systemStateService);
                } else if (Build.VERSION.SDK_INT >= 29 && info instanceof CellInfoNr) {
                    cellJson = new NrCellJson((CellInfoNr) info, jsonBuilder.systemStateService);
                } else if (Build.VERSION.SDK_INT >= 29 && info instanceof CellInfoTdscdma) {
                    cellJson = new TdscdmaCellJson((CellInfoTdscdma) info, jsonBuilder.systemStateService);
                } else if (info instanceof CellInfoCdma) {
                    cellJson = new CdmaCellJson((CellInfoCdma) info, jsonBuilder.systemStateService);
                } else if (info instanceof CellInfoGsm) {
                    cellJson = new GsmCellJson((CellInfoGsm) info, jsonBuilder.systemStateService);
                } else if (info instanceof CellInfoLte) {
                    cellJson = new LteCellJson((CellInfoLte) info, jsonBuilder.systemStateService);
                } else {
                    cellJson = null;
                }
                if (cellJson != null) {
                    array.put(cellJson.json);
                }
            }
            jsonBuilder.json = array;
        }
        // When the builder list was null or empty, this relies on the builder having set json
        // itself.
        cellStateRecord.cellsInfo = jsonBuilder.json.toString();

        // The expected MCC and MNC stay -1 unless the API is 24 or higher and the provider returns
        // a network code. The assignment inside the condition means the provider is not even
        // queried below API 24. Example: on API 23 both values stay -1 and go to isOtherOperator
        // as they are.
        int expectedMcc = -1;
        int expectedMnc;
        NetworkCode networkCode;
        if (Build.VERSION.SDK_INT >= 24
                && (networkCode = ConnectionProvider.InstanceHolder.INSTANCE.getNetworkCode(
                AppContext.applicationContext, cellStateRecord.telephonyManager)) != null) {
            expectedMcc = networkCode.mcc;
            expectedMnc = networkCode.mnc;
        } else {
            expectedMnc = -1;
        }

        // Below API 24 only the first registered cell of each technology is kept
        for (CellInfo info : cellInfos) {
            // Set on each pass, even for cells that are skipped, so any non-empty list marks the
            // record as populated even when no registered cell matched.
            cellStateRecord.cellInfoPopulated = true;
            // Only registered cells are taken. A cell whose MCC/MNC isOtherOperator rejects
            // against the expected pair is skipped before any field is written.
            if (info instanceof CellInfoLte && info.isRegistered()) {
                CellInfoLte lte = (CellInfoLte) info;
                CellIdentityLte cellIdentity = lte.getCellIdentity();
                if (cellStateRecord.isOtherOperator(expectedMcc, expectedMnc, cellIdentity.getMcc(),
                        cellIdentity.getMnc())) {
                    continue;
                }
                // From API 24 on this check never skips, so each later matching LTE cell
                // overwrites the fields and the last one in the list wins.
                if (cellStateRecord.hasLte && Build.VERSION.SDK_INT < 24) {
                    continue;
                }
                cellStateRecord.hasLte = true;
                cellStateRecord.lteCi = cellIdentity.getCi();
                cellStateRecord.ltePci = cellIdentity.getPci();
                cellStateRecord.lteTac = cellIdentity.getTac();
                cellStateRecord.lteMnc = cellIdentity.getMnc();
                cellStateRecord.lteMcc = cellIdentity.getMcc();
                // Below API 24 lteEarfcn is not written and keeps whatever value the record
                // already had; the same holds for RSRQ/RSSNR below 26 and connection status below
                // 28.
                if (Build.VERSION.SDK_INT >= 24) {
                    cellStateRecord.lteEarfcn = cellIdentity.getEarfcn();
                }
                CellSignalStrengthLte cellSignalStrength = lte.getCellSignalStrength();
                cellStateRecord.csLteAsu = cellSignalStrength.getAsuLevel();
                cellStateRecord.csLteDbm = cellSignalStrength.getDbm();
                cellStateRecord.csLteLevel = cellSignalStrength.getLevel();
                cellStateRecord.csLteTimingAdvance = cellSignalStrength.getTimingAdvance();
                if (Build.VERSION.SDK_INT >= 26) {
                    cellStateRecord.csLteRsrq = cellSignalStrength.getRsrq();
                    cellStateRecord.csLteRssnr = cellSignalStrength.getRssnr();
                }
                if (Build.VERSION.SDK_INT >= 28) {
                    cellStateRecord.lteCiConnectionStatus = info.getCellConnectionStatus();
                }
                // Each branch ends with continue, so a cell is handled by at most one technology
                // branch.
                continue;
            }
            // Unlike the other branches there is no operator check here: the CDMA identity read
            // below carries system, network and base station IDs rather than MCC/MNC.
            if (info instanceof CellInfoCdma && info.isRegistered()) {
                if (cellStateRecord.hasCdma && Build.VERSION.SDK_INT < 24) {
                    continue;
                }
                cellStateRecord.hasCdma = true;
                CellInfoCdma cdma = (CellInfoCdma) info;
                CellIdentityCdma cellIdentity = cdma.getCellIdentity();
                cellStateRecord.cdmaBsid = cellIdentity.getBasestationId();
                cellStateRecord.cdmaSysId = cellIdentity.getSystemId();
                cellStateRecord.cdmaNetId = cellIdentity.getNetworkId();
                cellStateRecord.cdmaLat = cellIdentity.getLatitude();
                cellStateRecord.cdmaLng = cellIdentity.getLongitude();
                CellSignalStrengthCdma cellSignalStrength = cdma.getCellSignalStrength();
                cellStateRecord.csCdmaAsu = cellSignalStrength.getAsuLevel();
                cellStateRecord.csCdmaDbm = cellSignalStrength.getCdmaDbm();
                cellStateRecord.csCdmaEcio = cellSignalStrength.getCdmaEcio();
                cellStateRecord.csCdmaLevel = cellSignalStrength.getCdmaLevel();
                cellStateRecord.csEvdoDbm = cellSignalStrength.getEvdoDbm();
                cellStateRecord.csEvdoEcio = cellSignalStrength.getEvdoEcio();
                cellStateRecord.csEvdoLevel = cellSignalStrength.getEvdoLevel();
                cellStateRecord.csEvdoSnr = cellSignalStrength.getEvdoSnr();
                continue;
            }
            if (info instanceof CellInfoGsm && info.isRegistered()) {
                CellInfoGsm gsm = (CellInfoGsm) info;
                CellIdentityGsm cellIdentity = gsm.getCellIdentity();
                if (cellStateRecord.isOtherOperator(expectedMcc, expectedMnc, cellIdentity.getMcc(),
                        cellIdentity.getMnc())) {
                    continue;
                }
                if (cellStateRecord.hasGsm && Build.VERSION.SDK_INT < 24) {
                    continue;
                }
                cellStateRecord.hasGsm = true;
                cellStateRecord.gsmCid = cellIdentity.getCid();
                cellStateRecord.gsmLac = cellIdentity.getLac();
                cellStateRecord.gsmMcc = cellIdentity.getMcc();
                cellStateRecord.gsmMnc = cellIdentity.getMnc();
                // ARFCN and BSIC are read only from API 24; on older releases those fields are
                // left untouched.
                if (Build.VERSION.SDK_INT >= 24) {
                    cellStateRecord.gsmArfcn = cellIdentity.getArfcn();
                    cellStateRecord.gsmBsic = cellIdentity.getBsic();
                }
                CellSignalStrengthGsm cellSignalStrength = gsm.getCellSignalStrength();
                cellStateRecord.csGsmAsu = cellSignalStrength.getAsuLevel();
                cellStateRecord.csGsmDbm = cellSignalStrength.getDbm();
                cellStateRecord.csGsmLevel = cellSignalStrength.getLevel();
                continue;
            }
            // API > 17 means 18 or higher, the same WCDMA threshold used in the JSON pass. As the
            // last branch, it needs no continue.
            if (Build.VERSION.SDK_INT > 17 && info instanceof CellInfoWcdma && info.isRegistered()) {
                CellInfoWcdma wcdma = (CellInfoWcdma) info;
                CellIdentityWcdma cellIdentity = wcdma.getCellIdentity();
                if (cellStateRecord.isOtherOperator(expectedMcc, expectedMnc, cellIdentity.getMcc(),
                        cellIdentity.getMnc())) {
                    continue;
                }
                if (cellStateRecord.hasWcdma && Build.VERSION.SDK_INT < 24) {
                    continue;
                }
                cellStateRecord.hasWcdma = true;
                cellStateRecord.wcdmaCid = cellIdentity.getCid();
                cellStateRecord.wcdmaLac = cellIdentity.getLac();
                cellStateRecord.wcdmaMcc = cellIdentity.getMcc();
                cellStateRecord.wcdmaMnc = cellIdentity.getMnc();
                cellStateRecord.wcdmaPsc = cellIdentity.getPsc();
                if (Build.VERSION.SDK_INT >= 24) {
                    // UARFCN is read only from API 24, like the other channel numbers.
                    cellStateRecord.wcdmaUarfcn = cellIdentity.getUarfcn();
                }
                CellSignalStrengthWcdma cellSignalStrength = wcdma.getCellSignalStrength();
                cellStateRecord.csWcdmaAsu = cellSignalStrength.getAsuLevel();
                cellStateRecord.csWcdmaDbm = cellSignalStrength.getDbm();
                cellStateRecord.csWcdmaLevel = cellSignalStrength.getLevel();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
        // Cleared first so that managers no longer reported since the last run don't linger.
        // Because the map is static, this also empties any map already returned by getSimResults.
        resultsByManager.clear();

        Context context = AppContext.applicationContext;
        // Each run builds a new requester with its own new single-thread executor.
        CellInfoRequester requester =
                new CellInfoRequester(context, DeviceSdk.getInstance(), PermissionState.InstanceHolder.INSTANCE,
                        Executors.newSingleThreadExecutor(), new SdkExecutor(),
                        ConfigurationManager.getInstance().config);

        final SimManagerBase provider =
                ConnectionProvider.InstanceHolder.INSTANCE;
        telephonyManager = provider.getDefaultTelephonyManager(context);
        NetworkTypeResolver stateHelper =
                new NetworkTypeResolver(context, PermissionState.InstanceHolder.INSTANCE, FeatureFlags.getInstance());

        // The default manager's record is built separately and is not put into resultsByManager
        // here.
        currentResult = new CellStateRecord(telephonyManager, stateHelper);

        populateCells(requester.requestCellInfo(telephonyManager), currentResult);

        // Iteration happens inside a block synchronized on the wrapper list, which a
        // Collections.synchronizedList needs for safe traversal. If the default manager also
        // appears in this list, its cells are requested again and get a separate record.
        List<TelephonyManager> allTelephonies = Collections.synchronizedList(provider.getTelephonyManagers(context));

        synchronized (allTelephonies) {
            for (TelephonyManager tMgr : allTelephonies) {
                CellStateRecord record = new CellStateRecord(tMgr, stateHelper);
                populateCells(requester.requestCellInfo(tMgr), record);
                resultsByManager.put(tMgr, record);
            }
        }
    }

    @Override
    public MeasurementResult getResult() {
        // The fallback applies only when currentResult is null and the map has entries. The lookup
        // uses the default manager as key, so it yields null if that manager is not in the map.
        // The cast holds because perform only puts CellStateRecord values.
        if (currentResult == null && !resultsByManager.isEmpty()) {
            currentResult = (CellStateRecord) resultsByManager.get(telephonyManager);
        }
        onResultRequested();
        return currentResult;
    }

    public int getInterval() {
        return 0;
    }
}
