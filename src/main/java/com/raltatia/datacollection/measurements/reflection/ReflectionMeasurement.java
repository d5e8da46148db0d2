/*
 * Runs one reflection measurement and stores and sends its result. start creates a fresh
 * ReflectionResult stamped with a time and name. It then either records CONFIGURATION_NOT_PROVIDED
 * when the configured reflection JSON is empty, or launches ReflectorRunner with a
 * ReflectionCallback, which later calls finish or setErrorStatus. finish writes the app-info and
 * result columns to the "reflection" table and uploads the table at once when the type is
 * reportable. getCursor and deleteRange serve the upload side: they read rows in id order and
 * remove an id range.
 */
package com.raltatia.datacollection.measurements.reflection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.attribution.DataColumns;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.interfaces.UdpResultStore;
import com.raltatia.datacollection.sending.SendScheduler;
import com.raltatia.datacollection.sending.UploadManager;
import com.raltatia.datacollection.support.AppServices;
import com.raltatia.datacollection.support.DatabaseHolder;
import com.raltatia.datacollection.support.DatabaseUtils;
import com.raltatia.reflection.ReflectionConfig;
import com.raltatia.reflection.ReflectorListener;
import com.raltatia.reflection.ReflectorRunner;
import com.raltatia.reflection.SystemServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

import app.telephony.monitor.ColumnDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.data.agent.core.common.config.SdkConfig;

public class ReflectionMeasurement extends BaseMeasurement implements UdpResultStore, ResultMeasurement {
    public ReflectionResult resultHolder;

    @Override
    public int getMinVersion() {
        return 0;
    }

    @Override
    public String getTableName() {
        return "reflection";
    }

    @Override
    public DatabaseHolder getStore() {
        return MeasurementDatabase.getInstance();
    }

    @Override
    public Cursor getCursor() {
        // Returns at most 1000 rows, lowest _id first, so rows are read in insertion order.
        return MeasurementDatabase.getInstance().getWritableDatabase().rawQuery("select * from reflection order by _id asc limit 1000", null);
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.REFLECTION;
    }

    /**
     * Needs resultHolder to have been set by start. The reflection is replaced by an object with
     * the single key "ERROR". On JSONException the reflection stays as it was, but finish still
     * runs.
     */
    public final void setErrorStatus(ReflectorListener.ReflectionStatus status) {
        JSONObject jsonReflection = new JSONObject();
        try {
            jsonReflection.put("ERROR", status.toString());
            resultHolder.reflection = jsonReflection.toString();
        } catch (JSONException jsonEx) {

        }

        finish();
    }

    @Override
    public void start(MeasurementInstruction instruction) {
        resultHolder = new ReflectionResult();

        // A timestamp of zero or below counts as absent, and the current time is used instead.
        resultHolder.time = instruction.timestamp > 0 ? instruction.timestamp : System.currentTimeMillis();
        resultHolder.name = instruction.name;

        Context context = AppContext.context;
        SdkConfig settings = ConfigurationManager.getInstance().config;

        JSONObject jsonReflection = settings.getReflectionConfig();

        // The check compares text with "{}", so only an object with no keys counts as missing
        // configuration.
        if (jsonReflection.toString().equalsIgnoreCase("{}")) {
            setErrorStatus(ReflectorListener.ReflectionStatus.CONFIGURATION_NOT_PROVIDED);
        } else {
            // Run the reflector with the configured reflection settings
            ReflectorListener callback = new ReflectionCallback(this, settings, instruction);
            SystemServiceProvider systemServiceProvider = new SystemServiceProvider(context);

            ReflectorRunner reflector = new ReflectorRunner(context, systemServiceProvider, callback);
            ReflectionConfig reflectionConfig = new ReflectionConfig(jsonReflection);
            reflector.start(reflectionConfig);
        }

    }

    /** Columns of the reflection table: the version columns and the result's. */
    public static ColumnDefinition[] getColumns() {
        // The version columns come first, then the result columns. The ArrayList copy is needed
        // because Arrays.asList returns a fixed-size list that cannot take addAll.
        List<ColumnDefinition> columns = new ArrayList<>(Arrays.asList(DataColumns.DataUsageField.values()));
        columns.addAll(Arrays.asList(ReflectionResult.ReflectionResultKey.values()));
        return columns.toArray(new ColumnDefinition[0]);
    }

    /**
     * Ends the run: the result is stored when the instruction says so and, reflection being
     * reportable, sent at once as the UDP test's row is; then the listeners are told.
     */
    public void finish() {
        if (instruction != null && instruction.saveToDatabase) {
            ContentValues values = new ContentValues();
            DataColumns.fillAppInfo(values);
            resultHolder.fillValues(values);
            // The row holds every DataUsageField column plus NAME, TIME and REFLECTION, matching
            // getColumns.
            MeasurementDatabase.getInstance().getWritableDatabase().insert(getTableName(), null, values);
            SdkConfig config = ConfigurationManager.getInstance().config;
            SendScheduler sendScheduler = SendScheduler.SchedulerHolder.INSTANCE;
            // The scheduler gets the current config before isReportable is asked, so the decision
            // uses the settings in force now.
            sendScheduler.delayConfig = config;
            if (sendScheduler.isReportable(getType())) {
                UploadManager uploadManager = UploadManager.UploadManagerHolder.INSTANCE;
                // Credentials are refreshed from the stored client config before the table is
                // sent.
                uploadManager.credentials = ClientConfig.fromPreferences(AppServices.InstanceHolder.INSTANCE);
                uploadManager.sendTable(getType(), this, MeasurementDatabase.getInstance(),
                        UploadManager.UploadPriority.IMMEDIATE, config);
            }
        }
        // Runs whether or not a row was saved.
        onResultRequested();
    }

    @Override
    public MeasurementResult getResult() {
        return resultHolder;
    }

    @Override
    public void deleteRange(int min, int max) {
        SQLiteDatabase db = MeasurementDatabase.getInstance().getWritableDatabase();

        // Both bounds are inclusive: min 5 and max 7 delete ids 5, 6 and 7.
        String sqlClause = "delete from reflection where _id>=" + min + " AND _id<=" + max;

        DatabaseUtils.execute(db, sqlClause);
        // Vacuum rebuilds the database file so that space freed by the delete is returned.
        DatabaseUtils.execute(db, "vacuum;");
    }
}
