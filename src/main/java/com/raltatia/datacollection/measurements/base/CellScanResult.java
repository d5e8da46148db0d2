package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;

import com.raltatia.datacollection.measurements.MeasurementInstruction;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.core.common.utils.device.DeviceSdk;
import sdk.data.core.shared.lib.collector.CdmaCellJson;
import sdk.data.core.shared.lib.collector.CellJson;
import sdk.data.core.shared.lib.collector.GsmCellJson;
import sdk.data.core.shared.lib.collector.LteCellJson;
import sdk.data.core.shared.lib.collector.NrCellJson;
import sdk.data.core.shared.lib.collector.TdscdmaCellJson;
import sdk.data.core.shared.lib.collector.WcdmaCellJson;

/**
 * One scanned cell: a row of the cell_scan table with the scan's time, the network operator and
 * the cell as JSON (the CELLS_INFO object of its kind).
 */
public class CellScanResult implements MeasurementResult {
    public final MeasurementInstruction instruction;
    public final CellInfo cellInfo;
    public final String networkOperator;
    /** The run's time, or the scan's when the run has none. */
    public final long time;

    public CellScanResult(MeasurementInstruction instruction, CellInfo cellInfo, String networkOperator) {
        this.instruction = instruction;
        // Fixed at construction: the run's timestamp if positive, otherwise the current time. Zero
        // and negative values count as unset.
        this.time = instruction.timestamp > 0 ? instruction.timestamp : System.currentTimeMillis();
        this.cellInfo = cellInfo;
        this.networkOperator = networkOperator;
    }

    public enum CellScanField implements ColumnDefinition {
        CS_TIME(3076000, Long.class),
        CS_NETWORK_OPERATOR(3076000, String.class),
        CS_REGISTERED(3076000, Boolean.class),
        /**
         * All four columns were introduced at version 3076000, so they are added together on
         * upgrade.
         */
        CS_CELL(3076000, String.class);

        public final int version;
        public final Class type;

        CellScanField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public int getIntroducedVersion() {
            return version;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return type;
        }
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        DbUtils.putValue(values, CellScanField.CS_TIME.getName(), time);
        DbUtils.putValue(values, CellScanField.CS_NETWORK_OPERATOR.getName(), networkOperator);
        // cellInfo must not be null; it is dereferenced here.
        DbUtils.putValue(values, CellScanField.CS_REGISTERED.getName(), cellInfo.isRegistered());
        CellJson cell = toJson(cellInfo);
        // A cell kind with no JSON class puts null in CS_CELL.
        DbUtils.putValue(values, CellScanField.CS_CELL.getName(), cell == null ? null : cell.json.toString());
        return values;
    }

    /** The cell's JSON by its kind; null for a kind without one. */
    public static CellJson toJson(CellInfo info) {
        DeviceSdk sdk = DeviceSdk.getInstance();
        if (info instanceof CellInfoWcdma) {
            return new WcdmaCellJson((CellInfoWcdma) info, sdk);
        } else if (Build.VERSION.SDK_INT >= 29 && info instanceof CellInfoNr) {
            return new NrCellJson((CellInfoNr) info, sdk);
        } else if (Build.VERSION.SDK_INT >= 29 && info instanceof CellInfoTdscdma) {
            return new TdscdmaCellJson((CellInfoTdscdma) info, sdk);
        } else if (info instanceof CellInfoCdma) {
            return new CdmaCellJson((CellInfoCdma) info, sdk);
        } else if (info instanceof CellInfoGsm) {
            return new GsmCellJson((CellInfoGsm) info, sdk);
        } else if (info instanceof CellInfoLte) {
            return new LteCellJson((CellInfoLte) info, sdk);
        }
        return null;
    }
}
