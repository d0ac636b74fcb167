/*
 * Robolectric tests that open a menu card into the pager, then check the list rows, the row
 * buttons, the details screen and pull to refresh. Each test first stores fixed places with the
 * inherited storePlaces and opens a card through open. open also lays the RecyclerView out so
 * titles and clickRow can read its child views. Network cases start and stop the inherited test
 * server and wait with idleUntil.
 */
package listservices

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import menu.MenuTest.Companion.NO_MAPS
import model.ServiceItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import ru.zendanix.android.AppTest
import ru.zendanix.android.R
import ru.zendanix.android.data.model.Parking
import ru.zendanix.android.module.main.MainActivity
import servicelist.ServiceListAdapter
import storage.TirePreferences

/** The pager, the service list and the details screen. */
class ListDetailsTest : AppTest() {

    /**
     * Replaced by each open, and main and pager read through it, so they always refer to the most
     * recently opened activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    private val pager get() = pager(main)
    private val list get() = main.findViewById<RecyclerView>(R.id.list)

    /**
     * Reads the title of each laid-out child in screen order; only rows that fit the layout are
     * counted.
     */
    private fun titles() = (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.titleText).text.toString() }

    private fun open(card: Int, rows: Int) {
        controller = openCard(card)
        assertEquals(rows, list.adapter!!.itemCount)
        // Lays the list out at 1080 by 4000 px so its rows become child views; 4000 px is tall
        // enough for the longest list here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    private fun clickRow(index: Int, button: Int) {
        list.getChildAt(index).findViewById<View>(button).performClick()
        // Lets work posted by the click, such as navigation or a tab switch, run before the test
        // checks its effect.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun eachKindListsItsPlacesOnceInNumberOrder() {
        storePlaces()
        // Appends a second copy of the first stored parking; the parking list must still show four
        // titles, so a duplicate place appears once.
        TirePreferences.instance.parkings = TirePreferences.instance.parkings.apply { add(places("parkings", Parking::class.java)[0]) }
        // These lists follow number order, not the km in the title, so for example tyre fitting at
        // 97 km comes before the one at 72 km.
        val expected = mapOf(
            R.id.parking to listOf("Стоянка М11 88 км", "Стоянка М4 42 км", "Стоянка М4 115 км", "Стоянка ЦКАД 20 км"),
            R.id.wash to listOf("Автомойка М11 31 км", "Автомойка М11 140 км", "Автомойка А108 64 км"),
            R.id.tires to listOf("Шиномонтаж М4 97 км", "Шиномонтаж А108 72 км", "Шиномонтаж М4 55 км", "Шиномонтаж М11 120 км"),
            R.id.mail to listOf("Почтовое отделение ЦКАД 12 км", "Почтовое отделение М4 60 км", "Почтовое отделение ЦКАД 47 км"),
            R.id.tents to listOf("Палатка М4 80 км", "Палатка А108 33 км", "Палатка М11 25 км"))
        for ((card, titles) in expected) {
            open(card, titles.size)
            // Both tabs, list first and map second, keep these labels for every kind.
            assertEquals(listOf("Список", "На карте"), (0..1).map { pager.tabs.getTabAt(it)!!.text })
            assertEquals(titles, titles())
        }
        // a row bound to a place without highway, then again to one with it, shows the highway
        val adapter = list.adapter as ServiceListAdapter
        val row = list.findViewHolderForAdapterPosition(0) as ServiceListAdapter.ItemHolder
        // The first row has a null highway; binding the same holder to both rows in turn checks
        // that a reused holder shows the highway again.
        adapter.replaceProdList(listOf(ServiceItem("t", "t", "a", "1", null, 55.0, 37.0, "1", null, 5), adapter.getItemAt(0)))
        for (position in 0..1) adapter.onBindViewHolder(row, position)
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.highway).visibility)
    }

    @Test
    fun rowOpensTheDetailsAndItsButtonsShowTheMapTabOrNavigate() {
        storePlaces()
        open(R.id.tents, 3)
        // Selects the list tab first, so the next check proves that gonav switched to the map tab.
        pager.tabs.getTabAt(0)!!.select()
        clickRow(0, R.id.gonav)
        assertEquals(1, pager.tabs.selectedTabPosition)
        clickRow(0, R.id.showmap)
        assertEquals(Uri.parse("geo:55.36,38.14?z=18"), shadowOf(main).nextStartedActivity.data)
        // Makes starts fail when no activity resolves the intent, so the next showmap tap must
        // fall back to the toast.
        shadowOf(app).checkActivities(true)
        clickRow(0, R.id.showmap)
        assertEquals(NO_MAPS, ShadowToast.getTextOfLatestToast())
        // Turns resolution checking off again for the starts that follow.
        shadowOf(app).checkActivities(false)

        // Keeps this list view, so the check after the turn looks at the view left behind.
        val rows = list
        list.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.moreInfoFragment, navHost(main).navController.currentDestination!!.id)
        // a turn while the details show leaves the list's old view alone
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("rotate").putExtra("message", "land"))
        ShadowLooper.idleMainLooper()
        assertFalse(rows.layoutManager is GridLayoutManager)
        // Title, distance, highway, address, the route button's label and the HTML content as
        // plain text with paragraph breaks.
        assertEquals(listOf("Палатка А108 33 км", "33 км от Москвы", "А108", "А108, 33-й км, справа по ходу движения",
            "Проложить маршрут", "Палатка у 33-го км трассы А108.\n\nРаботает круглосуточно.\n\n"), texts(main.window.decorView))
        assertEquals(R.drawable.ic_tent, shadowOf(main.findViewById<ImageView>(R.id.image).drawable).createdFromResId)
        main.findViewById<View>(R.id.navigatemap).performClick()
        val geo = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, geo.action)
        // The route button uses this place's own coordinates, which differ from the first row's.
        assertEquals(Uri.parse("geo:55.566,36.399?z=18"), geo.data)
    }

    @Test
    fun parkingDetailsFormatTheHtmlWithItsPictures() {
        storePlaces()
        open(R.id.parking, 4)
        list.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        val content = main.findViewById<android.widget.TextView>(R.id.content).text as android.text.Spanned
        assertTrue(content.startsWith("Стоянка у 88-го км трассы М11."))
        // The content is a Spanned built from the HTML, and its one picture becomes one ImageSpan.
        assertEquals(1, content.getSpans(0, content.length, android.text.style.ImageSpan::class.java).size)
        assertEquals(R.drawable.ic_local_parking, shadowOf(main.findViewById<ImageView>(R.id.image).drawable).createdFromResId)
    }

    @Test
    fun pullToRefreshReloadsFromTheApiOrToastsAndTurnsToAGridInLandscape() {
        storePlaces()
        // Keeps a single parking, so four rows after the refresh prove that the API's list
        // replaced the stored one.
        TirePreferences.instance.parkings = ArrayList(TirePreferences.instance.parkings.take(1))
        open(R.id.parking, 1)
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener field in order to trigger a refresh as a pull would.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        refresh.onRefresh()
        // No server runs yet, so this refresh must end with the failure toast and the spinner off.
        idleUntil("the failure toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Не удалось обновить данные, проверьте подключение и попробуйте ещё раз", ShadowToast.getTextOfLatestToast())
        assertFalse(swipe.isRefreshing)
        // With the server up, the same pull reloads the list, and the spinner must stop again.
        startServer()
        refresh.onRefresh()
        idleUntil("the reloaded rows") { list.adapter!!.itemCount == 4 }
        assertFalse(swipe.isRefreshing)
        // a server without tents still ends the refresh; one observer waits however often it is pulled
        stopServer()
        startServer(emptyTents())
        refresh.onRefresh()
        idleUntil("the end of the refresh") { !swipe.isRefreshing }
        val fragment = pager.childFragmentManager.fragments.filterIsInstance<ServiceListFragment>().single()
        // After three pulls exactly one observer remains on loadingState, so a pull does not stack
        // observers.
        assertEquals(1, observers(fragment.provideViewModel().loadingState))

        // Landscape lays the list out as a two-column grid, and portrait returns it to a non-grid
        // layout manager.
        controller.configurationChange(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        ShadowLooper.idleMainLooper()
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        controller.configurationChange(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        ShadowLooper.idleMainLooper()
        assertFalse(list.layoutManager is GridLayoutManager)
    }
}
