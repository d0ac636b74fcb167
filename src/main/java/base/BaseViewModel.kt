package base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * A view model that is a coroutine scope on the main thread; its coroutines end with it.
 */
abstract class BaseViewModel : ViewModel(), CoroutineScope {

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    val loading: MutableLiveData<Boolean> = MutableLiveData()

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }
}
