/*
 * Checks the app's start in two tests. The first checks that Koin can build every definition of
 * the app modules. The second checks that, with the places server running and location granted,
 * the launcher intent leads from the splash to the main screen. By then all five lists must be
 * stored and the menu shown. Per-test setup and teardown come from AppTest.
 */
package ru.zendanix.android

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.zendanix.android.di.appModules
import ru.zendanix.android.module.main.MainActivity
import ru.zendanix.android.module.splash.SplashActivity
import storage.TirePreferences

/** The README's start: the launcher, the splash with the stub server, the menu. */
class AppStartTest : AppTest() {

    @Test
    fun koinResolvesEveryDefinitionOfTheAppModules() {
        val koin = KoinContextHandler.get()
        // Root-scope definitions of every module; adding or removing one changes the count of 9.
        val definitions = appModules.flatMap { it.rootScope.definitions }
        assertEquals(9, definitions.size)
        for (definition in definitions) {
            // Resolves each definition by its primary type, with no qualifier or parameters.
            assertTrue(definition.primaryType.isInstance(koin.get<Any>(definition.primaryType, null, null)))
        }
    }

    @Test
    fun launcherOpensSplashThenTheMenu() {
        startServer()
        grantLocation()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Advances the main looper by 450 ms so tasks posted with up to that delay run before
        // polling starts.
        ShadowLooper.idleMainLooper(450, java.util.concurrent.TimeUnit.MILLISECONDS)
        var next: Intent? = null
        idleUntil("the main screen") { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        with(TirePreferences.instance) {
            // These are the counts in the data file: 4 parkings, 3 washes, 4 montages, 3 posts and
            // 3 tents.
            assertEquals(listOf(4, 3, 4, 3, 3), listOf(parkings.size, washes.size, montages.size, posts.size, tents.size))
            assertTrue(isLoaded)
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val screen = texts(main.window.decorView)
        println("After the splash the screen shows: " + screen.joinToString(" | "))
        assertEquals(listOf("Стоянки", "Автомойки", "Шиномонтаж", "Почта", "Палатки", "Обновить данные", "Контакты"), screen)
    }
}
