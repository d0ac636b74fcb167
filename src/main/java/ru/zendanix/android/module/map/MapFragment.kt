/*
 * Shows one category's places as markers on a Google map inside the pager. newInstance puts the
 * type code into arguments. The map arrives asynchronously; onMapReady then picks the matching
 * live data and loader from the view model, observes the data, and starts the load in the view
 * model's scope. showMarkers redraws every marker on each new list. showItem can run before the
 * map is ready: it records the item, and onMapReady centres on it later.
 */
package ru.zendanix.android.module.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.map.MapViewModel
import base.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.launch
import model.ServiceItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.zendanix.android.R

/**
 * The pager's map tab: the places of one type as markers on a Google map.
 */
class MapFragment : BaseFragment<MapViewModel>(), OnMapReadyCallback {

    companion object {
        fun newInstance(type: Int): MapFragment {
            val fragment = MapFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }

    override val viewModel: MapViewModel by viewModel()

    /**
     * Set only in onMapReady; until then showItem only records its item.
     */
    private var mapReady = false
    /**
     * The last place passed to showItem, kept so it can be centred once the map arrives and its
     * window reopened after each redraw.
     */
    private var shownItem: ServiceItem? = null
    /**
     * Filled by showMarkers; lookups rely on ServiceItem's all-field equals, so an equal item from
     * the list finds its marker.
     */
    private val markers = HashMap<ServiceItem, Marker>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap) {
        viewModel.mGoogleMap = map
        mapReady = true
        // A missing arguments bundle yields null and a missing key yields 1; both land on
        // parkings, as does any code outside 2 to 5, through else.
        val (places, load) = when (arguments?.getInt("type", 1)) {
            2 -> viewModel.washes to viewModel::loadWashes
            3 -> viewModel.montages to viewModel::loadMontages
            4 -> viewModel.posts to viewModel::loadPosts
            5 -> viewModel.tents to viewModel::loadTents
            else -> viewModel.parkings to viewModel::loadParkings
        }
        // Tied to the view's lifecycle, so the observer goes when the view is destroyed; each
        // delivered list replaces all markers.
        places.observe(viewLifecycleOwner) { list -> showMarkers(list) }
        // Runs in the view model's scope, so the load is cancelled when the view model is cleared,
        // not when this view goes.
        viewModel.launch { load() }
        // Catches up with a showItem call made before the map was ready.
        shownItem?.let { showItem(it) }
    }

    private fun showMarkers(list: List<ServiceItem>) {
        // Clears the whole map and the marker map together, so markers from the previous list do
        // not stay and no stale marker is looked up.
        viewModel.mGoogleMap.clear()
        markers.clear()
        for (item in list) {
            val marker = viewModel.mGoogleMap.addMarker(MarkerOptions().position(item.position).title(item.title))
            markers[item] = marker
            // Reopens the shown place's window, since clear() removed its earlier marker.
            if (item == shownItem) marker.showInfoWindow()
        }
    }

    /** Centres the map on the place and opens its title; waits for the map if it is not ready. */
    fun showItem(item: ServiceItem) {
        shownItem = item
        if (!mapReady) return
        // moveCamera jumps without animation to zoom 15 around the place.
        viewModel.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(item.position, 15f))
        markers[item]?.showInfoWindow()
    }
}
