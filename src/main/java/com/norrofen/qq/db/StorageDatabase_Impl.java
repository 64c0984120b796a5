/*
 * Provides the concrete Room wiring for StorageDatabase: an open helper that creates, drops and
 * checks the single like table, an invalidation tracker over that table, a delete-all operation
 * and a lazily created like DAO. Room calls createOpenHelper and createInvalidationTracker while
 * building. The delegate's onOpen then stores the connection and starts tracking before running
 * the registered callbacks, which is where StorageDatabase's logging callback fires.
 */
package com.norrofen.qq.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.likes.LikeDao;
import app.likes.LikeDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class StorageDatabase_Impl extends StorageDatabase {
  public volatile LikeDao videoLikeDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1 goes to the delegate. RoomOpenHelper compares the two hash strings passed
    // after it with the value stored in room_master_table to detect a schema mismatch on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_small_video_like` (`like_id` TEXT NOT NULL, `art_id` TEXT, `user_id` TEXT, `like_small_video` TEXT, PRIMARY KEY(`like_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 records the identity hash, so that a later open can check the on-disk
        // schema against this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d9c18a9dd825498cb785750bb4a697fd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the like table is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `tab_small_video_like`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (StorageDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = StorageDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            StorageDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is assigned before the tracker is initialized, and the callbacks run
        // last, so they see a fully prepared database.
        StorageDatabase_Impl.this.mDatabase = _db;
        StorageDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (StorageDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = StorageDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            StorageDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // like_id is the only NOT NULL column and is primary key position 1; the other columns are
        // nullable with position 0, matching the CREATE statement. Any difference in columns,
        // foreign keys or indices makes equals fail, and opening throws.
        final HashMap<String, TableInfo.Column> _columnsTabSmallVideoLike = new HashMap<String, TableInfo.Column>(4);
        _columnsTabSmallVideoLike.put("like_id", new TableInfo.Column("like_id", "TEXT", true, 1));
        _columnsTabSmallVideoLike.put("art_id", new TableInfo.Column("art_id", "TEXT", false, 0));
        _columnsTabSmallVideoLike.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsTabSmallVideoLike.put("like_small_video", new TableInfo.Column("like_small_video", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTabSmallVideoLike = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTabSmallVideoLike = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTabSmallVideoLike = new TableInfo("tab_small_video_like", _columnsTabSmallVideoLike, _foreignKeysTabSmallVideoLike, _indicesTabSmallVideoLike);
        final TableInfo _existingTabSmallVideoLike = TableInfo.read(_db, "tab_small_video_like");
        if (! _infoTabSmallVideoLike.equals(_existingTabSmallVideoLike)) {
          throw new IllegalStateException("Migration didn't properly handle tab_small_video_like(com.norrofen.qq.db.entity.TabSmallVideoLike).\n"
                  + " Expected:\n" + _infoTabSmallVideoLike + "\n"
                  + " Found:\n" + _existingTabSmallVideoLike);
        }
      }
    }, "d9c18a9dd825498cb785750bb4a697fd", "71e75198b680d1ae9dc975fc6e5affea");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // tab_small_video_like is the only table listed, so only changes to it notify observers.
    return new InvalidationTracker(this, "tab_small_video_like");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread even though the builder allows main-thread queries. The
    // delete runs in a transaction, so it commits entirely or not at all.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tab_small_video_like`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public LikeDao getVideoLikeDao() {
    // This is double-checked locking: the volatile field lets the unlocked first read see a fully
    // built LikeDaoImpl, and the second check under the lock stops two threads from each creating
    // one.
    if (videoLikeDao != null) {
      return videoLikeDao;
    } else {
      synchronized(this) {
        if(videoLikeDao == null) {
          videoLikeDao = new LikeDaoImpl(this);
        }
        return videoLikeDao;
      }
    }
  }
}
