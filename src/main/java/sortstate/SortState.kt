package sortstate

/** Whether the sort dialog is held back from opening. */
object SortState {
    var isEnabled = false

    fun reset() {
        isEnabled = false
    }
}
