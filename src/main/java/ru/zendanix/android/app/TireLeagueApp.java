package ru.zendanix.android.app;

import android.os.Build;

import androidx.appcompat.app.g_2;

import com.onesignal.a4_2;

import f9.k_2;
import f9.l_2;

import r8.b0_2;

import w0.b_2;

public final class TireLeagueApp extends b_2 {
    public static TireLeagueApp instance;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(f9.g_2 marker) {
            this();
        }

        /**
         * The static field is assigned only through setInstance in onCreate; while it is still
         * null, k_2.t("context") runs and null is returned.
         */
        public final TireLeagueApp getInstance() {
            TireLeagueApp tireLeagueApp = TireLeagueApp.instance;
            if (tireLeagueApp != null) {
                return tireLeagueApp;
            }
            k_2.t("context");
            return null;
        }

        public final void setInstance(TireLeagueApp tireLeagueApp) {
            k_2.f(tireLeagueApp, "<set-?>");
            TireLeagueApp.instance = tireLeagueApp;
        }
    }

    public final void installSecurityProvider() {
        // Installs the security provider only below API 21; any exception is printed and swallowed
        // so app startup carries on.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                p3.a_2.b(this, new SecurityProviderResultStub());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Companion companion = Companion;
        // Set before the later startup steps so that anything they start can already call
        // getInstance.
        companion.setInstance(this);
        installSecurityProvider();
        // Starts Koin with the application context and the app's modules
        final class KoinSetup extends l_2 implements e9.l_2 {
            KoinSetup() {
                super(1);
            }

            public final void configure(hd.b_2 koinApplication) {
                k_2.f(koinApplication, "$this$startKoin");
                bd.a_2.a(koinApplication, TireLeagueApp.this);
                koinApplication.g(ge.a_2.b());
            }

            /**
             * Function entry point: forwards its single argument to configure and returns b0_2.a.
             */
            @Override
            public Object l(Object o) {
                configure((hd.b_2) o);
                return b0_2.a;
            }
        }
        id.a_2.b(null, new KoinSetup(), 1, null);
        g_2.H(true);
        // OneSignal is given this context before its app id is set.
        a4_2.I0(this);
        a4_2.y1("YOUR_ONESIGNAL_APP_ID");
    }
}
