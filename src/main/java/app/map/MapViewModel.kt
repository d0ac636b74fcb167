/*
 * Converts the stored lists in TirePreferences into ServiceItem lists, one per service category,
 * and publishes each through its own LiveData. Each loader copies its source list on the main
 * dispatcher and rebuilds every entry. The second component is converted to a string and a fixed
 * type number is appended. The whole list is then assigned in one step. The loaders share no state
 * with each other, so they can run in any order, and each LiveData only changes when its own
 * loader runs.
 */
package app.map

import androidx.lifecycle.MutableLiveData

import base.BaseViewModel

import model.ServiceItem

import com.google.android.gms.maps.GoogleMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import storage.TirePreferences.instance as TirePreferences

/**
 * Every loader is a suspend function, so it must be called from a coroutine, and it returns only
 * after its main-thread work has finished.
 */
class MapViewModel : BaseViewModel() {

    val markers = ArrayList<ServiceItem>()
    /**
     * Because this is lateinit, reading it before anything assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mGoogleMap: GoogleMap
    /**
     * The loaders stamp each category with a fixed type number: parkings 1, washes 2, montages 3,
     * posts 4, tents 5.
     */
    val parkings = MutableLiveData<List<ServiceItem>>()
    val montages = MutableLiveData<List<ServiceItem>>()
    val posts = MutableLiveData<List<ServiceItem>>()
    val tents = MutableLiveData<List<ServiceItem>>()
    val washes = MutableLiveData<List<ServiceItem>>()

    suspend fun loadMontages() {
        // The switch to the main dispatcher is needed because assigning LiveData.value from any
        // other thread throws.
        withContext(Dispatchers.Main) {
            val list = ArrayList<ServiceItem>()
            // toList() makes a copy, so the loop walks a snapshot rather than the stored
            // collection itself.
            for (montage in TirePreferences.montages.toList()) {
                // The last argument is the marker type
                list.add(
                    ServiceItem(montage.component1(),
                        montage.component2().toString(),
                        montage.component3(),
                        montage.component4(),
                        montage.component5(),
                        montage.component6(),
                        montage.component7(),
                        montage.component8(),
                        montage.component9(),
                        3)
                )
            }
            // An empty source still produces an empty list, which replaces whatever observers held
            // before.
            montages.value = list
        }
    }

    suspend fun loadParkings() {
        withContext(Dispatchers.Main) {
            val list = ArrayList<ServiceItem>()
            // This conversion matches the montage loader step for step; only the appended type
            // number, 1, differs.
            for (parking in TirePreferences.parkings.toList()) {
                list.add(
                    ServiceItem(parking.component1(),
                        parking.component2().toString(),
                        parking.component3(),
                        parking.component4(),
                        parking.component5(),
                        parking.component6(),
                        parking.component7(),
                        parking.component8(),
                        parking.component9(),
                        1)
                )
            }
            parkings.value = list
        }
    }

    suspend fun loadPosts() {
        withContext(Dispatchers.Main) {
            val list = ArrayList<ServiceItem>()
            // Every post entry is tagged with type 4.
            for (post in TirePreferences.posts.toList()) {
                list.add(
                    ServiceItem(post.component1(),
                        post.component2().toString(),
                        post.component3(),
                        post.component4(),
                        post.component5(),
                        post.component6(),
                        post.component7(),
                        post.component8(),
                        post.component9(),
                        4)
                )
            }
            posts.value = list
        }
    }

    suspend fun loadTents() {
        withContext(Dispatchers.Main) {
            val list = ArrayList<ServiceItem>()
            // Every tent entry is tagged with type 5.
            for (tent in TirePreferences.tents.toList()) {
                list.add(
                    ServiceItem(tent.component1(),
                        tent.component2().toString(),
                        tent.component3(),
                        tent.component4(),
                        tent.component5(),
                        tent.component6(),
                        tent.component7(),
                        tent.component8(),
                        tent.component9(),
                        5)
                )
            }
            tents.value = list
        }
    }

    suspend fun loadWashes() {
        withContext(Dispatchers.Main) {
            val list = ArrayList<ServiceItem>()
            // Every wash entry is tagged with type 2.
            for (wash in TirePreferences.washes.toList()) {
                list.add(
                    ServiceItem(wash.component1(),
                        wash.component2().toString(),
                        wash.component3(),
                        wash.component4(),
                        wash.component5(),
                        wash.component6(),
                        wash.component7(),
                        wash.component8(),
                        wash.component9(),
                        2)
                )
            }
            // Each call replaces the previous wash list, so calling it twice emits two full lists
            // rather than appending.
            washes.value = list
        }
    }
}
