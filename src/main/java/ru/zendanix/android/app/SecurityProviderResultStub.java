package ru.zendanix.android.app;

import android.content.Intent;

import p3.a_2;

/**
 * Callback for the security provider install; both methods are empty, so success and failure leave
 * startup unchanged.
 */
public final class SecurityProviderResultStub implements a_2.a_3 {
    SecurityProviderResultStub() {
    }

    @Override
    public void a() {
    }

    @Override
    public void b(int i, Intent intent) {
    }
}
