package com.obrazo.sdk.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;

import telephony.metrics.FileTransferMetric;

/**
 * Plain insert: Room's default strategy aborts on a duplicate primary key.
 */
@Dao
public interface FileTransferMetricDAO {
    @Insert
    void insert(FileTransferMetric metric);
}
