/*
 * Implements the like-record DAO directly on a Room database. The constructor prepares an
 * insertion adapter and an update adapter, each pairing an SQL statement with a binder that maps
 * the record's four string fields to its placeholders. insert and update run those adapters inside
 * a transaction. find binds its two arguments into a pooled query and maps at most one row back
 * into a record. All three run synchronously on the calling thread.
 */
package app.likes;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.likes.record.LikeRecord;

public final class LikeDaoImpl implements LikeDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LikeRecord> __insertionAdapterOfLikeRecord;

    private final EntityDeletionOrUpdateAdapter<LikeRecord> __updateAdapterOfLikeRecord;

    public LikeDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfLikeRecord = new EntityInsertionAdapter<LikeRecord>(roomDatabase) {

            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any existing row that conflicts on a unique column,
                // such as a like_id already stored, and writes the new one in its place.
                return "INSERT OR REPLACE INTO `tab_small_video_like`(`like_id`,`art_id`,`user_id`,`like_small_video`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LikeRecord value) {
                // Placeholders 1 to 4 follow the column order above. A null field is bound as SQL
                // NULL rather than skipped, so each index is filled.
                if (value.getLikeId() == null)
                    stmt.bindNull(1);
                else
                    stmt.bindString(1, value.getLikeId());

                if (value.getArtId() == null)
                    stmt.bindNull(2);
                else
                    stmt.bindString(2, value.getArtId());

                if (value.getUserId() == null)
                    stmt.bindNull(3);
                else
                    stmt.bindString(3, value.getUserId());

                if (value.getLikeSmallVideo() == null)
                    stmt.bindNull(4);
                else
                    stmt.bindString(4, value.getLikeSmallVideo());
            }
        };

        this.__updateAdapterOfLikeRecord = new EntityDeletionOrUpdateAdapter<LikeRecord>(roomDatabase) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE also deletes another row that the new values would collide
                // with on a unique column.
                return "UPDATE OR REPLACE `tab_small_video_like` SET `like_id` = ?,`art_id` = ?,`user_id` = ?,`like_small_video` = ? WHERE `like_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LikeRecord value) {
                if (value.getLikeId() == null)
                    stmt.bindNull(1);
                else
                    stmt.bindString(1, value.getLikeId());

                if (value.getArtId() == null)
                    stmt.bindNull(2);
                else
                    stmt.bindString(2, value.getArtId());

                if (value.getUserId() == null)
                    stmt.bindNull(3);
                else
                    stmt.bindString(3, value.getUserId());

                if (value.getLikeSmallVideo() == null)
                    stmt.bindNull(4);
                else
                    stmt.bindString(4, value.getLikeSmallVideo());

                // The fifth placeholder is the WHERE key and comes from the same object, so this
                // update never changes like_id. A null like_id matches no row, because like_id =
                // NULL is never true in SQL, and the update then reports 0.
                if (value.getLikeId() == null)
                    stmt.bindNull(5);
                else
                    stmt.bindString(5, value.getLikeId());
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE tab_small_video_like SET `like_small_video`= '0' WHERE art_id =? AND user_id=? ";
            }
        };
    }

    @Override
    public long insert(LikeRecord likeRecord) {
        // The insert commits only if setTransactionSuccessful runs. When insertAndReturnId throws,
        // endTransaction in the finally block rolls the insert back and the exception propagates.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfLikeRecord.insertAndReturnId(likeRecord);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
    @Override
    public int update(LikeRecord likeRecord) {
        __db.beginTransaction();
        try {
            int total = 0;
            // handle returns the number of rows the statement changed, so the total is 0 when no
            // row carries this like_id.
            total += __updateAdapterOfLikeRecord.handle(likeRecord);
            __db.setTransactionSuccessful();
            return total;
        } finally {
            __db.endTransaction();
        }
    }



    @Override
    public LikeRecord find(String art_id, String user_id) {
        final String _sql = "SELECT * FROM tab_small_video_like WHERE art_id =? AND user_id=?";
        // Acquires a pooled statement sized for two arguments. The release in the finally block
        // returns it to the pool, so it must not be used after this method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null argument is bound as NULL, and since art_id = NULL never matches, find then
        // returns null.
        if (art_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, art_id);
        }
        _argIndex = 2;
        if (user_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user_id);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are resolved by name, so the mapping does not depend on the column
            // order of SELECT *. A missing column throws IllegalArgumentException.
            final int _cursorIndexOfLikeId = _cursor.getColumnIndexOrThrow("like_id");
            final int _cursorIndexOfArtId = _cursor.getColumnIndexOrThrow("art_id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfLikeSmallVideo = _cursor.getColumnIndexOrThrow("like_small_video");
            final LikeRecord _result;
            // Only the first row is read. If several rows share the article and user id, the rest
            // are ignored, and no match gives null.
            if (_cursor.moveToFirst()) {
                _result = new LikeRecord();
                _result.setLikeId(_cursor.getString(_cursorIndexOfLikeId));
                _result.setArtId(_cursor.getString(_cursorIndexOfArtId));
                _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
                _result.setLikeSmallVideo(_cursor.getString(_cursorIndexOfLikeSmallVideo));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when mapping throws.
            _cursor.close();
            _statement.release();
        }

    }


}
