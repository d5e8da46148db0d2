package com.obrazo.sdk.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.settings.Settings2;

import java.util.List;

/**
 * Insert with an existing key replaces the row instead of adding one.
 */
@Dao
public interface ResultDao {
    @Query("SELECT * FROM Settings2")
    List<Settings2> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Settings2 entity);

    @Query("DELETE FROM Settings2")
    void deleteAll();
}
