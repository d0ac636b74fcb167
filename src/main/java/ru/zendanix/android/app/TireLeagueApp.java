/*
 * Application class that sets up global services when the process starts. It first records itself
 * in a static field. On devices below API 21 it asks Play services to update the security provider
 * in the background. It then starts Koin with the application context and the app's modules,
 * enables vector drawables from resources, and initialises OneSignal. Companion.getInstance gives
 * other code the application object, but it throws until onCreate has called setInstance.
 */
package ru.zendanix.android.app;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.onesignal.OneSignal;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import androidx.multidex.MultiDexApplication;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;

import com.google.android.gms.security.ProviderInstaller;

import ru.zendanix.android.di.ModulesKt;

public final class TireLeagueApp extends MultiDexApplication {
    public static TireLeagueApp instance;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The static field is assigned only through setInstance in onCreate; while it is still
         * null, Intrinsics.throwUninitializedPropertyAccessException("context") throws.
         */
        public final TireLeagueApp getInstance() {
            TireLeagueApp tireLeagueApp = TireLeagueApp.instance;
            if (tireLeagueApp != null) {
                return tireLeagueApp;
            }
            Intrinsics.throwUninitializedPropertyAccessException("context");
            return null;
        }

        public final void setInstance(TireLeagueApp tireLeagueApp) {
            // A null argument throws here, so the field can only ever change from null to a real
            // instance.
            Intrinsics.checkNotNullParameter(tireLeagueApp, "<set-?>");
            TireLeagueApp.instance = tireLeagueApp;
        }
    }

    public final void installSecurityProvider() {
        // The provider update is requested only below Lollipop. Exceptions from the request call
        // are just printed, and the asynchronous result goes to a listener that ignores it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeededAsync(this, new SecurityProviderResultStub());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first so that getInstance stops throwing before Koin and the other setup
        // below run.
        Companion.setInstance(this);
        installSecurityProvider();
        // Starts Koin with the application context and the app's modules
        final class KoinSetup extends Lambda implements kotlin.jvm.functions.Function1 {
            KoinSetup() {
                super(1);
            }

            public final void configure(KoinApplication koinApplication) {
                Intrinsics.checkNotNullParameter(koinApplication, "$this$startKoin");
                KoinExtKt.androidContext(koinApplication, TireLeagueApp.this);
                koinApplication.modules(ModulesKt.getAppModules());
            }

            /**
             * Function entry point: forwards its single argument to configure and returns Unit.
             */
            @Override
            public Object invoke(Object o) {
                configure((KoinApplication) o);
                return Unit.INSTANCE;
            }
        }
        // startKoin creates a KoinApplication and passes it to KoinSetup.invoke. The class is
        // local so that it can capture TireLeagueApp.this as the Android context.
        ContextFunctionsKt.startKoin(new GlobalContext(), new KoinSetup());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }
}
