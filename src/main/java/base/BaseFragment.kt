/*
 * Fragment base: subclasses supply a typed view model, which provideViewModel returns to callers
 * such as tests.
 */
package base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

abstract class BaseFragment<VM : ViewModel> : Fragment() {
    protected abstract val viewModel: VM

    open fun provideViewModel(): VM = viewModel
}
