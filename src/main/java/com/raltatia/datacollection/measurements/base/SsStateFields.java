/*
 * Database result for one ServiceState snapshot. fillValues writes one column per SsStateField,
 * reading each value from the ServiceState, except the update time, which comes from the stored
 * timestamp. Each column carries a version code, and the static helpers pass these codes to
 * DbUtils to build column definitions and statements for a version range. With no ServiceState,
 * every column, including the update time, is written as null.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;

import sdk.data.agent.core.common.FeatureFlags;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import app.trigger.TriggerType;

import java.sql.Time;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsStateFields implements MeasurementResult {
    public ServiceState serviceState;
    /**
     * Milliseconds timestamp set by ServiceStateMeasurement when the state is stored; it is 0
     * until then.
     */
    public long updateTime = 0;

    /**
     * Finds the carrier aggregation flag in ServiceState.toString(), accepting the prefixes mIs,
     * is and Is and optional spaces around '='.
     */
    public static final Pattern carrierAggregationPattern = Pattern.compile("(mIs|is|Is)UsingCarrierAggregation\\s*=\\s*(true|false)");

    /**
     * Hands the two version codes, the type and every column to DbUtils.alterTableStatements.
     */
    public static List<String> getFieldNamesInRange(int startVersionCode, int endVersionCode, String type) {
        return DbUtils.alterTableStatements(startVersionCode,
                endVersionCode,
                type,
                SsStateField.values());
    }


    public static String getFieldNames() {
        return DbUtils.columnDefinitions(SsStateField.values());
    }

    @Override
    public ContentValues fillValues(ContentValues cv) {
        for (SsStateField field : SsStateField.values()) {
            Object value;
            String name = field.getName();
            // A null state sends every field to the else branch as null.
            if(serviceState != null) {
                switch (field) {
                    case SS_OPERATOR_ALPHA_LNG:
                        value = serviceState.getOperatorAlphaLong();
                        break;
                    case SS_OPERATOR_ALPHA:
                        value = serviceState.getOperatorAlphaShort();
                        break;
                    case SS_OPERATOR_NUM:
                        value = serviceState.getOperatorNumeric();
                        break;
                    case SS_IS_MANUAL:
                        value = serviceState.getIsManualSelection();
                        break;
                    case SS_ROAMING:
                        value = serviceState.getRoaming();
                        break;
                    case SS_STATE:
                        value = serviceState.getState();
                        break;
                    // Written as the array's text form, for example "[20000, 10000]", and only
                    // when the feature flag allows the call; otherwise null.
                    case SS_CELL_BANDWIDTHS:
                        value = serviceState == null ? null :
                                (!FeatureFlags.getInstance().cellBandwidthsApi() ? null
                                        : Arrays.toString(serviceState.getCellBandwidths()));
                        break;
                    case SS_STRING_VALUE:
                        value = serviceState == null ? null : serviceState.toString();
                        break;
                    // The flag is read from text: no match gives null, and a match gives true only
                    // if the matched text contains "true". Example: "mIsUsingCarrierAggregation =
                    // true" yields true.
                    case SS_IS_USING_CARRIER_AGGREGATION:
                        String stringValue = serviceState == null ? "" : serviceState.toString();
                        value = null;
                        Matcher matcher = carrierAggregationPattern.matcher(stringValue);
                        if (matcher .find()){
                            String group = matcher.group();
                            value = group.contains("true");
                        }
                        break;
                    case SS_UPDATE_TIME:
                        value = updateTime;
                        break;
                    // Written as a JSON array string when the feature flag allows; otherwise null.
                    case NETWORK_REGISTRATION_INFO:
                        value = serviceState == null ? null : (!FeatureFlags.getInstance().isNetworkRegistrationInfoSupported() ? null : generateNetworkRegistrationInfo(serviceState.getNetworkRegistrationInfoList()));
                        break;
                    // Any constant without its own case is written as null.
                    default:
                        value = null;
                        break;
                }
            }
            else {
                value = null;
            }
            DbUtils.putValue(cv, name, value);
        }
        return cv;
    }

    /**
     * Builds one JSON object per registration entry with the domain, transport type, registered
     * and roaming flags, access network technology, available services and cell identity. An entry
     * whose put throws JSONException is skipped and the loop continues. An empty list gives "[]".
     */
    private String generateNetworkRegistrationInfo(List<NetworkRegistrationInfo> networkRegistrationInfoList) {
        JSONArray networkRegistrationInfo = new JSONArray();
        for (NetworkRegistrationInfo networkRegistrationInfoItem : networkRegistrationInfoList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("domain", networkRegistrationInfoItem.getDomain());
                jsonObject.put("transport_type", networkRegistrationInfoItem.getTransportType());
                jsonObject.put("registration_state", networkRegistrationInfoItem.isRegistered());
                jsonObject.put("roaming_type", networkRegistrationInfoItem.isRoaming());
                jsonObject.put("access_network_technology", networkRegistrationInfoItem.getAccessNetworkTechnology());
                jsonObject.put("available_services", networkRegistrationInfoItem.getAvailableServices());
                jsonObject.put("cell_identity", networkRegistrationInfoItem.getCellIdentity());
                networkRegistrationInfo.put(jsonObject);
            }
            catch (JSONException ignore) {}

        }

        return networkRegistrationInfo.toString();
    }


    /**
     * Column list for this result. Each constant gives the column name (its enum name), the value
     * type, and the version code where the column starts. The first six share 3000000, and the
     * rest carry higher codes.
     */
    public enum SsStateField implements ColumnDefinition {
        /** Short operator name */
        SS_OPERATOR_ALPHA(3000000, String.class),
        SS_OPERATOR_ALPHA_LNG(3000000, String.class),
        /** Is Manual pick */
        SS_IS_MANUAL(3000000, Boolean.class),
        /** Operator Numeric */
        SS_OPERATOR_NUM(3000000, String.class),
        /** Is Roaming */
        SS_ROAMING(3000000, Integer.class),
        /** ServiceState.STATE_IN_SERVICE = 0; */
        SS_STATE(3000000, Integer.class),

        SS_CELL_BANDWIDTHS(3047000, String.class),
        SS_STRING_VALUE(3048000, String.class),
        SS_IS_USING_CARRIER_AGGREGATION(3048000, Boolean.class),
        /**
         * Declared as Time but filled with updateTime, a long count of milliseconds.
         */
        SS_UPDATE_TIME(3059000, Time.class),
        NETWORK_REGISTRATION_INFO(3061000, String.class);

        public final Class valueType;
        public final int code;

        SsStateField(int code, Class valueType) {
            this.valueType = valueType;
            this.code = code;
        }

        public String getName() {
            return name();
        }

        public Class getType() {
            return valueType;
        }

        public int getIntroducedVersion() {
            return code;
        }
    }

    @Override
    public TriggerType getTriggerType() {
        return TriggerType.EMPTY;
    }
}
