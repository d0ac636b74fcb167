/*
 * Shows the roadside services of one kind in a RecyclerView, picked by the "type" argument: a
 * single column in portrait and a two-column grid in landscape. Users can filter the list by
 * highway and sort it by number or by distance. onViewCreated builds an adapter through
 * setupGridLayout or setupLinearLayout, and both call loadServices, which starts the view-model
 * load and observes the matching LiveData. Each apply* handler fills the adapter, copies the raw
 * list into viewModel.items and rebuilds the highway chips in TirePreferences.cache. The sort
 * dialog answers through onSortApplied, which filters viewModel.items and reorders the adapter.
 * The view model's loading flag is set true when work starts and false when results arrive.
 */
package listservices

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.BaseFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import directions.PagerDirections
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import model.FilterItem
import model.ServiceItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.zendanix.android.R
import ru.zendanix.android.module.pagerservice.PagerFragment
import servicelist.ServiceListAdapter
import servicelist.ServiceListener
import sortdialog.SortDialogFragment
import sortdialog.SortDialogListener
import sortstate.SortState
import io.nlopez.smartlocation.SmartLocation
import storage.TirePreferences.instance as TirePreferences
import java.util.Locale

class ServiceListFragment : BaseFragment<ListViewModel>(),
	AdapterView.OnItemClickListener,
	ServiceListener,
	SortDialogListener {
	lateinit var filter: FloatingActionButton
	lateinit var list: RecyclerView
	lateinit var swipeContainer: SwipeRefreshLayout
	/**
	 * Only ever set to false, and only in buildFilterChips.
	 */
	private var isFirstSort = true
	/**
	 * Replaced by a fresh instance on every layout switch, so any list it holds is dropped and
	 * refilled by loadServices.
	 */
	private lateinit var adapterForServices: ServiceListAdapter

	//MARK: - STUFF
	companion object Factory {
		/**
		 * The "type" value is read by loadServices. Only 1 to 5 pick a data source; a missing key
		 * defaults to 1.
		 */
		fun newInstance(type: Int): ServiceListFragment {
			val arguments = Bundle().apply {
				putInt("type", type)

			}
			val fr = ServiceListFragment()
			fr.arguments = arguments
			return fr
		}
	}

	override val viewModel: ListViewModel by viewModel()

	/**
	 * Listens for the local "rotate" broadcast. A "message" extra matching "land" or "portrait" in
	 * any letter case rebuilds the layout; other or missing messages are ignored.
	 */
	private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			val msg = intent.getStringExtra("message")
			Log.d("receiver", "Got message: $msg")
			when {
				(msg?.lowercase(Locale.getDefault()) == "land") -> switchToGridLayout()
				(msg?.lowercase(Locale.getDefault()) == "portrait") -> switchToListLayout()
			}
		}

	}

	/**
	 * Sorts what the adapter shows now, which may already be a filtered subset. Numbers that don't
	 * parse rank as 10000, so "7" comes before "12" and "abc" comes after both.
	 */
	fun sortServicesByNumber() {
		adapterForServices.replaceProdList(adapterForServices.prodList.sortedWith(
			compareBy { it?.number?.toIntOrNull() ?: 10000 }
		))
		provideViewModel().loading.value = false
	}

	fun requestLocationSort() {
		// Asks for a single location fix. The callback runs later, so the loading flag stays true
		// until a fix arrives.
		SmartLocation.with(activity).location().oneFix().start { location ->
			applyDistanceSort(location)
		}
	}

	private fun applyDistanceSort(location: Location) {
		// Items are ordered by their straight-line distance from this fix, nearest first.
		adapterForServices.replaceProdList(adapterForServices.prodList.sortedWith(DistanceComparator(location)))
		provideViewModel().loading.value = false
	}


	private fun switchToGridLayout() {
		setupGridLayout()
	}

	private fun switchToListLayout() {
		setupLinearLayout()
	}

	/**
	 * Sets loading to true before the switch. If arguments is null, serviceType is null and the
	 * method returns through else with loading still true.
	 */
	private fun loadServices() {
		provideViewModel().loading.value = true
		val serviceType = arguments?.getInt("type", 1)
		when (serviceType) {
			1 -> {
				// The load runs in GlobalScope, apart from the view lifecycle. Its result reaches
				// the UI only through the observer below.
				GlobalScope.launch {
					viewModel.loadParkings()
				}
				// Removing observers first stops repeated calls from refresh, rotation or an
				// unapplied sort from stacking several observers on the same LiveData.
				viewModel.parkings.removeObservers(viewLifecycleOwner)
				viewModel.parkings.observe(viewLifecycleOwner) { list ->
					applyParkings(list)
				}
			}
			2 -> {
				GlobalScope.launch {
					viewModel.loadWashes()
				}
				viewModel.washes.removeObservers(viewLifecycleOwner)
				viewModel.washes.observe(viewLifecycleOwner) { list ->
					applyWashes(list)
				}
			}
			3 -> {
				GlobalScope.launch {
					viewModel.loadMontages()
				}
				viewModel.montages.removeObservers(viewLifecycleOwner)
				viewModel.montages.observe(viewLifecycleOwner) { list ->
					applyMontages(list)
				}
			}
			4 -> {
				GlobalScope.launch {
					viewModel.loadPosts()
				}
				viewModel.posts.removeObservers(viewLifecycleOwner)
				viewModel.posts.observe(viewLifecycleOwner) { list ->
					applyPosts(list)
				}
			}
			5 -> {
				GlobalScope.launch {
					viewModel.loadTents()
				}
				viewModel.tents.removeObservers(viewLifecycleOwner)
				viewModel.tents.observe(viewLifecycleOwner) { list ->
					applyTents(list)
				}
			}
			else -> return
		}
	}

	// Функции для применения данных в UI, вызываемые из доллбеков/обсерверов
	private fun applyParkings(list: List<ServiceItem>) {
		// The adapter gets a sorted copy, while viewModel.items keeps the list in its received
		// order for later highway filtering. All five apply* methods do the same thing for their
		// own list.
		adapterForServices.replaceProdList(list.sortedWith(compareBy { it.number?.toIntOrNull() ?: 10000 }))
		viewModel.items.clear()
		viewModel.items.addAll(list)
		buildFilterChips(list)
	}

	private fun applyWashes(list: List<ServiceItem>) {
		adapterForServices.replaceProdList(list.sortedWith(compareBy { it.number?.toIntOrNull() ?: 10000 }))
		viewModel.items.clear()
		viewModel.items.addAll(list)
		buildFilterChips(list)
	}

	private fun applyMontages(list: List<ServiceItem>) {
		adapterForServices.replaceProdList(list.sortedWith(compareBy { it.number?.toIntOrNull() ?: 10000 }))
		viewModel.items.clear()
		viewModel.items.addAll(list)
		buildFilterChips(list)
	}

	private fun applyPosts(list: List<ServiceItem>) {
		adapterForServices.replaceProdList(list.sortedWith(compareBy { it.number?.toIntOrNull() ?: 10000 }))
		viewModel.items.clear()
		viewModel.items.addAll(list)
		buildFilterChips(list)
	}

	private fun applyTents(list: List<ServiceItem>) {
		adapterForServices.replaceProdList(list.sortedWith(compareBy { it.number?.toIntOrNull() ?: 10000 }))
		viewModel.items.clear()
		viewModel.items.addAll(list)
		buildFilterChips(list)
	}

	/**
	 * Observes loadingState with the fragment itself as owner. Earlier observers are removed
	 * first, so each emission triggers only one reload.
	 */
	private fun onRefreshRequested() {
		swipeContainer.isRefreshing = true
		viewModel.updateData()
		viewModel.loadingState.removeObservers(this)
		viewModel.loadingState.observe(this) {
			reloadAfterRefresh(it)
		}
	}

	/**
	 * The isLoading value is ignored. Every emission reloads the list and hides the refresh
	 * spinner.
	 */
	private fun reloadAfterRefresh(isLoading: Boolean) {
		// Если нужно - можно учитывать состояние, но сейчас просто перезагружаем
		loadServices()
		swipeContainer.isRefreshing = false
	}

	private fun setupGridLayout() {
		// Any exception here is caught and dropped, so a failed setup shows no error.
		try {
			// Создаём новый адаптер
			adapterForServices = ServiceListAdapter()
			list.layoutManager = GridLayoutManager(activity, 2)
			list.adapter = adapterForServices
			// Устанавливаем обработчики
			adapterForServices.setItemClickListener(this)
			adapterForServices.setServiceListener(this)
			// Загружаем данные
			loadServices()
		} catch (e: java.lang.Exception) {
		}
	}

	private fun setupLinearLayout() {
		try {
			// Создаём новый адаптер
			adapterForServices = ServiceListAdapter()
			list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
			list.adapter = adapterForServices
			// Устанавливаем обработчики
			adapterForServices.setItemClickListener(this)
			adapterForServices.setServiceListener(this)
			// Загружаем данные
			loadServices()
		} catch (e: java.lang.Exception) {
		}
	}

	/**
	 * Rebuilds the shared chip list in place. "Все" comes first, then highways with no digit in
	 * alphabetical order, then letter-prefixed numeric ones, then those starting with a digit.
	 */
	private fun buildFilterChips(list: List<ServiceItem>) {
		// Filter items shown in the sort dialog
		val cached: MutableList<FilterItem> = TirePreferences.cache
		cached.clear()
		cached.add(FilterItem("Все", true))

		// Get unique values, but filter out null/blank strings first
		val uniqueValues = HashSet<String>(10)
		for (serviceItem in list) {
			// Only add non-null, non-blank values
			if (!serviceItem.highway.isNullOrBlank()) {
				// Values are trimmed, so " M4" and "M4" become one chip. This matches the trimmed
				// comparison in filterByHighway.
				uniqueValues.add("${serviceItem.highway}".trim())
			}
		}

		// Separate values containing digits from the others
		val numericStrings = mutableListOf<String>()
		val alphaStrings = mutableListOf<String>()

		for (value in uniqueValues) {
			// containsDigit returns true as soon as any character is a digit.
			if (containsDigit(value)) numericStrings.add(value) else alphaStrings.add(value)
		}

		// Sort non-numeric strings alphabetically
		val sortedAlphaStrings = alphaStrings.sortedWith(StringComparator())
		for (value in sortedAlphaStrings) {
			cached.add(FilterItem(value, true))
		}

		// Sort by the number after the first character, then by that character descending
		val comparator = compareBy<Pair<Int, String>> { it.first }.thenByDescending { it.second }

		// Convert strings not starting with a digit to pairs with their numeric value (for proper sorting)
		val pairs = numericStrings
			.filter { !it[0].isDigit() }
			.toList()
			.map { str -> Pair(str.substring(1).toIntOrNull() ?: 0, str) }
			.sortedWith(comparator)
			.map { it.second }

		// Add numeric values to cache
		for (value in pairs) {
			cached.add(FilterItem(value, true))
		}

		// Add sorted values starting with a digit
		for (value in numericStrings.filter { it[0].isDigit() }.sortedWith(StringComparatorB())) {
			cached.add(FilterItem(value, true))
		}

		// The listener is only attached here, so the filter button does nothing until the first
		// list has loaded.
		filter.setOnClickListener { view ->
			onFilterClicked(view)
		}

		provideViewModel().loading.value = false

		if (isFirstSort) {
			isFirstSort = false
		}
	}

	private fun onFilterClicked(view: View) {
		// The dialog opens only while SortState.isEnabled is false. It shares the same cache list
		// that buildFilterChips fills.
		if (!SortState.isEnabled) {
			val dialogFragment =
				SortDialogFragment(
					this,
					TirePreferences.cache
				)
			dialogFragment.show(
				childFragmentManager,
				"sort"
			)
			SortState.reset()
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		setHasOptionsMenu(true)
		return inflater.inflate(R.layout.fragment_list, container, false)
	}

	//MARK: - EVENTS
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		list = view.findViewById(R.id.list)
		filter = view.findViewById(R.id.filter)
		swipeContainer = view.findViewById(R.id.swipeContainer)
		// Landscape gives a two-column grid.
		if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupGridLayout()
		} else {
			setupLinearLayout()
		}
		// Registered here and unregistered in onDestroyView.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter("rotate"))
		swipeContainer.setOnRefreshListener { onRefreshRequested() }
	}

	override fun onDestroyView() {
		// Pairs with the registration in onViewCreated. It runs before super while the context is
		// still attached.
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
		super.onDestroyView()
	}

	//MARK: - INTERFACE IMPLEMENTATION ServiceListener
	override fun onDetailsRequested(item: ServiceItem) {
		try {
			startActivity(
				Intent(
					Intent.ACTION_VIEW,
					Uri.parse("geo:" + item.position.latitude + "," + item.position.longitude + "?z=18")
				)
			)
		} catch (e: Exception) {
			// Reached when startActivity throws, for example when no app can handle the geo
			// intent.
			val toast: Toast = Toast.makeText(
				context,
				"Невозможно запустить карту для навигации. Возможно у вас нет установленных приложений для навигации",
				Toast.LENGTH_LONG
			)
			toast.show()
		}
	}

	override fun onItemSelected(item: ServiceItem) {
		val parentFragment = this.parentFragment
		// Forwards the item only when this list is hosted inside a PagerFragment; otherwise
		// nothing happens.
		if (parentFragment is PagerFragment) {
			parentFragment.showItem(item)
		}
	}

	//MARK: - INTERFACE IMPLEMENTATION SortDialogListener
	override fun onSortApplied(filterType: Int, trasses: ArrayList<String>, isApplied: Boolean) {
		if (isApplied) {
			provideViewModel().loading.value = true
			// Filtering always starts from viewModel.items, the full last load, so filters don't
			// narrow one another. Sorting then works on the filtered result.
			filterByHighway(trasses)
			// Values other than 1 and 2 leave the filtered list unsorted, and loading stays true.
			when (filterType) {
				1 -> {
					sortServicesByNumber()
				}

				2 -> {
					requestLocationSort()  // Get current coordinates and sort
				}
			}
		} else {
			// An unapplied dialog reloads the full list from the view model.
			loadServices()
		}
	}

	fun filterByHighway(highway: ArrayList<String>) {
		// Items with a null highway never match. The "Все" chip matches only items whose highway
		// is literally that text.
		val filteredServices = viewModel.items.filter { it.highway?.trim() in highway }
		adapterForServices.replaceProdList(filteredServices)
	}

	//MARK: - INTERFACE IMPLEMENTATION AdapterView.OnItemClickListener
	override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		val name: String = "${adapterForServices.getItemAt(position)?.name}"
		// The !! throws a NullPointerException when there is no item at the position or its type
		// is null.
		val type: Int = adapterForServices.getItemAt(position)?.type!!
		val action = PagerDirections.actionToServiceDetails(name, type)
		findNavController().navigate(action)
	}

	override fun provideViewModel(): ListViewModel {
		return viewModel
	}

	//MARK: - HELPERS
	fun containsDigit(str: String): Boolean {
		// Only the ten ASCII digits count here; other Unicode digits are not matched.
		val digits: CharArray = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
		val charArray: CharArray = CharArray(str.length)

		for (digit in digits) {
			if (charArray[0] == digit) return false
		}

		// Copies characters one at a time and stops at the first digit. "M4" returns true at index
		// 1, while "Center" returns false.
		for (i in str.indices) {
			charArray[i] = str[i]
			for (digit in digits) {
				if (charArray[i] == digit) return true
			}
		}
		return false
	}

	class StringComparator : Comparator<String> {
		override fun compare(a: String, b: String): Int {
			return compareValues(a, b)
		}
	}

	class StringComparatorB : Comparator<String> {
		override fun compare(a: String, b: String): Int {
			return compareValues(a, b)
		}
	}

	/**
	 * A null item or one without a position counts as sitting at latitude 0 and longitude 0, so it
	 * sorts by its distance from that point.
	 */
	class DistanceComparator(private val location: Location) : Comparator<ServiceItem?> {

		/**
		 * Compares the distance from the ServiceItem to the location
		 *
		 * @param a The first ServiceItem
		 * @param b The second ServiceItem
		 * @return A negative integer if a is closer to the given location than b,
		 *         zero if they're at the same distance, or a positive integer if b is closer
		 */
		override fun compare(a: ServiceItem?, b: ServiceItem?): Int {
			val aPosition: LatLng? = a?.getPosition()
			val aLocation = Location("")
			aLocation.apply {
				latitude = aPosition?.latitude ?: 0.0
				longitude = aPosition?.longitude ?: 0.0
			}

			// distanceTo returns meters as a Float. Equal distances compare as 0, so a stable sort
			// keeps their earlier order.
			val aDistance: Float = location.distanceTo(aLocation)

			val bPosition: LatLng? = b?.getPosition()
			val bLocation = Location("")
			bLocation.apply {
				latitude = bPosition?.latitude ?: 0.0
				longitude = bPosition?.longitude ?: 0.0
			}

			val bDistance: Float = location.distanceTo(bLocation)

			// Compare distances
			return compareValues(aDistance, bDistance)
		}
	}
}
