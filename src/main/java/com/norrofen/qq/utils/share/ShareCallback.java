/*
 * Reports a poster result: a bitmap on success, or errorInfo on failure.
 */
package com.norrofen.qq.utils.share;

import android.graphics.Bitmap;

public interface ShareCallback {
    void callBack(boolean isSuccess, Bitmap bitmap, String errorInfo);
}
