package sortdialog

interface SortDialogListener {
    /**
     * filterType 1 sorts by number, 2 by distance; trasses are the chosen highways. isApplied is
     * false after a reset, when the whole list comes back.
     */
    fun onSortApplied(filterType: Int, trasses: ArrayList<String>, isApplied: Boolean)
}
