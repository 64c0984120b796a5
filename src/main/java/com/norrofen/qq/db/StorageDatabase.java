/*
 * Builds one process-wide Room database file, bcb.db, in a static initializer when the class first
 * loads, and logs its path when it is created or opened. Callers reach it through getInstance or
 * the public field, then use getVideoLikeDao. Room's generated StorageDatabase_Impl supplies the
 * DAO, the open helper and the invalidation tracker.
 */
package com.norrofen.qq.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.util.Log;

import app.likes.LikeDao;
import app.util.AppContext;

public abstract class StorageDatabase extends RoomDatabase {
    public abstract LikeDao getVideoLikeDao();

    public static StorageDatabase instance;

    static {
        // The build runs during class initialization, so AppContext.get() must already return a
        // usable context; any exception thrown here makes the class load fail.
        RoomDatabase.Builder<StorageDatabase> databaseBuilder = Room.databaseBuilder(AppContext.get(), StorageDatabase.class, "bcb.db");
        // Without this, Room throws when a DAO query runs on the UI thread.
        databaseBuilder.allowMainThreadQueries();
        databaseBuilder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                super.onCreate(db);
                Log.i("TAG,DBManager", "create db success :: path = " + db.getPath());
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                super.onOpen(db);
                Log.i("TAG,DBManager", "open db success :: path = " + db.getPath());
            }
        });
        instance = databaseBuilder.build();
    }

    public static StorageDatabase getInstance() {
        return instance;
    }

    // Stubs; StorageDatabase_Impl supplies the real implementations.
    @Override
    public InvalidationTracker createInvalidationTracker() {
        return null;
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return null;
    }
}
