package com.brivofen.fly.wifi.db

import androidx.room.Database
import androidx.room.RoomDatabase
import storage.TbaDao
import storage.TbaEntity

/**
 * Schema is version 1 and unexported; changing TbaEntity requires a version bump.
 */
@Database(entities = [TbaEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun tbaDao(): TbaDao
}
