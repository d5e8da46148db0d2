/*
 * Dumps an Android Cursor to a CSV file in the app's folder under external storage. The
 * constructor creates the file and its writer at once, so writeCursor can only write if that setup
 * worked; otherwise csvWriter stays null and writeCursor returns without output. The inner
 * CsvWriter writes each value as a double-quoted field, with commas between fields and a newline
 * after the header and after each row.
 */
package com.raltatia.datacollection.support;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;

import com.raltatia.datacollection.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class CursorExporter
{
    public final Context context;
    public File csvFile;
    public CsvWriter csvWriter;
    public final String fileName;

    public CursorExporter(Context context, String fileName)
    {
        this.context = context;
        this.fileName = fileName;
        // Runs during construction, so a failure here is not reported to the caller; csvWriter
        // stays null when the writer could not be made.
        createFile();
    }

    public final void createFile()
    {
        boolean canWrite = Environment.getExternalStorageDirectory().canWrite();
        if (canWrite)
        {
            String path = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_directory_name) + "/";
            File root = new File(path);

            // create folder if it does not exist
            if (!root.exists())
            {
                // mkdir creates one level only, which is enough because the parent is the storage
                // root itself.
                if (!root.mkdir())
                {
                    return;
                }
            }

            // create file if it does not exist
            String sLocalCsvFileName = fileName + "_" + DateFormat.getDateTimeInstance().format(new Date()).replace('/', '-') + ".csv";
            // The date text follows the locale. Slashes in it become dashes, spaces become
            // underscores and colons are removed, so the timestamp is safe in a file name.
            sLocalCsvFileName = sLocalCsvFileName.replaceAll(" ", "_");
            sLocalCsvFileName = sLocalCsvFileName.replaceAll(":", "");
            csvFile = new File(root, sLocalCsvFileName);

            try
            {
                // An IOException here is ignored; if the path is usable, the FileOutputStream
                // below creates the file anyway.
                csvFile.createNewFile();
            }
            catch (IOException e)
            {
            }

            try
            {
                FileOutputStream f = new FileOutputStream(csvFile);
                BufferedOutputStream outputStream = new BufferedOutputStream(f);
                csvWriter = new CsvWriter(outputStream);
            }
            catch (FileNotFoundException e)
            {
            }
        }
    }

    public void writeCursor(Cursor cursor) throws IOException
    {
        final int nColumnCount = cursor.getColumnCount();
        // A missing writer means createFile failed, so nothing is written, not even the header.
        if (csvWriter == null)
        {
            return;
        }
        // column names
        for (int i = 0; i < nColumnCount; i++)
        {
            String sColName = cursor.getColumnName(i);
            csvWriter.writeField(sColName, (i == (nColumnCount - 1)));
        }
        csvWriter.stream.write("\n".getBytes());

        // rows
        cursor.moveToFirst();
        int nRowCount = cursor.getCount();
        // moveToNext past the last row sets the position to the row count, which ends the loop; an
        // empty cursor yields only the header line.
        while (cursor.getPosition() < nRowCount)
        {
            String col;
            for (int i = 0; i < nColumnCount; i++)
            {
                col = "";
                // Coordinate columns are always read as double, so they never take the float path
                // below, which would drop digits.
                if (cursor.getColumnName(i).equals("LATITUDE")
                        || cursor.getColumnName(i).equals("LONGITUDE"))
                {
                    col += String.valueOf(cursor.getDouble(i));
                }
                else
                {
                    // Cursor.getType exists only from API 11, hence the version check. A null cell
                    // from getString becomes the text null through string concatenation.
                    col += Build.VERSION.SDK_INT > 10 && cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT ? String.valueOf(cursor.getFloat(i))
                            : cursor.getString(i);
                }

                csvWriter.writeField(col, (i == (nColumnCount - 1)));
            }
            csvWriter.stream.write("\n".getBytes());
            cursor.moveToNext();
        }
    }

    public class CsvWriter
    {
        public final BufferedOutputStream stream;

        public CsvWriter(BufferedOutputStream stream)
        {
            this.stream = stream;
        }

        public void writeField(String col, boolean isEndColumn) throws IOException
        {
            try
            {
                // For example, writeField("id", false) writes "id", with a trailing comma, and
                // writeField("x", true) writes "x" with no comma.
                col = "\"" + col + "\"" + (isEndColumn ? "" : ",");
                stream.write(col.getBytes());
            }
            catch (Exception e)
            {
                // write errors are ignored
            }
        }
    }
}
