package ru.zendanix.android

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import placesapi.PlacesServer
import ru.zendanix.android.app.TireLeagueApp
import ru.zendanix.android.data.model.CarWashing
import ru.zendanix.android.data.model.Montage
import ru.zendanix.android.data.model.Parking
import ru.zendanix.android.data.model.Postam
import ru.zendanix.android.data.model.Tent
import ru.zendanix.android.module.main.MainActivity
import ru.zendanix.android.module.pagerservice.PagerFragment
import storage.TirePreferences
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/**
 * The host's part of every test: the app as Robolectric starts it, the providers Robolectric does
 * not create, the places server from stubs/, and Koin stopped after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: TireLeagueApp get() = RuntimeEnvironment.getApplication() as TireLeagueApp
    private var server: PlacesServer? = null

    @Before
    fun setUpHost() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // TirePreferences lives as long as the test JVM: every test starts from empty storage
        with(TirePreferences.instance) {
            montages = ArrayList(); parkings = ArrayList(); washes = ArrayList(); posts = ArrayList(); tents = ArrayList()
            setLoaded(false)
        }
    }

    @After
    fun tearDownHost() {
        stopServer()
        stopKoin()
    }

    fun startServer(data: Path = DATA) {
        server = PlacesServer.start(app.getString(R.string.api_base_url), data)
    }

    fun stopServer() {
        server?.stop()
        server = null
    }

    fun grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** Runs the main looper, letting background work (HTTP, Gson) finish, until cond holds. */
    fun idleUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** Opens the main screen, taps a menu card and waits for the pager's list rows. */
    fun openCard(card: Int): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(card).performClick()
        idleUntil("the list rows") { (controller.get().findViewById<RecyclerView?>(R.id.list)?.adapter?.itemCount ?: 0) > 0 }
        return controller
    }

    /** Stores the data file's places as a load from the API would. */
    fun storePlaces() {
        with(TirePreferences.instance) {
            parkings = places("parkings", Parking::class.java)
            washes = places("carwashings", CarWashing::class.java)
            montages = places("montages", Montage::class.java)
            posts = places("postams", Postam::class.java)
            tents = places("tents", Tent::class.java)
            setLoaded(true)
        }
    }

    companion object {
        val DATA = Paths.get("stubs", "places.json")

        /** The data file with the tents' list empty, as a server with no tents answers. */
        fun emptyTents(): Path = File.createTempFile("places", ".json").apply {
            writeText(Files.readString(DATA).replace(Regex("\"tents\": \\[[^\\]]*\\]"), "\"tents\": []"))
        }.toPath()

        /** How many observers data holds, active or not. */
        fun observers(data: LiveData<*>): Int =
            (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(data) as SafeIterableMap<*, *>).size()

        fun navHost(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("Host") as NavHostFragment

        fun pager(main: MainActivity) = navHost(main).childFragmentManager.primaryNavigationFragment as PagerFragment

        fun <T> places(category: String, type: Class<T>): ArrayList<T> {
            val json = Gson().fromJson(Files.newBufferedReader(DATA), JsonObject::class.java)
            return Gson().fromJson(json[category], TypeToken.getParameterized(ArrayList::class.java, type).type)
        }

        /** The texts of the visible text views under view, in layout order. */
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
            else -> emptyList()
        }
    }
}
