/*
 * Declares the Room data access for small-video like records. It can look up one record by article
 * and user id, insert a record while replacing any row with a conflicting key, and update a record
 * by its key.
 */
package app.likes;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.likes.record.LikeRecord;

@Dao
public interface LikeDao {
    /**
     * 查找该条数据
     */
    @Query("SELECT * FROM tab_small_video_like WHERE art_id =? AND user_id=?")
    LikeRecord find(String art_id,String user_id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
            //存在主键冲突时，替换一们
    long insert(LikeRecord likeRecord);

    /**
     * Returns the count of rows changed, which is zero when no stored row has the record's
     * like_id.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
            //存在主键冲突时，替换一们
    int update(LikeRecord likeRecord);

}
