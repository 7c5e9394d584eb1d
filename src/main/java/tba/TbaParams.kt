package tba

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One event body waiting for the batch upload, stored in tba_table.
 */
@Keep
@Entity(tableName = "tba_table")
data class TbaParams(
    @ColumnInfo(name = "values") val json: String,
    val placement: String = "",
    @PrimaryKey(autoGenerate = true) var id: Int = 0
)
