/*
 * Dialog that builds one checkable chip per FilterItem, writes each chip's state back into its
 * item, and on apply reports the sort type and the checked highways to the listener. The first
 * chip drives all the others. Reset reports type 1, an empty list and false.
 */
package sortdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import model.FilterItem
import ru.zendanix.android.R

/**
 * Picks the highways to keep and the sort order. items starts with "Все", which checks or
 * unchecks every highway; each chip keeps its state in its item for the next opening.
 */
class SortDialogFragment(
    private val listener: SortDialogListener,
    private val items: MutableList<FilterItem>
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_sort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val chipGroup = view.findViewById<ChipGroup>(R.id.chips)
        val chips = items.map { item ->
            Chip(requireContext()).apply {
                text = item.title
                isCheckable = true
                isChecked = item.checked
                chipGroup.addView(this)
            }
        }
        // Listeners are attached only after every chip exists and has its starting state, so
        // building the chips fires none of them.
        chips.forEachIndexed { index, chip ->
            chip.setOnCheckedChangeListener { _, checked ->
                items[index].checked = checked
                // Setting the other chips fires their own listeners, which update their items; the
                // first chip is already in that state, so its listener is not re-entered.
                if (index == 0) chips.forEach { it.isChecked = checked }
            }
        }
        view.findViewById<Button>(R.id.apply).setOnClickListener {
            // Any state other than the distance radio being checked, including none checked, gives
            // 1.
            val sortType = if (view.findViewById<RadioButton>(R.id.byDistance).isChecked) 2 else 1
            // drop(1) skips the all chip, so only highway titles reach the listener; with nothing
            // checked the list is empty, yet isApplied is still true.
            val highways = items.drop(1).filter { it.checked }.mapTo(ArrayList()) { it.title }
            listener.onSortApplied(sortType, highways, true)
            dismiss()
        }
        view.findViewById<Button>(R.id.reset).setOnClickListener {
            listener.onSortApplied(1, ArrayList(), false)
            dismiss()
        }
    }
}
