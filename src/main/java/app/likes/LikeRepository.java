/*
 * Wraps the like DAO behind a lazily created singleton. Each call fetches the DAO from the
 * StorageDatabase singleton. Any exception becomes a printed stack trace and a default result.
 */
package app.likes;

import app.likes.record.LikeRecord;

import com.norrofen.qq.db.StorageDatabase;

public class LikeRepository {

    public static LikeRepository instance;

    public static LikeRepository getInstance() {
        if (instance == null) {
            instance = new LikeRepository();

        }
        return instance;
    }


    public long insert(LikeRecord likeRecord) {
        long insert = 0;
        try {
           LikeDao likeDaoImpl =  StorageDatabase.getInstance().getVideoLikeDao();
            insert = likeDaoImpl.insert(likeRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 when the database call throws, so a 0 result signals failure here.
        return insert;
    }

    public LikeRecord find(String art_id, String user_id) {
        try {
            LikeDao likeDaoImpl =  StorageDatabase.getInstance().getVideoLikeDao();
            return likeDaoImpl.find(art_id,user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null means either no matching record or a failed query, and callers cannot tell the two
        // apart.
        return null;
    }
    public int update(LikeRecord likeRecord) {
        int update = 0;
        try {
            LikeDao likeDaoImpl =  StorageDatabase.getInstance().getVideoLikeDao();
            update = likeDaoImpl.update(likeRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 covers both a failed update and one that matched no row.
        return update;
    }


}
