/*
 * Supplies a LayoutInflater for a context as a Kotlin no-argument function, for use as the
 * initializer of a lazy value.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InflaterSupplier extends Lambda<LayoutInflater> implements Function0<LayoutInflater> {

    public final Context context;

    @Override
    public final LayoutInflater invoke() {
        return LayoutInflater.from(context);
    }

    public InflaterSupplier(Context context) {
        // The 0 passed to Lambda is the function's arity, matching Function0 taking no arguments.
        super(0);
        this.context = context;
    }
}
