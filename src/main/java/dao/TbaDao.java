/*
 * Room access to tba_table rows as TbaParams: insert one, read all, or delete a list by primary
 * key.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import tba.TbaParams;

@Dao
public interface TbaDao {
    @Insert
    void insert(TbaParams params);

    @Query("SELECT * FROM tba_table")
    List<TbaParams> findAll();

    @Delete
    void delete(List<TbaParams> list);
}
