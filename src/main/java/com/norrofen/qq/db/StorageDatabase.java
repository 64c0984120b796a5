package com.norrofen.qq.db;

import a.r.e_2;
import a.r.f_2;

import android.util.Log;

import app.likes.LikeDao;
import app.util.AppContext;

public abstract class StorageDatabase extends f_2 {
    public abstract LikeDao getVideoLikeDao();

    public static StorageDatabase instance;

    static {
        f_2.a_2 databaseBuilder = e_2.a(AppContext.get(), StorageDatabase.class, "bcb.db");
        databaseBuilder.b();
        databaseBuilder.a(new f_2.b_2() {
            @Override
            public void a(a.t.a.b_2 db) {
                super.a(db);
                Log.i("TAG,DBManager", "create db success :: path = " + db.getPath());
            }

            @Override
            public void b(a.t.a.b_2 db) {
                super.b(db);
                Log.i("TAG,DBManager", "open db success :: path = " + db.getPath());
            }
        });
        instance = (StorageDatabase) databaseBuilder.c();
    }

    public static StorageDatabase getInstance() {
        return instance;
    }

    // Stubs; StorageDatabase_Impl supplies the real implementations.
    @Override
    public a.r.d_2 d() {
        return null;
    }

    @Override
    public a.t.a.c_2 e(a.r.a_2 config) {
        return null;
    }
}
