/*
 * Implements the DAO on Room's runtime. The insert and delete-by-id statements are built once in
 * the constructor and filled per entity. Each write runs in its own transaction, while findAll
 * maps cursor columns to TbaParams by name, with the values column carrying each entity's json.
 * Every method blocks the caller and asserts that it is not inside a suspending transaction.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import tba.TbaParams;

/**
 * TbaDao on Room's runtime: the rows of tba_table as TbaParams.
 */
public final class TbaDao_Impl implements TbaDao {
    public final RoomDatabase database;
    /**
     * Each adapter holds a compiled statement that its bind method fills for every entity passed
     * in.
     */
    public final EntityInsertionAdapter<TbaParams> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<TbaParams> deletionAdapter;

    public TbaDao_Impl(RoomDatabase database) {
        this.database = database;
        // id 0 is bound as null, so SQLite assigns the next id.
        this.insertionAdapter = new EntityInsertionAdapter<TbaParams>(database) {
            @Override
            protected String createQuery() {
                // OR ABORT makes an insert with an existing id fail, and the surrounding
                // transaction in insert then rolls back.
                return "INSERT OR ABORT INTO `tba_table` (`values`,`placement`,`id`) VALUES (?,?,nullif(?, 0))";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, TbaParams entity) {
                // Parameter positions must match the column list: 1 is values (the json), 2 is
                // placement and 3 is id.
                statement.bindString(1, entity.getJson());
                statement.bindString(2, entity.getPlacement());
                statement.bindLong(3, entity.getId());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TbaParams>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `tba_table` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, TbaParams entity) {
                statement.bindLong(1, entity.getId());
            }
        };
    }

    @Override
    public void insert(TbaParams params) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(params);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<TbaParams> findAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tba_table", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Columns are found by name once, before the loop, so the mapping does not depend on
            // the column order of SELECT *; a missing column throws before any row is read.
            int values = CursorUtil.getColumnIndexOrThrow(cursor, "values");
            int placement = CursorUtil.getColumnIndexOrThrow(cursor, "placement");
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // Presized to the row count; an empty table yields an empty list, not null.
            List<TbaParams> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new TbaParams(cursor.getString(values), cursor.getString(placement), cursor.getInt(id)));
            }
            return result;
        } finally {
            // Both are released in finally, so an exception while mapping still closes the cursor
            // and returns the pooled query.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void delete(List<TbaParams> list) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Deletes each entity by its id; an id with no matching row deletes nothing. The whole
            // list shares one transaction, so a failure part way deletes none of it.
            deletionAdapter.handleMultiple(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
