/*
 * Covers the splash screen's branches beside the start test's normal path. These are the location
 * permission request and its refusal, and starting offline with and without stored lists. They
 * also include a server answering tents with an empty list, and whether the stored lists and
 * loaded flag reach the preferences file. splash() builds the activity and advances the main
 * looper 450 ms. Each test then reads the result from the next started activity, the last
 * permission request, the latest toast or TirePreferences.
 */
package splash

import android.Manifest
import android.app.QueuedWork
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import ru.zendanix.android.AppTest
import ru.zendanix.android.data.model.Tent
import ru.zendanix.android.module.main.MainActivity
import ru.zendanix.android.module.splash.SplashActivity
import storage.TirePreferences
import java.io.File
import java.util.concurrent.TimeUnit

/** The splash's branches beside the start test's granted path, and the storage of the lists. */
class SplashTest : AppTest() {

    private fun splash(): SplashActivity {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper by 450 ms, as the start test does, so splash tasks posted with
        // up to that delay run.
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS)
        return activity
    }

    private fun goOffline() {
        // A null active network is what offline means for these tests.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    @Test
    fun withoutPermissionItAsksWithCode148AndToastsOnRefusal() {
        val activity = splash()
        // No grantLocation here, so the splash has to request the permission itself.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(148, request.requestCode)
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        activity.onRequestPermissionsResult(148, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denial answers with a toast whose text starts with the permissions message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Для корректной работы приложения требуются разрешения"))
        // denied for good: no new request a second later; denied once: it asks again
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        // Without a rationale flag the denial counts as final, so a second later the last request
        // is still the same object.
        assertSame(request, shadowOf(activity).lastRequestedPermission)
        // Once a rationale should be shown, the same denial makes the splash ask again within a
        // second, giving a new request object.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        activity.onRequestPermissionsResult(148, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertNotSame(request, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun offlineItGoesOnWithStoredDataAndStaysWithout() {
        grantLocation()
        goOffline()
        // Offline with empty storage nothing is started; once places are stored, the same start
        // goes on to MainActivity.
        assertNull(shadowOf(splash()).nextStartedActivity)
        storePlaces()
        assertEquals(MainActivity::class.java.name, shadowOf(splash()).nextStartedActivity.component!!.className)
    }

    @Test
    fun anEmptyListKeepsTheSplashAndTheLoadedFlagUnset() {
        // The server answers tents with an empty list and every other category as the data file
        // has it.
        startServer(emptyTents())
        grantLocation()
        val activity = splash()
        // Waits for the posts list, then sleeps and idles once more so the remaining answers can
        // be handled before the checks.
        idleUntil("four lists") { TirePreferences.instance.posts.size == 3 }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(4, TirePreferences.instance.parkings.size)
        // The empty tents list leaves isLoaded false and starts no activity, although the parkings
        // were stored.
        assertFalse(TirePreferences.instance.isLoaded)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun withStoredDataAnEmptyListOrNoServerStillGoesOn() {
        storePlaces()
        grantLocation()
        // The server starts after storePlaces, so the three stored tents must survive the empty
        // answer.
        startServer(emptyTents())
        // The first pass stops the server at its end, so the second pass meets no server at all.
        for (server in listOf("a server without tents", "no server")) {
            val activity = splash()
            idleUntil("the main screen with $server") { shadowOf(activity).nextStartedActivity != null }
            // Both passes leave the three stored tents in place.
            assertEquals(3, TirePreferences.instance.tents.size)
            stopServer()
        }
    }

    @Test
    fun storedListsAndFlagAreOnDiskForTheNextStart() {
        storePlaces()
        // Waits for SharedPreferences' queued disk writes, so the file holds what storePlaces set.
        QueuedWork.waitToFinish()
        // Reads TirePreferences' private static prefs field, and then the file behind it, by
        // reflection.
        val prefs = TirePreferences::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(null)
        val file = prefs.javaClass.getDeclaredField("mFile").apply { isAccessible = true }.get(prefs) as File
        // what a new start reads: a fresh SharedPreferences over the same file
        val fresh = prefs.javaClass.getDeclaredConstructor(File::class.java, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }.newInstance(file, 0) as SharedPreferences
        // The flag is stored under the lower-case key isloaded, and each list as a JSON string
        // under its name.
        assertTrue(fresh.getBoolean("isloaded", false))
        val tents = Gson().fromJson(fresh.getString("tents", ""), Array<Tent>::class.java)
        // Compares only the tent ids, in order, with those of the data file.
        assertEquals(places("tents", Tent::class.java).map { it.id }, tents.map { it.id })
    }
}
