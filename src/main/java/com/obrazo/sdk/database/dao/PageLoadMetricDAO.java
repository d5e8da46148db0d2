package com.obrazo.sdk.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;

import telephony.metrics.PageLoadMetric;

@Dao
public interface PageLoadMetricDAO {
    /**
     * Default strategy aborts when the primary key already exists.
     */
    @Insert
    void insert(PageLoadMetric metric);
}
