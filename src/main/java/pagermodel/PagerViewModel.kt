package pagermodel

import androidx.fragment.app.Fragment
import base.BaseViewModel

class PagerViewModel : BaseViewModel() {
    /** The pager's pages: the list first, then the map. */
    val fragments = ArrayList<Fragment>()
}
