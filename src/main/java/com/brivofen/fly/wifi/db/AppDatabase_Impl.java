package com.brivofen.fly.wifi.db;

import a1.k_2;

import android.content.Context;
import android.database.Cursor;

import androidx.room.e_2;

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

/**
 * Database with a single table, tba_table, reached through TbaDao.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile is what lets the unlocked read in getTbaDao see a fully built instance; without it
     * another thread could get a partly constructed DAO.
     */
    public volatile TbaDao_Impl tbaDao;

    @Override
    public final k_2 b() {
        // Both maps stay empty; tba_table is the only table passed.
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        return new k_2(this, shadowTablesMap, viewTables, "tba_table");
    }

    @Override
    public final e1.c_2 c(androidx.room.b_2 configuration) {
        // The callback compares the tba_table found in the database with the expected columns,
        // foreign keys and indices.
        e_2 callback = new e_2(configuration, new e_2.a_2() {
            // Compares the tba_table schema found in the database with the expected one
            @Override
            public final e_2.b_2 a(f1.a_2 db) {
                HashMap hashMap = new HashMap(3);
                hashMap.put("values", new c1.c_2.a_2("values", "TEXT", true, 0, null, 1));
                hashMap.put("id", new c1.c_2.a_2("id", "INTEGER", true, 1, null, 1));
                hashMap.put("placement", new c1.c_2.a_2("placement", "TEXT", true, 0, null, 1));
                HashSet bs = new HashSet(0);
                HashSet ranges = new HashSet(0);
                c1.c_2 captureTableInfo = new c1.c_2(hashMap, bs, ranges);
                Cursor cursorCompact = db.i("PRAGMA table_info(`tba_table`)");
                HashMap hashMap2 = new HashMap();
                try {
                    // With no result columns nothing is read and the found column map stays empty.
                    if (cursorCompact.getColumnCount() > 0) {
                        int name = cursorCompact.getColumnIndex("name");
                        int argumentType = cursorCompact.getColumnIndex("type");
                        int required = cursorCompact.getColumnIndex("notnull");
                        int e = cursorCompact.getColumnIndex("pk");
                        int exports = cursorCompact.getColumnIndex("dflt_value");
                        while (cursorCompact.moveToNext()) {
                            String b = cursorCompact.getString(name);
                            String c = cursorCompact.getString(argumentType);
                            boolean booleanValue = cursorCompact.getInt(required) != 0;
                            // pk is 0 for columns outside the primary key, otherwise the column's
                            // 1-based position within it.
                            int i = cursorCompact.getInt(e);
                            String g = cursorCompact.getString(exports);
                            c1.c_2.a_2 columnTarget2 = new c1.c_2.a_2(b, c, booleanValue, i, g, 2);
                            hashMap2.put(b, columnTarget2);
                        }
                    }
                } finally {
                    cursorCompact.close();
                }
                HashSet hashSet = new HashSet();
                Cursor cursorCompact2 = db.i("PRAGMA foreign_key_list(`tba_table`)");
                try {
                    int columnIndex = cursorCompact2.getColumnIndex("id");
                    int seq2 = cursorCompact2.getColumnIndex("seq");
                    int table = cursorCompact2.getColumnIndex("table");
                    int onDelete = cursorCompact2.getColumnIndex("on_delete");
                    int onUpdate = cursorCompact2.getColumnIndex("on_update");
                    // Every mapping row is read up front. Only rows with seq 0 start a key below,
                    // and the rest of a multi-column key is gathered from these mappings, so each
                    // key is added once. Example: a key over two columns has rows with seq 0 and 1
                    // and yields one entry holding two columns in each list.
                    ArrayList<c1.c_2.c_3> listReadForeignKeyFieldMappings = c1.c_2.a(cursorCompact2);
                    int count = cursorCompact2.getCount();
                    for (int i2 = 0; i2 < count; i2++) {
                        cursorCompact2.moveToPosition(i2);
                        if (cursorCompact2.getInt(seq2) == 0) {
                            int i3 = cursorCompact2.getInt(columnIndex);
                            ArrayList arrayList = new ArrayList();
                            ArrayList arrayList2 = new ArrayList();
                            for (c1.c_2.c_3 snapshotMigration : listReadForeignKeyFieldMappings) {
                                if (snapshotMigration.l == i3) {
                                    arrayList.add(snapshotMigration.n);
                                    arrayList2.add(snapshotMigration.o);
                                }
                            }
                            hashSet.add(new c1.c_2.b_2(cursorCompact2.getString(table), cursorCompact2.getString(onDelete), cursorCompact2.getString(onUpdate), arrayList, arrayList2));
                        }
                    }
                } finally {
                    cursorCompact2.close();
                }
                cursorCompact2 = db.i("PRAGMA index_list(`tba_table`)");
                HashSet indices;
                try {
                    int origin = cursorCompact2.getColumnIndex("name");
                    int originIndex = cursorCompact2.getColumnIndex("origin");
                    int unique = cursorCompact2.getColumnIndex("unique");
                    // Without the name, origin and unique columns the indices are left null, which
                    // is distinct from an empty set.
                    if (origin == -1 || originIndex == -1 || unique == -1) {
                        indices = null;
                    } else {
                        indices = new HashSet();
                        while (cursorCompact2.moveToNext()) {
                            // Only indices created with CREATE INDEX
                            if ("c".equals(cursorCompact2.getString(originIndex))) {
                                c1.c_2.d_2 index = c1.c_2.b(db, cursorCompact2.getString(origin), cursorCompact2.getInt(unique) == 1);
                                // One unreadable index makes the whole index set null and stops
                                // the scan.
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
                c1.c_2 fromDatabase = new c1.c_2(hashMap2, hashSet, indices);
                // On mismatch the message carries both the expected and the found schema.
                if (!captureTableInfo.equals(fromDatabase)) {
                    return new e_2.b_2(false, "tba_table(com.brivofen.fly.wifi.db.Table).\n Expected:\n" + captureTableInfo + "\n Found:\n" + fromDatabase);
                }
                return new e_2.b_2(true, null);
            }
        });
        Context context = configuration.b;
        String str = configuration.c;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return new f1.b_2(context, str, callback, false);
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> f() {
        HashMap typeConvertersMap = new HashMap();
        typeConvertersMap.put(TbaDao.class, Collections.emptyList());
        return typeConvertersMap;
    }

    @Override
    public final TbaDao getTbaDao() {
        // Fast path without the lock; the second null check inside the lock keeps two racing
        // threads from each creating a TbaDao_Impl.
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
    public final List d() {
        // Arrays.asList over an empty array gives a fixed-size empty list; adding to it throws
        // UnsupportedOperationException.
        return Arrays.asList(new b1.b_2[0]);
    }

    @Override
    public final Set<Class<? extends b1.a_2>> e() {
        // A new empty set is returned on every call.
        return new HashSet<>();
    }
}
