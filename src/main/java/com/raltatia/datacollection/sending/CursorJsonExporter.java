/*
 * Builds a gzip-compressed JSON document from database cursor rows: an "installation" object of
 * device properties followed by a "reports" array holding one object per row. buildGzipPayload
 * fixes the call order: writeInstallationHeader opens the document, writeCursorRows streams the
 * rows, and the closing "]" and "}" are written last, all as UTF-8 through writeString. Each row
 * value gets a JSON type from its column: nulls stay null, LATITUDE and LONGITUDE become doubles,
 * a fixed set of field names (matched by matchesColumn after a trailing "_a" or "_b" is dropped)
 * become longs, and the rest follow the cursor's field type. getIdRange separately reads one
 * column from the first and last rows.
 */
package com.raltatia.datacollection.sending;

import android.database.Cursor;
import android.os.Build;

import com.raltatia.datacollection.measurements.base.CellStateRecord.CellField;
import com.raltatia.datacollection.measurements.base.HumidityData.HumidityField;
import com.raltatia.datacollection.measurements.base.LightFields.LightField;
import com.raltatia.datacollection.measurements.base.PressureData.PressureField;
import com.raltatia.datacollection.measurements.base.SignalStrengthState.SignalAttribute;
import com.raltatia.datacollection.measurements.base.SsStateFields.SsStateField;
import com.raltatia.datacollection.measurements.base.TemperatureMeasurement2.TemperatureField;
import com.raltatia.datacollection.measurements.base.TimeData.TimeField;
import com.raltatia.datacollection.measurements.base.TrafficFields.TrafficField;
import com.raltatia.datacollection.measurements.attribution.InstallationProvider;
import com.raltatia.datacollection.measurements.attribution.InstallationProvider.InstallationField;

import sdk.core.common.utils.device.DeviceSdk;

import app.telephony.monitor.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Exporter that handles top level JSON creation and streaming to output.
 */
public class CursorJsonExporter {

  /**
   * Starts from the first row and writes each row as soon as it is built, so only one row's
   * JSONObject is held at a time. An empty cursor produces no output, because isAfterLast is
   * already true.
   */
  public final void writeCursorRows(Cursor cursor, GZIPOutputStream gzipOut)
      throws JSONException, IOException {
    cursor.moveToFirst();
    while (cursor.isAfterLast() == false) {
      JSONObject jo = new JSONObject();
      // Each value is converted to the matching data type before it is passed to
      // JSONObject.put()
      int columnCount = cursor.getColumnCount();
      for (int i = 0; i < columnCount; i++) {
        // Columns whose name is null are left out of the row object.
        if (cursor.getColumnName(i) != null) {
          String columnName = cursor.getColumnName(i);
          // The null check comes before any typed read, so getDouble or getLong never turn a SQL
          // NULL into 0.
          if (cursor.isNull(i) || cursor.getString(i) == null) {
            jo.put(columnName, JSONObject.NULL);

            // Latitude and Longitude use double
          } else if (cursor.getColumnName(i).equals("LATITUDE") || cursor.getColumnName(i)
              .equals("LONGITUDE")) {
            // These two names are compared exactly, without the suffix stripping used for the long
            // columns below.
            jo.put(columnName, cursor.getDouble(i));
            // Known integral columns use long
          } else if (matchesColumn(cursor.getColumnName(i),
              "LOC_AGE")
              || matchesColumn(cursor.getColumnName(i), TimeField.TIME.name())
              || matchesColumn(cursor.getColumnName(i), CellField.CDMA_LAT.name())
              || matchesColumn(cursor.getColumnName(i), CellField.CDMA_LNG.name())
              || matchesColumn(cursor.getColumnName(i), SignalAttribute.CDMA_ECIO.name())
              || matchesColumn(cursor.getColumnName(i), SignalAttribute.CDMA_DBM.name())
              || matchesColumn(cursor.getColumnName(i), SsStateField.SS_STATE.name())
              || matchesColumn(cursor.getColumnName(i),
              CellField.CDMA_SYS_ID.name())
              || matchesColumn(cursor.getColumnName(i),
              CellField.CDMA_NET_ID.name())
              || matchesColumn(cursor.getColumnName(i), CellField.CDMA_BSID.name())
              || matchesColumn(cursor.getColumnName(i),
              CellField.CS_CDMA_ASU.name())
              || matchesColumn(cursor.getColumnName(i),
              CellField.CS_CDMA_DBM.name())
              || matchesColumn(cursor.getColumnName(i),
              CellField.CS_CDMA_ECIO.name())
              || matchesColumn(cursor.getColumnName(i),
              SignalAttribute.EVDO_DBM.name())
              || matchesColumn(cursor.getColumnName(i),
              SignalAttribute.EVDO_ECIO.name())
              || matchesColumn(cursor.getColumnName(i),
              SignalAttribute.EVDO_SNR.name())
              || matchesColumn(cursor.getColumnName(i),
              SignalAttribute.GSM_BIT_ERROR_RATE.name())
              || matchesColumn(cursor.getColumnName(i),
              SignalAttribute.GSM_SIGNAL_STRENGTH.name())
              || matchesColumn(cursor.getColumnName(i), PressureField.PRESSURE_ACC.name())
              || matchesColumn(cursor.getColumnName(i), LightField.LIGHT_ACC.name())
              || matchesColumn(cursor.getColumnName(i), HumidityField.HUMIDITY_ACC.name())
              || matchesColumn(cursor.getColumnName(i), TemperatureField.TEMPERATURE_ACC.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_TX_BYTES_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_RX_BYTES_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_TX_BYTES_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_RX_BYTES_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_TX_BYTES_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_RX_BYTES_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_TX_BYTES_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_RX_BYTES_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_TX_DROPS_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_TX_PACKETS_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_TX_DROPS_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_TX_PACKETS_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_RX_DROPS_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_RX_PACKETS_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_RX_DROPS_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_DELTA_RX_PACKETS_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_TX_DROPS_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_TX_PACKETS_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_TX_DROPS_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_TX_PACKETS_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_RX_DROPS_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_RX_PACKETS_WIFI.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_RX_DROPS_CELL.name())
              || matchesColumn(cursor.getColumnName(i),
              TrafficField.DT_TOT_RX_PACKETS_CELL.name())) {

            // The suffix stripping lets a column such as "TIME_a" or "TIME_b" land here as well as
            // "TIME".
            jo.put(columnName, cursor.getLong(i));
          } else {
            // Other columns are typed by the cursor's field type
            DeviceSdk.getInstance();
            // getType is available only above API level 10; on older platforms both typed branches
            // are skipped and the value is written as a string. Going through Float.toString keeps
            // 0.1f as 0.1, whereas widening the float directly would give 0.10000000149011612.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
                && cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {

              // Floats go through their string form so the printed value is kept
              jo.put(columnName, Double.parseDouble(Float.toString(cursor.getFloat(i))));
            } else {
              DeviceSdk.getInstance();
              if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
                  && cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {

                // Integer columns that are not in the fixed list above still come out as longs
                // here.
                jo.put(columnName, cursor.getLong(i));
              } else {
                // Text, blob and all non-null columns on older platforms end up here as strings.
                jo.put(columnName, cursor.getString(i));
              }
            }
          }
        }
      }

      // The row goes straight into the compressed stream.
      writeString(gzipOut, jo.toString());
      cursor.moveToNext();

      // The separator is checked after moving on, so commas go only between rows and never after
      // the last one, which keeps the array valid.
      if (!cursor.isAfterLast()) {
        writeString(gzipOut, ",");
      }
    }
  }

  /**
   * Leaves the outer object and the "reports" array open. The caller must then write the rows and
   * close both with "]" and "}", as buildGzipPayload does. The output so far looks like:
   * {"installation": {...}, "reports": [
   */
  public final void writeInstallationHeader(GZIPOutputStream gzipOut)
      throws IOException, JSONException {
    writeString(gzipOut, "{");

    writeString(gzipOut, "\"installation\": ");
    JSONObject jsonObject = new JSONObject();

    InstallationField[] installationFields = InstallationProvider.InstallationField.values();
    // One key per InstallationField constant, named by the constant, with the value the provider
    // returns for it.
    for (InstallationField entry : installationFields) {
      jsonObject.put(entry.name(), InstallationProvider.getInstance().getDeviceProperty(entry));
    }
    writeString(gzipOut, jsonObject.toString());

    writeString(gzipOut, ", ");
    writeString(gzipOut, "\"reports\": ");
    writeString(gzipOut, "[");
  }

  /**
   * Every piece of the document goes through here as UTF-8 bytes into the compressor; nothing is
   * flushed.
   */
  public final void writeString(GZIPOutputStream gzipOut, String string) throws IOException {
    gzipOut.write(string.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Compares a column name with a field name, after removing "_a" and "_b" when the column
   * name ends with them.
   *
   * @param toTests the column name
   * @param requiredTest the field name to compare to
   * @return true if the names match
   */
  public boolean matchesColumn(String toTests, String requiredTest) {
    String toTest = toTests;
    // Both checks run in order, so "TIME_a" becomes "TIME", and "TIME_b_a" loses "_a" and then
    // "_b".
    if (toTest.endsWith("_a")) {
      toTest = toTest.replace("_a", "");
    }
    if (toTest.endsWith("_b")) {
      toTest = toTest.replace("_b", "");
    }
    // The comparison is exact and case-sensitive, so "time" does not match "TIME".
    return toTest.equals(requiredTest);
  }

  /**
   * Writes the whole document in memory. IOException and JSONException are caught here and not
   * passed on, so the caller always gets a byte array back.
   */
  public byte[] buildGzipPayload(Cursor rows) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    GZIPOutputStream gzipOut = null;
    try {
      gzipOut = new GZIPOutputStream(bos);
      writeInstallationHeader(gzipOut);
      writeCursorRows(rows, gzipOut);
      writeString(gzipOut, "]");
      writeString(gzipOut, "}");
    } catch (IOException e) {
    } catch (JSONException e) {
    } finally {
      // Closing the gzip stream writes its trailer into the byte buffer, so it has to happen
      // before the buffer is read below.
      StreamUtils.close(gzipOut);
    }

    return bos.toByteArray();
  }

  /**
   * Moves the cursor to the first and then the last row and reads the named column from each, so
   * the cursor must have at least one row and is left on its last row. The values are the true
   * extremes only when the rows are ordered by that column.
   */
  public long[] getIdRange(Cursor cursor, String name) {
    cursor.moveToFirst();
    long lowestValue = cursor.getLong(cursor.getColumnIndex(name));
    cursor.moveToLast();
    long highestValue = cursor.getLong(cursor.getColumnIndex(name));

    // The last-row value comes first: for ids 5 to 42 this returns {42, 5}, and callers read index
    // 0 as the maximum and index 1 as the minimum.
    return new long[]{highestValue, lowestValue};
  }
}
