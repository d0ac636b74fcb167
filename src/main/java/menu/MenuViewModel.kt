/*
 * Refreshes the menu's cached reference data from the API, one list after another, inside a single
 * coroutine. Each non-empty montage, parking, car wash, postam and tent list replaces the matching
 * list in TirePreferences, and then its flag is set. publishIfAllLoaded is called after every
 * step, but it fires only once four flags are true. The loading LiveData is true for the whole
 * run, and loadingResult reports the outcome once per run.
 */
package menu

import android.widget.Toast
import base.BaseViewModel
import repository.ApiRepository
import kotlinx.coroutines.launch
import ru.zendanix.android.app.TireLeagueApp
import ru.zendanix.android.data.model.CarWashing
import ru.zendanix.android.data.model.Montage
import ru.zendanix.android.data.model.Parking
import ru.zendanix.android.data.model.Postam
import ru.zendanix.android.data.model.Tent
import storage.TirePreferences
import util.SingleLiveEvent

class MenuViewModel(private val apiRepo: ApiRepository): BaseViewModel() {

    /**
     * Receives true once the montage, parking, car wash and tent steps have all finished, or false
     * if any exception occurs.
     */
    val loadingResult: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * These flags are set by updateData and cleared together in publishIfAllLoaded once they have
     * been used.
     */
    private var montagesLoaded = false
    private var carWashingsLoaded = false
    private var parkingLoaded = false
    private var postamsLoaded = false
    private var tentsLoaded = false

    // Postams are not required to finish loading
    private  fun publishIfAllLoaded() {
        // Tents are fetched last in updateData, so this check passes only at the tent step. For
        // example, after the montage step only one flag is true, and nothing is published.
        if (montagesLoaded &&
            carWashingsLoaded &&
            parkingLoaded &&
            tentsLoaded) {
            loadingResult.value = true
            loading.value = false
            // The flags are reset so that a later updateData must set every one of them again.
            montagesLoaded = false
            carWashingsLoaded = false
            parkingLoaded = false
            postamsLoaded = false
            tentsLoaded = false
        }
    }

    fun updateData() {
        launch {
            loading.value = true
            try {
                // The fetches run one after another. An exception from any of them skips every
                // remaining step and goes to the catch block.
                val montages = apiRepo.getMontages()
                // A null or empty response leaves the stored list untouched, and its flag is set
                // all the same.
                if (!montages.isNullOrEmpty()) {
                    TirePreferences.instance.montages.clear()
                    // The cast throws ClassCastException unless the runtime list is an ArrayList.
                    // The catch block below handles that like any other failure.
                    TirePreferences.instance.montages = montages as ArrayList<Montage>
                }
                montagesLoaded = true
                publishIfAllLoaded()
                val parking = apiRepo.getParkings()
                if (!parking.isNullOrEmpty()) {
                    TirePreferences.instance.parkings.clear()
                    TirePreferences.instance.parkings = parking as ArrayList<Parking>
                }
                parkingLoaded = true
                publishIfAllLoaded()
                val washings = apiRepo.getCarWashings()
                if (!washings.isNullOrEmpty()) {
                    TirePreferences.instance.washes.clear()
                    TirePreferences.instance.washes = washings as ArrayList<CarWashing>
                }
                carWashingsLoaded = true
                publishIfAllLoaded()
                val postams = apiRepo.getPostams()
                if (!postams.isNullOrEmpty()) {
                    if (TirePreferences.instance.posts.isNullOrEmpty()) {
                        TirePreferences.instance.posts.clear()
                    }
                    TirePreferences.instance.posts = postams as ArrayList<Postam>
                }
                postamsLoaded = true
                publishIfAllLoaded()
                val tents = apiRepo.getTents()
                if (!tents.isNullOrEmpty()) {
                    if (TirePreferences.instance.tents.isNullOrEmpty()) {
                        TirePreferences.instance.tents.clear()
                    }
                    TirePreferences.instance.tents = tents as ArrayList<Tent>
                }
                tentsLoaded = true
                publishIfAllLoaded()
            }
            catch (e: Exception) {
                // The application instance is used as the context, so the toast does not depend on
                // an activity.
                Toast.makeText(TireLeagueApp.instance, "Не удалось обновить данные, проверьте подключение и попробуйте ещё раз", Toast.LENGTH_LONG).show()
                // False on failure: observers stop waiting, and no success toast follows the
                // failure toast.
                loadingResult.value = false
                loading.value = false
            }
        }
    }
}
