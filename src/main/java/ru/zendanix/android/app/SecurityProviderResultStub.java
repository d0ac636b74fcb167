/*
 * Receives ProviderInstaller's asynchronous callbacks and ignores both the success and the failure
 * result, so the outcome of the install is not acted on.
 */
package ru.zendanix.android.app;

import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

public final class SecurityProviderResultStub implements ProviderInstaller.ProviderInstallListener {
    SecurityProviderResultStub() {
    }

    @Override
    public void onProviderInstalled() {
    }

    @Override
    public void onProviderInstallFailed(int i, Intent intent) {
    }
}
