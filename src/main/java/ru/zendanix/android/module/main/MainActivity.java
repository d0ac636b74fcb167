package ru.zendanix.android.module.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import main.MainViewModel;
import androidx.navigation.fragment.NavHostFragment;

import ru.zendanix.android.R;
import ru.zendanix.android.app.TireLeagueApp;

/**
 * Hosts the navigation fragment and broadcasts orientation changes to the screens inside it.
 */
public final class MainActivity extends BaseActivity<MainViewModel> {
    public static final Companion Companion = new Companion();
    /**
     * Created on the first getViewModel call; NONE means no locking, so use it from the main
     * thread only.
     */
    private final Lazy viewModel = LazyKt.lazy(LazyThreadSafetyMode.NONE, new MainViewModelSupplier(this, null, null));

    // Tells listening screens about the new orientation.
    private final void sendOrientation(String orientation) {
        // The action "rotate" and the extra "message" must match FragmentMenu's filter and extra
        // key, or the menu never switches layout.
        Intent intent = new Intent("rotate");
        intent.putExtra("message", orientation);
        LocalBroadcastManager.getInstance(TireLeagueApp.Companion.getInstance()).sendBroadcast(intent);
    }

    @Override
    protected MainViewModel getViewModel() {
        return (MainViewModel) viewModel.getValue();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        int i = Build.VERSION.SDK_INT;
        super.onCreate(bundle);
        getWindow().getDecorView().setSystemUiVisibility(256);
        if (i >= 23) {
            // This call replaces the earlier flags; 8448 is 8192 + 256, so the 256 bit set above
            // is kept.
            getWindow().getDecorView().setSystemUiVisibility(8448);
        }
        if (i >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#bbfeff01"));
        }
        setContentView(R.layout.activity_main);
        // After recreation the manager already holds the "Host" fragment, so creating another
        // would duplicate it; the tag must match the one below.
        if ((NavHostFragment) getSupportFragmentManager().findFragmentByTag("Host") == null) {
            NavHostFragment host = getViewModel().createNavHost();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.nav_fragment, host, "Host").setPrimaryNavigationFragment(host);
            transaction.commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int i = configuration.orientation;
        // Orientation values other than 1 and 2 send nothing.
        if (i == 2) {
            sendOrientation("land");
        } else if (i == 1) {
            sendOrientation("portrait");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public static Intent createIntent(Context context) {
            return new Intent(context, MainActivity.class);
        }
    }
}
