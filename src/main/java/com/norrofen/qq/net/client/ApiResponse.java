/*
 * Adapts an RxJava Observer into three request callbacks: each item goes to onReqSuccess, an error
 * passes only its message, and completion calls onReqComplete.
 */
package com.norrofen.qq.net.client;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiResponse<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onReqSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // getMessage can return null, so onReqFailed may receive null.
        onReqFailed(e.getMessage());
    }

    @Override
    public void onComplete() {
        onReqComplete();
    }

    public abstract void onReqSuccess(T response);

    public abstract void onReqFailed(String errorMsg);

    public abstract void onReqComplete();
}
