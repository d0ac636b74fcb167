/*
 * Checks the pager's map tab against a GoogleMap whose delegate is a reflection proxy. Markers are
 * recorded as "title@lat,lng" strings, and camera moves and info windows as log lines.
 * CameraUpdateFactory is given a proxy so each camera update unwraps to readable text. Each test
 * stores the data file's places, opens a menu card, waits until the map page is resumed and passes
 * FakeMap to onMapReady itself. Expected markers are read from the same data file, so the
 * assertions follow its contents and order.
 */
package ru.zendanix.android

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzt
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import listservices.ServiceListFragment
import model.ServiceItem
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import ru.zendanix.android.data.model.Place
import ru.zendanix.android.module.map.MapFragment
import ru.zendanix.android.module.pagerservice.PagerFragment
import storage.TirePreferences
import java.lang.reflect.Proxy

/** The pager's map tab shows its type's places as markers; showItem centres on one. */
class MapTest : AppTest() {

    /** A GoogleMap over a delegate that keeps the markers on the map ("title@lat,lng") and logs camera and info windows. */
    class FakeMap {
        /**
         * Markers now on the map, in the order they were added; a clear call empties the list.
         */
        val markers = ArrayList<String>()
        val log = ArrayList<String>()
        /**
         * The delegate handles clear, moveCamera and addMarker; other calls, and the result of
         * void ones, come back as null through proxy.
         */
        val map = GoogleMap(proxy(IGoogleMapDelegate::class.java) { name, args ->
            when (name) {
                "clear" -> markers.clear()
                "moveCamera" -> log += "camera " + ObjectWrapper.unwrap<String>(args[0] as IObjectWrapper)
                "addMarker" -> {
                    val o = args[0] as MarkerOptions
                    val marker = "${o.title}@${at(o.position)}"
                    markers += marker
                    // The returned marker delegate logs showInfoWindow with this marker's text, so
                    // the info window can be traced to its place.
                    return@proxy proxy(zzt::class.java) { n, _ -> if (n == "showInfoWindow") log += "info $marker"; null }
                }
            }
            null
        })
    }

    /** Camera updates as the factory's delegate makes them: "lat,lng z<zoom>". */
    @Before
    fun cameraUpdates() = CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { name, args ->
        ObjectWrapper.wrap(if (name == "newLatLngZoom") "${at(args[0] as LatLng)} z${args[1]}" else name)
    })

    private fun pager(card: Int): PagerFragment {
        val pager = pager(openCard(card).get())
        // fragments[1] is the map page; waiting for it to resume means onMapReady is called on a
        // live fragment.
        idleUntil("the map page") { pager.provideViewModel().fragments[1].isResumed }
        return pager
    }

    private fun map(pager: PagerFragment) = pager.provideViewModel().fragments[1] as MapFragment

    /** The list page's row at index, as its map button hands it to the pager. */
    private fun listItem(pager: PagerFragment, index: Int): ServiceItem {
        // fragments[0] is the list page, whose view model keeps one LiveData per type.
        val list = (pager.provideViewModel().fragments[0] as ServiceListFragment).provideViewModel()
        var items: List<ServiceItem>? = null
        // Takes the first of the five lists that holds a value; the tests expect it to be the
        // opened card's type.
        idleUntil("the list") { items = listOf(list.parkings, list.washes, list.montages, list.posts, list.tents).firstNotNullOfOrNull { it.value }; items != null }
        return items!![index]
    }

    private fun ready(map: MapFragment, fake: FakeMap) {
        map.onMapReady(fake.map)
        // Waits because markers may be added after onMapReady returns, once background work
        // finishes.
        idleUntil("the markers") { fake.markers.isNotEmpty() }
    }

    @Test
    fun mapTabShowsTheParkingsAndShowItemCentresOnOne() {
        storePlaces()
        val pager = pager(R.id.parking)
        val fake = FakeMap()
        ready(map(pager), fake)
        assertEquals(expected("parkings"), fake.markers)
        // Neither a camera move nor an info window happens before showItem.
        assertEquals(emptyList<String>(), fake.log)

        // showItem with the second row moves the camera to that parking at zoom 15.0, then opens
        // its info window.
        pager.showItem(listItem(pager, 1))
        val p2 = expected("parkings")[1]
        assertEquals(listOf("camera ${p2.substringAfter('@')} z15.0", "info $p2"), fake.log)
    }

    @Test
    fun eachCardsMapShowsOnlyItsOwnTypesPlaces() {
        storePlaces()
        // Each pass opens a new main screen and map, so one card's markers cannot carry over to
        // the next.
        for ((card, category) in listOf(R.id.wash to "carwashings", R.id.tires to "montages", R.id.mail to "postams", R.id.tents to "tents")) {
            val fake = FakeMap()
            ready(map(pager(card)), fake)
            // The category is the assertion message, which names the card that failed.
            assertEquals(category, expected(category), fake.markers)
        }
    }

    @Test
    fun showItemBeforeTheMapIsReadyIsShownOnceItIs() {
        storePlaces()
        val pager = pager(R.id.tires)
        // showItem runs before onMapReady, yet the camera move and info window for the third
        // montage appear once the map is ready.
        pager.showItem(listItem(pager, 2))
        val fake = FakeMap()
        ready(map(pager), fake)
        val m3 = expected("montages")[2]
        assertEquals(listOf("camera ${m3.substringAfter('@')} z15.0", "info $m3"), fake.log)
    }

    @Test
    fun aSecondLoadReplacesTheMarkersInsteadOfAdding() {
        storePlaces()
        val map = map(pager(R.id.parking))
        val fake = FakeMap()
        ready(map, fake)
        // Cuts the stored parkings to the first two and loads again; the map must be cleared
        // first, giving two markers rather than six.
        TirePreferences.instance.parkings = ArrayList(TirePreferences.instance.parkings.take(2))
        map.onMapReady(fake.map)
        // Waits until the count leaves the 4 of the first load.
        idleUntil("the second load") { fake.markers.size != 4 }
        assertEquals(expected("parkings").take(2), fake.markers)
    }

    companion object {
        fun at(p: LatLng) = "${p.latitude},${p.longitude}"

        /**
         * Reads every category as Place, so each type is compared by title and coordinates alone.
         */
        fun expected(category: String) = places(category, Place::class.java).map { "${it.title}@${it.latitude},${it.longitude}" }

        /** A delegate that answers only what the map calls; anything else returns null. */
        fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, args ->
                when (m.name) {
                    "asBinder" -> null
                    "hashCode" -> System.identityHashCode(self)
                    "equals" -> self === args[0]
                    "toString" -> type.simpleName
                    else -> answer(m.name, args ?: emptyArray()).takeIf { m.returnType != Void.TYPE }
                }
            })
    }
}
