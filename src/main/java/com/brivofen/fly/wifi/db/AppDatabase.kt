/*
 * Declares a version 1 Room database, without schema export, whose only entity is TbaParams,
 * reached through TbaDao.
 */
package com.brivofen.fly.wifi.db

import androidx.room.Database
import androidx.room.RoomDatabase
import dao.TbaDao
import tba.TbaParams

@Database(entities = [TbaParams::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun tbaDao(): TbaDao
}
