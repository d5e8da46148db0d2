package com.obrazo.sdk.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obrazo.sdk.database.MetricsEntity;

import java.util.List;

@Dao
public interface MetricsDao {
    /**
     * Empty list when nothing is stored.
     */
    @Query("SELECT * FROM MetricsEntity")
    List<MetricsEntity> getAll();

    /**
     * A row with an existing id overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MetricsEntity entity);

    @Query("DELETE FROM MetricsEntity")
    void deleteAll();
}
