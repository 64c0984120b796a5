/*
 * Caches id-to-View lookups in a lazily created map so repeated requests for the same id skip
 * findViewById; clearing empties the map but keeps it.
 */
package com.norrofen.qq.activity.task.remote;

import android.view.View;

import com.norrofen.qq.base.BaseActivity;

import java.util.HashMap;

public abstract class UnionBaseActivity extends BaseActivity {
    public HashMap _$_findViewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // A null result is stored too, but the null check above treats it as a miss, so absent ids
        // are searched again.
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}
