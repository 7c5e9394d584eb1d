package com.brivofen.fly.wifi.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;

import android.content.Context;
import android.database.Cursor;

import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import dao.TbaDao;
import dao.TbaDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile is what lets the unlocked read in tbaDao() see a fully built instance; without it
     * another thread could get a partly constructed DAO.
     */
    public volatile TbaDao_Impl tbaDao;

    /** Identity of the schema below; Room stores it and compares it on every open. */
    static final String IDENTITY_HASH = "5f1a6b2c9e0d4f3a8b7c6d5e4f3a2b1c";

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // No shadow tables and no views are mapped, so tba_table is the only table whose changes
        // are tracked.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "tba_table");
    }

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built for schema version 1, and no migrations are supplied by this
        // class.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The backticks are needed because VALUES is an SQL keyword and would not parse as
                // a bare column name.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tba_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `values` TEXT NOT NULL, `placement` TEXT NOT NULL)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // The master table has to be created before the hash row can be inserted into it,
                // so these two statements keep this order.
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `tba_table`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database is stored as this database's handle before the invalidation
                // tracker is set up on that same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            // Compares the tba_table schema found in the database with the expected one
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(3);
                // The expected columns: only id carries primary key position 1, and all three are
                // NOT NULL with no default.
                hashMap.put("values", new TableInfo.Column("values", "TEXT", true, 0, null, 1));
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("placement", new TableInfo.Column("placement", "TEXT", true, 0, null, 1));
                HashSet expectedForeignKeys = new HashSet(0);
                HashSet expectedIndices = new HashSet(0);
                TableInfo expected = new TableInfo("tba_table", hashMap, expectedForeignKeys, expectedIndices);
                Cursor cursorCompact = db.query("PRAGMA table_info(`tba_table`)");
                HashMap hashMap2 = new HashMap();
                try {
                    // A cursor with no columns leaves hashMap2 empty, so the comparison below
                    // fails with an empty Found schema.
                    if (cursorCompact.getColumnCount() > 0) {
                        int name = cursorCompact.getColumnIndex("name");
                        int type = cursorCompact.getColumnIndex("type");
                        int notNull = cursorCompact.getColumnIndex("notnull");
                        int pk = cursorCompact.getColumnIndex("pk");
                        int defaultValue = cursorCompact.getColumnIndex("dflt_value");
                        while (cursorCompact.moveToNext()) {
                            String columnName = cursorCompact.getString(name);
                            String columnType = cursorCompact.getString(type);
                            boolean isNotNull = cursorCompact.getInt(notNull) != 0;
                            int primaryKeyPosition = cursorCompact.getInt(pk);
                            String columnDefault = cursorCompact.getString(defaultValue);
                            TableInfo.Column column = new TableInfo.Column(columnName, columnType, isNotNull, primaryKeyPosition, columnDefault, 2);
                            hashMap2.put(columnName, column);
                        }
                    }
                } finally {
                    cursorCompact.close();
                }
                HashSet hashSet = new HashSet();
                Cursor cursorCompact2 = db.query("PRAGMA foreign_key_list(`tba_table`)");
                try {
                    int id = cursorCompact2.getColumnIndex("id");
                    int seq = cursorCompact2.getColumnIndex("seq");
                    int table = cursorCompact2.getColumnIndex("table");
                    int onDelete = cursorCompact2.getColumnIndex("on_delete");
                    int onUpdate = cursorCompact2.getColumnIndex("on_update");
                    // This call walks the cursor to its end, which is why the loop below moves to
                    // each position explicitly instead of calling moveToNext.
                    ArrayList<TableInfo.ForeignKeyWithSequence> listReadForeignKeyFieldMappings = readForeignKeyFieldMappings(cursorCompact2);
                    int count = cursorCompact2.getCount();
                    for (int position = 0; position < count; position++) {
                        cursorCompact2.moveToPosition(position);
                        // Only the seq 0 row of each key creates a ForeignKey, so a two-column key
                        // with rows seq 0 and 1 yields one ForeignKey whose from and to lists hold
                        // both columns in sequence order.
                        if (cursorCompact2.getInt(seq) == 0) {
                            int keyId = cursorCompact2.getInt(id);
                            ArrayList arrayList = new ArrayList();
                            ArrayList arrayList2 = new ArrayList();
                            for (TableInfo.ForeignKeyWithSequence mapping : listReadForeignKeyFieldMappings) {
                                if (mapping.getId() == keyId) {
                                    arrayList.add(mapping.getFrom());
                                    arrayList2.add(mapping.getTo());
                                }
                            }
                            hashSet.add(new TableInfo.ForeignKey(cursorCompact2.getString(table), cursorCompact2.getString(onDelete), cursorCompact2.getString(onUpdate), arrayList, arrayList2));
                        }
                    }
                } finally {
                    cursorCompact2.close();
                }
                cursorCompact2 = db.query("PRAGMA index_list(`tba_table`)");
                HashSet indices;
                try {
                    int name = cursorCompact2.getColumnIndex("name");
                    int origin = cursorCompact2.getColumnIndex("origin");
                    int unique = cursorCompact2.getColumnIndex("unique");
                    if (name == -1 || origin == -1 || unique == -1) {
                        indices = null;
                    } else {
                        indices = new HashSet();
                        while (cursorCompact2.moveToNext()) {
                            // Only indices created with CREATE INDEX
                            if ("c".equals(cursorCompact2.getString(origin))) {
                                TableInfo.Index index = readIndex(db, cursorCompact2.getString(name), cursorCompact2.getInt(unique) == 1);
                                if (index == null) {
                                    indices = null;
                                    break;
                                }
                                indices.add(index);
                            }
                        }
                    }
                } finally {
                    cursorCompact2.close();
                }
                TableInfo fromDatabase = new TableInfo("tba_table", hashMap2, hashSet, indices);
                if (!expected.equals(fromDatabase)) {
                    // A false result carries both schema descriptions, so the difference between
                    // them can be read from the message.
                    return new RoomOpenHelper.ValidationResult(false, "tba_table(com.brivofen.fly.wifi.db.Table).\n Expected:\n" + expected + "\n Found:\n" + fromDatabase);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        Context context = configuration.context;
        String str = configuration.name;
        // A null context is rejected here, before any helper is built.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return new FrameworkSQLiteOpenHelper(context, str, callback, false);
    }

    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap typeConvertersMap = new HashMap();
        // TbaDao needs no type converters, so it maps to an empty list.
        typeConvertersMap.put(TbaDao.class, Collections.emptyList());
        return typeConvertersMap;
    }

    @Override
    public final TbaDao tbaDao() {
        // The first check skips locking once the DAO exists, and the second check inside the lock
        // keeps two threads from both creating one.
        if (this.tbaDao != null) {
            return this.tbaDao;
        }
        synchronized (this) {
            if (this.tbaDao == null) {
                this.tbaDao = new TbaDao_Impl(this);
            }
            return this.tbaDao;
        }
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are defined for this schema.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final void clearAllTables() {
        // The delete blocks on disk I/O, so calling it from the main thread is refused.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `tba_table`");
            setTransactionSuccessful();
        } finally {
            // endTransaction runs even when the delete throws; without setTransactionSuccessful
            // having run, the delete is not committed.
            endTransaction();
        }
    }

    // Every row of a PRAGMA foreign_key_list cursor, sorted by key id and then by sequence.
    private static ArrayList<TableInfo.ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
        int id = cursor.getColumnIndex("id");
        int seq = cursor.getColumnIndex("seq");
        int from = cursor.getColumnIndex("from");
        int to = cursor.getColumnIndex("to");
        ArrayList<TableInfo.ForeignKeyWithSequence> result = new ArrayList<>();
        // Rewinding first means every row is read, whatever position the cursor was left at.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            result.add(new TableInfo.ForeignKeyWithSequence(cursor.getInt(id), cursor.getInt(seq), cursor.getString(from), cursor.getString(to)));
        }
        // Sorting by sequence keeps each key's from and to lists in the key's column order when
        // they are gathered per id.
        Collections.sort(result);
        return result;
    }

    // The named index's key columns in order, or null when its columns cannot be read.
    private static TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
        Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
        try {
            int seqno = cursor.getColumnIndex("seqno");
            int cid = cursor.getColumnIndex("cid");
            int column = cursor.getColumnIndex("name");
            int desc = cursor.getColumnIndex("desc");
            // Any missing column makes the whole index unreadable, so null is returned instead of
            // a partial index.
            if (seqno == -1 || cid == -1 || column == -1 || desc == -1) {
                return null;
            }
            // The TreeMaps are keyed by seqno, so values come out in key order however the rows
            // arrive; rows with seqno 1 then 0 still give [column0, column1].
            java.util.TreeMap<Integer, String> columns = new java.util.TreeMap<>();
            java.util.TreeMap<Integer, String> orders = new java.util.TreeMap<>();
            while (cursor.moveToNext()) {
                // cid -1 marks the rowid that every index carries, not one of its key columns.
                if (cursor.getInt(cid) < 0) {
                    continue;
                }
                columns.put(cursor.getInt(seqno), cursor.getString(column));
                // A nonzero desc flag means a descending key column, and anything else means
                // ascending.
                orders.put(cursor.getInt(seqno), cursor.getInt(desc) > 0 ? "DESC" : "ASC");
            }
            return new TableInfo.Index(name, unique, new ArrayList<>(columns.values()), new ArrayList<>(orders.values()));
        } finally {
            cursor.close();
        }
    }
}
