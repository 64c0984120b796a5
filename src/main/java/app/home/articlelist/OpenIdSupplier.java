package app.home.articlelist;

import app.util.AccountManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless singleton that reads the current account's open id on every invoke. Each fragment's
 * lazy calls it once.
 */
public final class OpenIdSupplier extends Lambda<String> implements Function0<String> {
    public static final OpenIdSupplier INSTANCE;

    public OpenIdSupplier() {
        super(0);
    }

    @Override
    public final String invoke() {
        return AccountManager.INSTANCE.getOpenId();
    }

    static {
        INSTANCE = new OpenIdSupplier();
    }
}
