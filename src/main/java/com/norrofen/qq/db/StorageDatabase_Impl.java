package com.norrofen.qq.db;

import a.r.f_2;
import a.r.h;

import app.likes.LikeDao;
import app.likes.LikeDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class StorageDatabase_Impl extends StorageDatabase {
  public volatile LikeDao videoLikeDao;

  @Override
  public a.t.a.c_2 e(a.r.a_2 config) {
    final h _openCallback = new h(config, new h.a_2(1) {
      @Override
      public void a(a.t.a.b_2 _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_small_video_like` (`like_id` TEXT NOT NULL, `art_id` TEXT, `user_id` TEXT, `like_small_video` TEXT, PRIMARY KEY(`like_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d9c18a9dd825498cb785750bb4a697fd\")");
      }

      @Override
      public void b(a.t.a.b_2 _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tab_small_video_like`");
      }

      @Override
      public void c(a.t.a.b_2 _db) {
        if (StorageDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = StorageDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((f_2.b_2) StorageDatabase_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(a.t.a.b_2 _db) {
        StorageDatabase_Impl.this.a_5 = _db;
        StorageDatabase_Impl.this.l(_db);
        if (StorageDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = StorageDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((f_2.b_2) StorageDatabase_Impl.this.g.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void e(a.t.a.b_2 _db) {
        final HashMap<String, a.r.l.a_2.a_3> _columnsTabSmallVideoLike = new HashMap<String, a.r.l.a_2.a_3>(4);
        _columnsTabSmallVideoLike.put("like_id", new a.r.l.a_2.a_3("like_id", "TEXT", true, 1));
        _columnsTabSmallVideoLike.put("art_id", new a.r.l.a_2.a_3("art_id", "TEXT", false, 0));
        _columnsTabSmallVideoLike.put("user_id", new a.r.l.a_2.a_3("user_id", "TEXT", false, 0));
        _columnsTabSmallVideoLike.put("like_small_video", new a.r.l.a_2.a_3("like_small_video", "TEXT", false, 0));
        final HashSet<a.r.l.a_2.b_2> _foreignKeysTabSmallVideoLike = new HashSet<a.r.l.a_2.b_2>(0);
        final HashSet<a.r.l.a_2.d_2> _indicesTabSmallVideoLike = new HashSet<a.r.l.a_2.d_2>(0);
        final a.r.l.a_2 _infoTabSmallVideoLike = new a.r.l.a_2("tab_small_video_like", _columnsTabSmallVideoLike, _foreignKeysTabSmallVideoLike, _indicesTabSmallVideoLike);
        final a.r.l.a_2 _existingTabSmallVideoLike = a.r.l.a_2.a(_db, "tab_small_video_like");
        if (! _infoTabSmallVideoLike.equals(_existingTabSmallVideoLike)) {
          throw new IllegalStateException("Migration didn't properly handle tab_small_video_like(com.norrofen.qq.db.entity.TabSmallVideoLike).\n"
                  + " Expected:\n" + _infoTabSmallVideoLike + "\n"
                  + " Found:\n" + _existingTabSmallVideoLike);
        }
      }
    }, "d9c18a9dd825498cb785750bb4a697fd", "71e75198b680d1ae9dc975fc6e5affea");
    final a.t.a.c_2.b_2.a_2 _sqliteConfigBuilder = a.t.a.c_2.b_2.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openCallback);
    final a.t.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final a.t.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public a.r.d_2 d() {
    return new a.r.d_2(this, "tab_small_video_like");
  }

  @Override
  public LikeDao getVideoLikeDao() {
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
