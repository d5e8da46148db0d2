/*
 * Stores news items in a local SQLite table and reads them back as NewsItem objects. getInstance
 * hands out a single process-wide helper. insertNews writes a whole list inside one transaction
 * and then closes the database, while getAllNews reads every row in one query. The table is
 * created on first open with five columns and no key, so nothing stops the same item from being
 * stored more than once.
 */
package com.calldorado.ui.aftercall.card_views;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sms.Logger;

import java.util.ArrayList;
import java.util.List;

public final class NewsCardDbHelper extends SQLiteOpenHelper
{

    /**
     * Column names, used both as ContentValues keys when inserting and for cursor column lookups
     * when reading.
     */
    public static final  String KEY_NEWS_TITLE           = "news_title";
    public static final  String KEY_NEWS_DESCRIPTION     = "news_description";
    public static final  String KEY_NEWS_DATE            = "news_date";
    public static final  String KEY_NEWS_LINK            = "news_link";
    public static final  String KEY_NEWS_PUBLISHER       = "news_publisher";

    private static final String DATABASE_NAME         = "cdonewsdb";
    /**
     * onUpgrade does nothing, so raising this number would change no table.
     */
    private static final int    DATABASE_VERSION      = 1;
    private static final String DATABASE_TABLE_NEWS   = "tbl_news";

    /**
     * getInstance is synchronized, so concurrent first callers still get one object. The context
     * passed on the first call is the one used to open the database, and later contexts are
     * ignored.
     */
    private static NewsCardDbHelper instance;

    private NewsCardDbHelper(final Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized NewsCardDbHelper getInstance(final Context context)
    {
        if (instance == null)
        {
            instance = new NewsCardDbHelper(context);
        }
        return instance;
    }

    /**
     * Returns false only when an SQLException is thrown. In that case the transaction ends without
     * being marked successful, so none of the list's rows are kept. An empty list commits nothing
     * and returns true.
     */
    public final boolean insertNews(final List<NewsItem> itemList)
    {
        Boolean success = true;
        final SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try
        {
            for (final NewsItem item : itemList)
            {
                final ContentValues values = new ContentValues();
                values.put(KEY_NEWS_TITLE, item.title);
                values.put(KEY_NEWS_DESCRIPTION, item.description);
                values.put(KEY_NEWS_DATE, item.pubDate);
                values.put(KEY_NEWS_LINK, item.link);
                values.put(KEY_NEWS_PUBLISHER, item.publisher);
                db.insert(DATABASE_TABLE_NEWS, null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e)
        {
            success = false;
            Logger.log("NewsCardDBHelper", "sql ex " + e);
        } finally
        {
            db.endTransaction();
        }
        db.close();
        return success;
    }

    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns. An empty table
     * yields an empty list, and the cursor is closed before returning.
     */
    public final List<NewsItem> getAllNews() {
        final List<NewsItem> newsItemList = new ArrayList<>();
        final String selectQuery = "SELECT * FROM " + DATABASE_TABLE_NEWS;
        final SQLiteDatabase db = this.getReadableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, null);

        // Column positions are looked up once, before the loop, instead of for each row.
        final int titleIndex = cursor.getColumnIndex(KEY_NEWS_TITLE);
        final int pubDateIndex = cursor.getColumnIndex(KEY_NEWS_DATE);
        final int descriptionIndex = cursor.getColumnIndex(KEY_NEWS_DESCRIPTION);
        final int linkIndex = cursor.getColumnIndex(KEY_NEWS_LINK);
        final int publisherIndex = cursor.getColumnIndex(KEY_NEWS_PUBLISHER);

        if (cursor.moveToFirst())
        {
            do
            {
                final String title = cursor.getString(titleIndex);
                Logger.log("NewsCardDBHelper", "title " + title);
                final String pubDate = cursor.getString(pubDateIndex);
                final String description = cursor.getString(descriptionIndex);
                final String link = cursor.getString(linkIndex);
                final String publisher = cursor.getString(publisherIndex);

                final NewsItem item = new NewsItem();
                item.description = description;
                item.link = link;
                item.pubDate = pubDate;
                item.publisher = publisher;
                item.title = title;

                newsItemList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return newsItemList;
    }

    /**
     * Runs only when the database file does not yet exist, so changes here do not reach installs
     * that already have the table.
     */
    @Override
    public final void onCreate(final SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE "
                + DATABASE_TABLE_NEWS + " ("
                + KEY_NEWS_TITLE + " TEXT, "
                + KEY_NEWS_DESCRIPTION + " INTEGER, "
                + KEY_NEWS_PUBLISHER + " TEXT, "
                + KEY_NEWS_DATE + " TEXT, "
                + KEY_NEWS_LINK + " TEXT)");

    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int i, final int i1)
    {
        // nothing
    }
}
