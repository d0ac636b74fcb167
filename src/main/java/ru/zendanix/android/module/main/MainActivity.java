/*
 * Hosts the app's navigation host and tells other screens when the orientation changes. The
 * activity gets MainViewModel lazily through MainViewModelSupplier, styles the status bar, and on
 * first creation adds the NavHostFragment that the view model builds. When a configuration change
 * reaches onConfigurationChanged, it turns the orientation into "land" or "portrait" and sends it
 * as a local "rotate" broadcast, which FragmentMenu listens for.
 */
package ru.zendanix.android.module.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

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

public final class MainActivity extends BaseActivity<MainViewModel> {
    public static final Companion Companion = new Companion();
    /**
     * Built on the first getViewModel call. NONE mode uses no locking, so this must only be read
     * from the main thread.
     */
    private final Lazy viewModel = LazyKt.lazy(LazyThreadSafetyMode.NONE, new MainViewModelSupplier(this, null, null));

    // Tells listening screens about the new orientation.
    private final void sendOrientation(String orientation) {
        // The action "rotate" and the extra key "message" must match FragmentMenu's IntentFilter
        // and its getStringExtra call, or the menu never reacts.
        Intent intent = new Intent("rotate");
        intent.putExtra("message", orientation);
        // LocalBroadcastManager delivers only inside this process. It is keyed on the application
        // instance, so its receivers are not tied to this activity's lifecycle.
        LocalBroadcastManager.getInstance(TireLeagueApp.Companion.getInstance()).sendBroadcast(intent);
    }

    @Override
    protected MainViewModel getViewModel() {
        return (MainViewModel) viewModel.getValue();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This call replaces the earlier flags, so it sets the layout flag set above again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#bbfeff01"));
        }
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager has already restored the tagged host. Without this
        // check, a second host would be stacked into nav_fragment.
        if (getSupportFragmentManager().findFragmentByTag("Host") == null) {
            NavHostFragment host = getViewModel().createNavHost();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Making the host the primary navigation fragment routes back-stack handling to it
            // first.
            transaction.add(R.id.nav_fragment, host, "Host").setPrimaryNavigationFragment(host);
            transaction.commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        // Orientations other than landscape and portrait send nothing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sendOrientation("land");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendOrientation("portrait");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public static Intent createIntent(Context context) {
            // Carries no extras; the activity needs none to start.
            return new Intent(context, MainActivity.class);
        }
    }
}
