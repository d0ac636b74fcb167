/*
 * Robolectric tests of the main activity's menu. They cover the layouts swapped on each turn and
 * the rotate broadcasts sent, and each card opening the pager with its type code. They also cover
 * the contacts address intent and the refresh buttons that reload from the test server. open
 * stores fixed places and builds the activity through setup, and nav reads the nav host's
 * controller on each use. NO_MAPS is the toast text that ListDetailsTest also checks.
 */
package menu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import ru.zendanix.android.AppTest
import ru.zendanix.android.R
import ru.zendanix.android.module.main.MainActivity
import storage.TirePreferences

/** The main screen, the menu and the contacts screen. */
class MenuTest : AppTest() {

    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    private val nav: NavController get() = navHost(main).navController

    private fun open(): MainActivity {
        storePlaces()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return main
    }

    private fun click(id: Int) {
        main.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE both read as false.
     */
    private fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun mainHostsTheMenuAndATurnSwitchesItsLayouts() {
        open()
        assertEquals(R.id.fragmentMenu, nav.currentDestination!!.id)
        val messages = mutableListOf<String>()
        // Collects the message of each rotate broadcast so the order of the turns can be checked.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { messages += intent.getStringExtra("message")!! }
        }, IntentFilter("rotate"))
        // Portrait shows the portrait layout and refreshall3, while landscape shows the land
        // layout and refreshall.
        assertEquals(listOf(true, false, false, true), listOf(shown(R.id.linearLayout), shown(R.id.linearLayoutLand), shown(R.id.refreshall), shown(R.id.refreshall3)))
        controller.configurationChange(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(false, true, true, false), listOf(shown(R.id.linearLayout), shown(R.id.linearLayoutLand), shown(R.id.refreshall), shown(R.id.refreshall3)))
        controller.configurationChange(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(true, false, false, true), listOf(shown(R.id.linearLayout), shown(R.id.linearLayoutLand), shown(R.id.refreshall), shown(R.id.refreshall3)))
        // The receiver is registered after setup, so only the two turns are heard, land first.
        assertEquals(listOf("land", "portrait"), messages)
    }

    @Test
    fun eachCardAndItsTwinOpenThePagerWithTheirType() {
        open()
        // Each card and its twin with the suffix 2 open the pager with the same type code, 1 to 5.
        val cards = listOf(R.id.parking to 1, R.id.wash to 2, R.id.tires to 3, R.id.mail to 4, R.id.tents to 5,
            R.id.parking2 to 1, R.id.wash2 to 2, R.id.tires2 to 3, R.id.mail2 to 4, R.id.tents2 to 5)
        for ((card, type) in cards) {
            click(card)
            assertEquals(R.id.pagerFragment, nav.currentDestination!!.id)
            assertEquals(type, nav.currentBackStackEntry!!.arguments!!.getInt("type"))
            // Returns to the menu before the next card, so every click starts from the menu.
            nav.popBackStack()
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun contactsAddressStartsTheGeoIntentOrToasts() {
        open()
        click(R.id.contacts)
        assertEquals(R.id.contactsFragment, nav.currentDestination!!.id)
        click(R.id.address)
        val geo = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, geo.action)
        assertEquals(Uri.parse("geo:55.000000,37.000000?z=18"), geo.data)
        // With resolution checking on, no map app resolves the intent, so the second tap must show
        // NO_MAPS.
        shadowOf(app).checkActivities(true)
        click(R.id.address)
        assertEquals(NO_MAPS, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refreshReloadsFromTheApiAndToastsSuccessOrFailure() {
        open()
        // Empties the stored tents, so three tents afterwards prove the reload wrote the server's
        // list.
        TirePreferences.instance.tents = ArrayList()
        startServer()
        click(R.id.refreshall3)
        idleUntil("the success toast") { ShadowToast.getTextOfLatestToast() == "Данные успешно обновлены." }
        assertEquals(3, TirePreferences.instance.tents.size)
        // the menu's view comes back after the pager: the update is not told again; while away,
        // neither the update nor a turn reaches its old view
        val menuLayout = main.findViewById<View>(R.id.linearLayout)
        // Takes the menu view model's result data through the nav host's primary fragment before
        // leaving the menu.
        val results = navHost(main).childFragmentManager.primaryNavigationFragment!!.getViewModel<MenuViewModel>().loadingResult
        click(R.id.parking)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("rotate").putExtra("message", "land"))
        ShadowLooper.idleMainLooper()
        // The old menu layout keeps its portrait visibility, so the land broadcast did not reach
        // it.
        assertEquals(View.VISIBLE, menuLayout.visibility)
        assertFalse(results.hasObservers())
        nav.popBackStack()
        ShadowLooper.idleMainLooper()
        // Back on the menu, there is still one toast in total, so the earlier success was not told
        // again.
        assertEquals(1, ShadowToast.shownToastCount())
        stopServer()
        click(R.id.refreshall)
        // With the server stopped the update fails, and a count of 2 confirms exactly one new
        // toast.
        idleUntil("the failure toast") { ShadowToast.shownToastCount() == 2 }
        assertEquals("Не удалось обновить данные, проверьте подключение и попробуйте ещё раз", ShadowToast.getTextOfLatestToast())
        // a server without tents still ends the update with success
        startServer(emptyTents())
        click(R.id.refreshall)
        idleUntil("the second success toast") { ShadowToast.shownToastCount() == 3 }
        assertEquals("Данные успешно обновлены.", ShadowToast.getTextOfLatestToast())
    }

    companion object {
        /**
         * Shared with ListDetailsTest, which expects the same fallback toast.
         */
        const val NO_MAPS = "Невозможно запустить карту для навигации. Возможно у вас нет установленных приложений для навигации"
    }
}
