/*
 * Shows a two-page pager whose first page is a service list and whose second page is a map, both
 * built from the int "type" argument. The page fragments live in the view model's fragments list,
 * and the inner adapter reads its count and pages straight from that list. The arguments are
 * copied into the saved state and put back in onCreate, so "type" is still there after the
 * fragment is recreated. showItem needs onViewCreated to have run first, because it switches to
 * the map page and passes the item to the fragment at index 1.
 */
package ru.zendanix.android.module.pagerservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import base.BaseFragment
import model.ServiceItem
import listservices.ServiceListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import pagermodel.PagerViewModel
import ru.zendanix.android.R
import ru.zendanix.android.module.map.MapFragment

class PagerFragment : BaseFragment<PagerViewModel>()
{
    override val viewModel: PagerViewModel by viewModel()

    lateinit var tabs: TabLayout
    lateinit var pager: ViewPager

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_pager, container, false)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copying the arguments here is what lets onCreate rebuild them from savedInstanceState,
        // so the later getInt("type") calls still find the value.
        outState.putAll(arguments)
    }
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        tabs = view.findViewById(R.id.tabs)
        pager = view.findViewById(R.id.pager)
        // Clearing first keeps exactly two pages when the view is recreated, since the view model
        // outlives the view and would otherwise grow by two each time.
        viewModel.fragments.clear()
        // The arguments must be set, because `!!` throws when arguments is null.
        viewModel.fragments.add(ServiceListFragment.newInstance(arguments?.getInt("type")!!))
        viewModel.fragments.add(MapFragment.newInstance(arguments?.getInt("type")!!))
        setupAdapter()
        tabs.setupWithViewPager(pager)
        // Index 1 is the map page, so the pager opens on the map and not on the list.
        tabs.selectTab(tabs.getTabAt(1), true)
    }
    private fun setupAdapter() {
            pager.adapter = PagesAdapter()
        }

    fun showItem(item: ServiceItem) {
        // The cast depends on onViewCreated having added MapFragment second; if the page order
        // changes, this line throws ClassCastException.
        tabs.selectTab(tabs.getTabAt(1), true)
        (viewModel.fragments[1] as MapFragment).showItem(item)
    }

    /**
     * With this behavior, only the visible page is moved to the resumed state; the other page
     * stays started.
     */
    inner class PagesAdapter : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = viewModel.fragments.size
        override fun getPageTitle(pos: Int): CharSequence = if (pos == 0) "Список" else "На карте"
        override fun getItem(pos: Int) = viewModel.fragments[pos]
    }

    //------------- lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) arguments = savedInstanceState
    }
}
