package splash

import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import kotlinx.coroutines.launch
import repository.ApiRepository
import ru.zendanix.android.data.model.CarWashing
import ru.zendanix.android.data.model.Montage
import ru.zendanix.android.data.model.Parking
import ru.zendanix.android.data.model.Postam
import ru.zendanix.android.data.model.Tent
import storage.TirePreferences.instance as TirePreferences
import utils.CheckInternet

/**
 * Loads the five place lists and signals through ready when the splash screen may move on.
 */
class SplashViewModel (
    private val apiRepo: ApiRepository
) : BaseViewModel() {

    var ready: MutableLiveData<Boolean> = MutableLiveData(false)
        private set
    var cached: MutableLiveData<Boolean> = MutableLiveData(false)
        private set

    /**
     * In the first load a flag is set only when its list arrives non-empty; an update sets it once
     * its fetch ends, as the stored list stands in. Flags are never reset.
     */
    private var montagesLoaded = false
    private var carWashingsLoaded = false
    private var parkingsLoaded = false
    private var postamsLoaded = false
    private var tentsLoaded = false

    // Publishes readiness once every list has been received.
    private fun publishIfLoaded() {
        // Passes only after all five flags are set; in the first load a null or empty list leaves
        // ready false for this run.
        if (montagesLoaded && carWashingsLoaded && parkingsLoaded && postamsLoaded && tentsLoaded) {
            ready.value = true
            TirePreferences.isLoaded = true
        }
    }

    private suspend fun getDataFirstFromInternet() {
        // Requests run one after another in a single coroutine, in this fixed order, with a
        // readiness check after each.
        launch {
            try {
                val montages = apiRepo.getMontages()
                if (!montages.isNullOrEmpty()) {
                    montagesLoaded = true
                    TirePreferences.run {
                        if (this.montages.isNullOrEmpty()) this.montages.clear()
                        // The cast requires the repository to return an ArrayList; any other List
                        // type throws here.
                        setMontages(montages as ArrayList<Montage>)
                    }
                    publishIfLoaded()
                }

                val parkings =  apiRepo.getParkings()
                if (!parkings.isNullOrEmpty()) {
                    parkingsLoaded = true
                    TirePreferences.let {
                        if (it.parkings.isNullOrEmpty()) it.parkings.clear()
                        it.parkings = (parkings as ArrayList<Parking>)
                    }
                    publishIfLoaded()
                }

                val washes =  apiRepo.getCarWashings()
                if (!washes.isNullOrEmpty()) {
                    carWashingsLoaded = true
                    TirePreferences.run {
                        if (this.washes.isNullOrEmpty()) this.washes.clear()
                        setWashes(washes as ArrayList<CarWashing>)
                    }
                    publishIfLoaded()
                }

                val posts =  apiRepo.getPostams()
                if (!posts.isNullOrEmpty()) {
                    postamsLoaded = true
                    TirePreferences.run {
                        if (this.posts.isNullOrEmpty()) this.posts.clear()
                        setPosts(posts as ArrayList<Postam>)
                    }
                    publishIfLoaded()
                }

                val tents  = apiRepo.getTents()
                if (!tents.isNullOrEmpty()) {
                    tentsLoaded = true
                    TirePreferences.run {
                        if (this.tents.isNullOrEmpty()) this.tents.clear()
                        setTents(tents as ArrayList<Tent>)
                    }
                    publishIfLoaded()
                }
            } catch (e: Exception) {
                // With nothing stored, a server that can't be reached keeps the splash, as offline.
            }
        }
    }

    /**
     * Used offline when data was stored earlier; unlike publishIfLoaded it leaves
     * TirePreferences.isLoaded unchanged.
     * An update that fails uses it the same way.
     */
    private fun publishReady() {
        ready.value = true
    }

    /**
     * Same sequence as the first load, chosen when data from the API is already stored.
     * A null or empty list, or a failed request, keeps the stored list.
     */
    private fun updateData() {
        launch {
            try {
                val montages = apiRepo.getMontages()
                if (!montages.isNullOrEmpty()) {
                    TirePreferences.let {
                        if (it.montages.isNullOrEmpty()) it.montages.clear()
                        it.setMontages(montages as ArrayList<Montage>)
                    }
                }
                montagesLoaded = true
                publishIfLoaded()

                val parkings =  apiRepo.getParkings()
                if (!parkings.isNullOrEmpty()) {
                    TirePreferences.let {
                        if (it.parkings.isNullOrEmpty()) it.parkings.clear()
                        it.parkings = parkings as ArrayList<Parking>
                    }
                }
                parkingsLoaded = true
                publishIfLoaded()

                val washes =  apiRepo.getCarWashings()
                if (!washes.isNullOrEmpty()) {
                    TirePreferences.let {
                        if (it.washes.isNullOrEmpty()) it.washes.clear()
                        it.setWashes(washes as ArrayList<CarWashing>)
                    }
                }
                carWashingsLoaded = true
                publishIfLoaded()

                val posts =  apiRepo.getPostams()
                if (!posts.isNullOrEmpty()) {
                    TirePreferences.let {
                        if (it.posts.isNullOrEmpty()) it.posts.clear()
                        it.setPosts(posts as ArrayList<Postam>)
                    }
                }
                postamsLoaded = true
                publishIfLoaded()

                val tents  = apiRepo.getTents()
                if (!tents.isNullOrEmpty()) {
                    TirePreferences.let {
                        if (it.tents.isNullOrEmpty()) it.tents.clear()
                        it.setTents(tents as ArrayList<Tent>)
                    }
                }
                tentsLoaded = true
                publishIfLoaded()
            } catch (e: Exception) {
                publishReady()
            }
        }
    }

    suspend fun loadData() {
        val online = CheckInternet().checkInternet()
        if (online) {
            if (!TirePreferences.isLoaded) {
                getDataFirstFromInternet()
            } else {
                updateData()
            }
        } else {
            // Offline with nothing stored from the API, nothing is published and ready stays
            // false.
            when (TirePreferences.isLoaded) {
                true -> publishReady()
                false -> Unit
            }
        }
    }

}
