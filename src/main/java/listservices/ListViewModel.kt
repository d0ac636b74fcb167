/*
 * Keeps five cached categories of road services in TirePreferences and exposes each one to
 * observers as a list of ServiceItem in its own LiveData. updateData fetches the categories from
 * ApiRepository one at a time in a fixed order and overwrites the cache for each non-empty reply.
 * It sets a per-category flag after each fetch, and through checkAllLoaded it fires loadingState
 * once all five are done or as soon as any fetch throws. The load functions read only the cache,
 * so they publish fresh data only after updateData has stored it. Each load function tags every
 * item with a category code: 1 parking, 2 wash, 3 montage, 4 post, 5 tent.
 */
package listservices

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.ApiRepository
import ru.zendanix.android.app.TireLeagueApp
import ru.zendanix.android.data.model.CarWashing
import ru.zendanix.android.data.model.Montage
import ru.zendanix.android.data.model.Parking
import ru.zendanix.android.data.model.Postam
import ru.zendanix.android.data.model.Tent
import storage.TirePreferences.instance as TirePreferences
import util.SingleLiveEvent
import model.ServiceItem

/**
 * updateData calls launch with no receiver, so the coroutine runs in the scope this class gets
 * from BaseViewModel.
 */
class ListViewModel(private val apiRepo: ApiRepository) : BaseViewModel() {

    val items: ArrayList<ServiceItem> = ArrayList()
    /**
     * Only the value true is ever written here, both after a full refresh and after a failed one,
     * so observers learn that loading ended but not whether it succeeded.
     */
    val loadingState: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * Each category's list is replaced as a whole by its load function; ServiceItem's last
     * constructor argument holds the category code that tells the lists apart.
     */
    val parkings: MutableLiveData<List<ServiceItem>> = MutableLiveData()
    val washes: MutableLiveData<List<ServiceItem>> = MutableLiveData()
    val montages: MutableLiveData<List<ServiceItem>> = MutableLiveData()
    val posts: MutableLiveData<List<ServiceItem>> = MutableLiveData()
    val tents: MutableLiveData<List<ServiceItem>> = MutableLiveData()

    /**
     * Only updateData sets these to true, and only checkAllLoaded clears them. A flag set before
     * an exception stays true into the next updateData run.
     */
    private var montagesLoaded = false
    private var parkingsLoaded = false
    private var postsLoaded = false
    private var tentsLoaded = false
    private var washesLoaded = false

    // Signals the end of loading once all five lists have been refreshed, then resets the flags.
    private fun checkAllLoaded() {
        // For example, after the montage, parking, wash and post fetches, four flags are true and
        // tentsLoaded is false, so nothing fires; the tent fetch makes all five true and the
        // signal goes out once.
        if (montagesLoaded && washesLoaded && parkingsLoaded && postsLoaded && tentsLoaded) {
            loadingState.value = true
            // Clearing the flags here lets the next updateData run reach the signal only after it
            // has set all five again.
            montagesLoaded = false
            washesLoaded = false
            parkingsLoaded = false
            postsLoaded = false
            tentsLoaded = false
        }
    }

    /**
     * The body runs on Dispatchers.Main because the LiveData value setter must be called on the
     * main thread.
     */
    suspend fun loadTents() {
        withContext(Dispatchers.Main) {
            // A new list is built on each call, so a repeated call publishes a fresh list rather
            // than appending to the old one.
            val newTents: ArrayList<ServiceItem> = ArrayList()
            // toList iterates over a copy of the cached collection rather than the collection
            // itself.
            for (tent in TirePreferences.tents.toList()) {
                // contains uses ServiceItem equality, so an entry equal to one already added is
                // skipped and the published list holds no duplicates.
                if (!newTents.contains(
                        ServiceItem(
                            tent.title,
                            tent.id.toString(),
                            tent.address,
                            tent.km,
                            tent.highway,
                            tent.latitude,
                            tent.longitude,
                            tent.number,
                            tent.website,
                            5
                        )
                    )
                ) {
                    // The id is stored as a string, and the code 5 marks each entry as a tent.
                    newTents.add(
                        ServiceItem(
                            tent.title,
                            tent.id.toString(),
                            tent.address,
                            tent.km,
                            tent.highway,
                            tent.latitude,
                            tent.longitude,
                            tent.number,
                            tent.website,
                            5
                        )
                    )
                }
            }
            // If the cache is empty, observers receive an empty list rather than no update.
            tents.value = newTents
        }
    }

    /**
     * Same as loadTents, but it reads the cached washes and tags each item with code 2.
     */
    suspend fun loadWashes() {
        withContext(Dispatchers.Main) {
            val newWashes: ArrayList<ServiceItem> = ArrayList()
            for (wash in TirePreferences.washes.toList()) {
                // Entries that produce equal ServiceItems are added only once, just as in
                // loadTents.
                if (!newWashes.contains(
                        ServiceItem(
                            wash.title,
                            wash.id.toString(),
                            wash.address,
                            wash.km,
                            wash.highway,
                            wash.latitude,
                            wash.longitude,
                            wash.number,
                            wash.website,
                            2
                        )
                    )
                ) {
                    newWashes.add(
                        ServiceItem(
                            wash.title,
                            wash.id.toString(),
                            wash.address,
                            wash.km,
                            wash.highway,
                            wash.latitude,
                            wash.longitude,
                            wash.number,
                            wash.website,
                            2
                        )
                    )
                }
            }
            // This replaces the whole wash list that observers see.
            washes.value = newWashes
        }
    }

    /**
     * Refreshes only the cache and the loading signal; the LiveData lists change only when a load
     * function runs afterwards.
     */
    fun updateData() {
        launch {
            try {
                // Fetches run one after another, so an exception stops the remaining ones while
                // lists already stored stay replaced. A null or empty response leaves the previous
                // cache untouched, and its flag is set all the same.
                val newMontages: List<Montage>? = apiRepo.getMontages()
                // Clearing the cache first makes the new reply replace the stored montages instead
                // of adding to them.
                if (!newMontages.isNullOrEmpty()) {
                    TirePreferences.montages.clear()
                    TirePreferences
                        .setMontages(newMontages as ArrayList<Montage>)
                }
                montagesLoaded = true
                // Called after every fetch, but it only signals once all five flags are true
                // in the same run.
                checkAllLoaded()
                // Parkings are requested only after the montage step has finished.
                val newParkings: List<Parking>? = apiRepo.getParkings()
                if (!newParkings.isNullOrEmpty()) {
                    // Same replace step as montages: clear the cache, then store the new list.
                    TirePreferences.parkings.clear()
                    TirePreferences
                        .setParkings(newParkings as ArrayList<Parking>)
                }
                parkingsLoaded = true
                checkAllLoaded()
                // Car washings come third in the sequence.
                val newWashings: List<CarWashing>? = apiRepo.getCarWashings()
                if (!newWashings.isNullOrEmpty()) {
                    TirePreferences.washes.clear()
                    TirePreferences
                        .setWashes(newWashings as ArrayList<CarWashing>)
                }
                // If this is reached, the montage and parking flags are already true, so
                // checkAllLoaded still waits for posts and tents.
                washesLoaded = true
                checkAllLoaded()
                // Posts come fourth in the sequence.
                val newPostams: List<Postam>? = apiRepo.getPostams()
                if (!newPostams.isNullOrEmpty()) {
                    TirePreferences.posts.clear()
                    TirePreferences
                        .setPosts(newPostams as ArrayList<Postam>)
                }
                postsLoaded = true
                checkAllLoaded()
                // Tents are fetched last, so in a run without errors tentsLoaded is the final flag
                // set.
                val newTents: List<Tent>? = apiRepo.getTents()
                if (!newTents.isNullOrEmpty()) {
                    TirePreferences.tents.clear()
                    TirePreferences.setTents(newTents as ArrayList<Tent>)
                }
                tentsLoaded = true
                // In a full run this call is the one that finds all five flags true and fires
                // loadingState.
                checkAllLoaded()
            } catch (e: Exception) {
                // The application instance supplies the Context, since the ViewModel holds no
                // activity; the message is shown with LENGTH_LONG.
                Toast.makeText(
                    TireLeagueApp.instance,
                    "Не удалось обновить данные, проверьте подключение и попробуйте ещё раз",
                    Toast.LENGTH_LONG
                ).show()
                // Emits true on failure too, so an observer waiting for the end of loading stops
                // waiting; the flags are not cleared here.
                loadingState.value = true
            }
        }
    }

    /**
     * This follows the same pattern as loadTents, using montages and category code 3.
     */
    suspend fun loadMontages() {
        withContext(Dispatchers.Main) {
            val newMontages: ArrayList<ServiceItem> = ArrayList()
            for (montage in TirePreferences.montages.toList()) {
                if (!newMontages.contains(
                        ServiceItem(
                            montage.title,
                            montage.id.toString(),
                            montage.address,
                            montage.km,
                            montage.highway,
                            montage.latitude,
                            montage.longitude,
                            montage.number,
                            montage.website,
                            3
                        )
                    )
                ) {
                    newMontages.add(
                        ServiceItem(
                            montage.title,
                            montage.id.toString(),
                            montage.address,
                            montage.km,
                            montage.highway,
                            montage.latitude,
                            montage.longitude,
                            montage.number,
                            montage.website,
                            3
                        )
                    )
                }
            }
            // Like the other load functions, this replaces the montage list even when the cache is
            // empty.
            montages.value = newMontages
        }
    }

    /**
     * This follows the same pattern as loadTents, using parkings and category code 1.
     */
    suspend fun loadParkings() {
        // Switches to Main for the same reason as loadTents, before it touches parkings.value.
        withContext(Dispatchers.Main) {
            val newParkings: ArrayList<ServiceItem> = ArrayList()
            // A parking whose ServiceItem equals one already added is skipped.
            for (parking in TirePreferences.parkings.toList()) {
                if (!newParkings.contains(
                        ServiceItem(
                            parking.title,
                            parking.id.toString(),
                            parking.address,
                            parking.km,
                            parking.highway,
                            parking.latitude,
                            parking.longitude,
                            parking.number,
                            parking.website,
                            1
                        )
                    )
                ) {
                    newParkings.add(
                        ServiceItem(
                            parking.title,
                            parking.id.toString(),
                            parking.address,
                            parking.km,
                            parking.highway,
                            parking.latitude,
                            parking.longitude,
                            parking.number,
                            parking.website,
                            1
                        )
                    )
                }
            }
            // Only this category's list is published, so each load function can be called on its
            // own and in any order.
            parkings.value = newParkings
        }
    }

    /**
     * This follows the same pattern as loadTents, using posts and category code 4.
     */
    suspend fun loadPosts() {
        // Runs on Main like the other load functions, so parallel calls to them write their
        // LiveData on one thread.
        withContext(Dispatchers.Main) {
            val newPosts: ArrayList<ServiceItem> = ArrayList()
            // Reads the posts that updateData cached through setPosts.
            for (post in TirePreferences.posts.toList()) {
                if (!newPosts.contains(
                        ServiceItem(
                            post.title,
                            post.id.toString(),
                            post.address,
                            post.km,
                            post.highway,
                            post.latitude,
                            post.longitude,
                            post.number,
                            post.website,
                            4
                        )
                    )
                ) {
                    newPosts.add(
                        ServiceItem(
                            post.title,
                            post.id.toString(),
                            post.address,
                            post.km,
                            post.highway,
                            post.latitude,
                            post.longitude,
                            post.number,
                            post.website,
                            4
                        )
                    )
                }
            }
            // Observers of posts receive the list with every item tagged with code 4.
            posts.value = newPosts
        }
    }
}
