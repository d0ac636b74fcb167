/*
 * Activity base that makes each subclass supply its typed view model.
 */
package base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

abstract class BaseActivity<VM : ViewModel> : AppCompatActivity() {
    protected abstract val viewModel: VM
}
