package sdk.data.core.shared.lib.collector;

import android.telephony.CellInfo;

import org.json.JSONArray;

import java.util.List;

import sdk.core.common.utils.device.DeviceSdk;

/**
 * The cell info list to serialise, the API level the cells are read at, and the JSON array of the
 * cells (empty until filled).
 */
public class CellInfoJsonBuilder {
    public final List<CellInfo> cellInfos;
    public final DeviceSdk systemStateService;
    /**
     * This field is not final, so it can be replaced as well as filled. Because it starts empty,
     * an empty cell list serialises as [].
     */
    public JSONArray json = new JSONArray();

    public CellInfoJsonBuilder(List<CellInfo> cellInfos, DeviceSdk systemStateService) {
        this.cellInfos = cellInfos;
        this.systemStateService = systemStateService;
    }
}
