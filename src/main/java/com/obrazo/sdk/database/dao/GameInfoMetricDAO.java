package com.obrazo.sdk.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import telephony.metrics.GameInfoMetric;

@Dao
public interface GameInfoMetricDAO {
    @Insert
    void insert(GameInfoMetric metric);

    /**
     * Deletes every row matching both name and server; a null argument matches no row.
     */
    @Query("DELETE FROM GameInfoMetric WHERE gameName = :gameName AND serverUrl = :serverUrl")
    void delete(String gameName, String serverUrl);
}
