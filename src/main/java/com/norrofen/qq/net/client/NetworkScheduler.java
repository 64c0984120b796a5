/*
 * A reusable transformer that network Observables apply with compose() to set the threads they run
 * and deliver on.
 */
package com.norrofen.qq.net.client;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests run on an IO thread; results arrive on the main thread, where the callbacks touch views.
 */
public class NetworkScheduler {
    public static <T> ObservableTransformer<T, T> compose() {
        // observeOn moves only downstream delivery, so onNext, onError and onComplete all reach
        // subscribers on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
