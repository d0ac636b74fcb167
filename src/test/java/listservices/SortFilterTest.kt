/*
 * Robolectric tests of the sort dialog on the parking list. They check which highway chips appear
 * and in what order, how the all chip and single chips combine, and what apply and reset show.
 * They also cover sorting by distance from a simulated location. openParkings finds the pager's
 * one list fragment, openDialog finds the dialog under the tag sort, and tap clicks views or chips
 * and then runs the main looper.
 */
package listservices

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.zendanix.android.AppTest
import ru.zendanix.android.R
import ru.zendanix.android.data.model.Parking
import servicelist.ServiceListAdapter
import storage.TirePreferences

/** The filter button's sort dialog, as a user drives it on the parking list. */
class SortFilterTest : AppTest() {
    private lateinit var fragment: ServiceListFragment

    /**
     * Reads the adapter's data rather than views, so it needs no layout pass.
     */
    private val shown get() = (fragment.list.adapter as ServiceListAdapter).prodList.map { it.title }

    /** Opens the main screen, taps the parking card and waits for the list's rows. */
    private fun openParkings() {
        fragment = pager(openCard(R.id.parking).get()).childFragmentManager.fragments.filterIsInstance<ServiceListFragment>().single()
    }

    /** Taps the filter button and returns the sort dialog's view. */
    private fun openDialog(): View {
        fragment.filter.performClick()
        ShadowLooper.idleMainLooper()
        // requireView throws if no dialog was shown under the tag sort.
        return (fragment.childFragmentManager.findFragmentByTag("sort") as DialogFragment).requireView()
    }

    private fun chips(dialog: View): List<Chip> =
        dialog.findViewById<ChipGroup>(R.id.chips).let { g -> (0 until g.childCount).map { g.getChildAt(it) as Chip } }

    private fun tap(dialog: View, vararg what: Any) {
        // An Int is taken as a view id; any other value must match exactly one chip's text, or
        // single throws.
        for (w in what) (if (w is Int) dialog.findViewById<View>(w) else chips(dialog).single { it.text == w }).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun filterShowsTheHighwaysAppliesTheCheckedSortedByNumberAndResetRestoresAll() {
        storePlaces()
        openParkings()
        val dialog = openDialog()
        // The all chip comes first, then one chip per distinct highway of the stored parkings.
        assertEquals(listOf("Все", "ЦКАД", "М4", "М11"), chips(dialog).map { it.text.toString() })
        // Unchecking ЦКАД and applying keeps the other three parkings, still in number order.
        tap(dialog, "ЦКАД", R.id.apply)
        assertEquals(listOf("Стоянка М11 88 км", "Стоянка М4 42 км", "Стоянка М4 115 км"), shown)
        tap(openDialog(), R.id.reset)
        // Reset brings the full list back asynchronously, hence the wait.
        idleUntil("the full list") { shown.size == 4 }
        // Opening the dialog twice must not stack observers on the parkings data.
        assertEquals(1, observers(fragment.provideViewModel().parkings))
        assertEquals(listOf("Стоянка М11 88 км", "Стоянка М4 42 км", "Стоянка М4 115 км", "Стоянка ЦКАД 20 км"), shown)
    }

    @Test
    fun chipsOrderLettersThenLetterNumberByNumberThenDigitLedAndOneChipKeepsItsPlaces() {
        // title to highway and number; blank and missing highways make no chip; a chip keeps its highway's text
        val rows = listOf(
            "m4-5" to "М4|5", "m4-none" to " М4 |", "ckad" to "ЦКАД|1", "m11" to "М11|3", "a108" to "А108|4",
            "mkad" to "МКАД|6", "a4" to "А4|7", "2r" to "2Р|8", "1r" to "1Р|9", "m4-2" to "М4|2", "blank" to "  |10",
            "none" to "|11", "r04" to "Р04|12"
        )
        // For example, m4-none gives {"id":"m4-none","title":"m4-none","highway":" М4 "} with no
        // number, and none gives a number but no highway.
        val json = rows.joinToString(",", "[", "]") { (title, hn) ->
            val (h, n) = hn.split("|")
            """{"id":"$title","title":"$title"${if (h.isEmpty()) "" else ",\"highway\":\"$h\""}""" +
                (if (n.isEmpty()) "}" else ""","number":"$n"}""")
        }
        with(TirePreferences.instance) {
            // Stored straight into preferences and marked as loaded, so the screen shows these
            // rows with no server.
            parkings = Gson().fromJson(json, TypeToken.getParameterized(ArrayList::class.java, Parking::class.java).type)
            setLoaded(true)
        }
        openParkings()
        val dialog = openDialog()
        // Letters-only names come first, then letter-number names by their number (4, 4, 4, 11,
        // 108), then digit-led ones; the padded М4 joins the М4 chip, and the blank and missing
        // highways add none.
        assertEquals(
            listOf("Все", "МКАД", "ЦКАД", "Р04", "М4", "А4", "М11", "А108", "1Р", "2Р"),
            chips(dialog).map { it.text.toString() }
        )
        // "Все" unchecks every highway; then only М4 is checked
        tap(dialog, "Все", "М4")
        // After the all chip clears everything, only the fifth chip, М4, is checked.
        assertEquals(listOf(false, false, false, false, true, false, false, false, false, false), chips(dialog).map { it.isChecked })
        tap(dialog, R.id.apply)
        // All three М4 parkings stay, the padded one included: number 2, then 5, then the one
        // without a number.
        assertEquals(listOf("m4-2", "m4-5", "m4-none"), shown)
    }

    @Test
    fun sortByDistanceOrdersFromTheOneLocationFix() {
        storePlaces()
        // Location permission plus enabled GPS and network providers let the fragment ask for a
        // fix.
        grantLocation()
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        providers.forEach { manager.setProviderEnabled(it, true) }
        openParkings()
        tap(openDialog(), R.id.byDistance, R.id.apply)
        // Both providers report the same point, and the list must be ordered by distance from it.
        for (p in providers) manager.simulateLocation(Location(p).apply { latitude = 55.45; longitude = 38.25 })
        idleUntil("the distance sort") { shown.first() == "Стоянка М4 115 км" }
        assertEquals(listOf("Стоянка М4 115 км", "Стоянка М4 42 км", "Стоянка ЦКАД 20 км", "Стоянка М11 88 км"), shown)
    }
}
