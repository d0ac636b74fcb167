package main

import androidx.navigation.fragment.NavHostFragment
import base.BaseViewModel
import ru.zendanix.android.R

class MainViewModel : BaseViewModel() {
    /** A host for the app's navigation graph, which starts at the menu. */
    fun createNavHost(): NavHostFragment = NavHostFragment.create(R.navigation.nav_graph)
}
