/*
 * Room database entry point that exposes the maintenance DAO and routes table clearing through it.
 */
package com.welrolor.maintenance.dao

import androidx.room.RoomDatabase

/**
 * The app's offline store: the Room database that PredicareDatabase_Impl implements (13 tables,
 * schema version 1). Room.databaseBuilder finds that implementation by this class's name, so no
 * annotation processor runs for it.
 */
abstract class PredicareDatabase : RoomDatabase() {

    abstract fun getMaintenanceDao(): MaintenanceDao

    /**
     * What gets emptied depends only on MaintenanceDao.clearAll.
     */
    override fun clearAllTables() {
        getMaintenanceDao().clearAll()
    }
}
