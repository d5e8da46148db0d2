package com.obrazo.sdk.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obrazo.sdk.database.SettingsEntity;

import java.util.List;

@Dao
public interface SettingsDao {
    /**
     * Empty after deleteAll or a clear, until a row is written again.
     */
    @Query("SELECT * FROM SettingsEntity")
    List<SettingsEntity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SettingsEntity entity);

    @Query("DELETE FROM SettingsEntity")
    void deleteAll();
}
