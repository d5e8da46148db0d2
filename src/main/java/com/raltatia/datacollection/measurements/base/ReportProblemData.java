/*
 * Declares the column set for a problem report, with names, introduced versions and value types,
 * but writes no values itself.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.telephony.monitor.ColumnDefinition;

public class ReportProblemData
        implements MeasurementResult {

    @Override
    public ContentValues fillValues(ContentValues values) {
        return values;
    }

    public enum ReportProblemField
            implements ColumnDefinition {
        /**
         * The first twelve columns share one introduced version, and later groups carry higher
         * numbers. Three string columns (problem type, subtype and sentiment) have Integer twins
         * with the _INT suffix.
         */
        RP_PROBLEM_TYPE(3000000, String.class), RP_PROBLEM_TYPE_INT(3000000, Integer.class), RP_PROBLEM_SUBTYPE(3000000, String.class), RP_PROBLEM_SUBTYPE_INT(3000000, Integer.class), RP_SENTIMENT_ADJ(3000000, Boolean.class), RP_SENTIMENT(3000000, String.class), RP_SENTIMENT_INT(3000000, Integer.class), RP_DETAIL_ADJ(3000000, Boolean.class), RP_DETAIL(3000000, String.class), RP_LOC_ADJ(3000000, Boolean.class), RP_MAN_LAT(3000000, Double.class), RP_MAN_LNG(3000000, Double.class), RP_MAN_LOC_CONTEXT(3019000, Integer.class), RP_APPQOE_PACKAGE(3022000, String.class), RP_APPQOE_ACTIVITY(3022000, String.class), RP_APPQOE_LAST_USED(3022000, Integer.class), RP_APPQOE_EXPERIENCE(3022000, String.class), RP_APPQOE_COMMENT(3022000, String.class), RP_CUST_QUESTION_ID(3024000, String.class), RP_CUST_QUESTION_TXT(3024000, String.class), RP_CUST_RESPONSE_ID(3024000, String.class), RP_CUST_RESPONSE_TXT(3024000, String.class);


        public final int minVersion;

        public final Class valueType;

        private ReportProblemField(int minVersion, Class type) {
            this.valueType = type;
            this.minVersion = minVersion;
        }

        @Override
        public int getIntroducedVersion() {
            return this.minVersion;
        }

        @Override
        public String getName() {
            // Column names are the constant names exactly, so renaming a constant renames its
            // column.
            return name();
        }

        @Override
        public Class getType() {
            return this.valueType;
        }
    }
}
