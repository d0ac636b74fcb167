package app.map

import androidx.lifecycle.u_2

import base.BaseViewModel

import model.MapMarker

import k3.c_2

import s8.l_2

import wb.g_2
import wb.y0_2

import storage.TirePreferences

/**
 * Holds one list per marker category. Each load method rebuilds its category from TirePreferences
 * and tags every marker with a fixed type code: 1 parking, 2 wash, 3 montage, 4 post, 5 tent.
 */
class MapViewModel : BaseViewModel() {

    val markers = ArrayList<MapMarker>()
    /**
     * Must be assigned before its first read, since reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mGoogleMap: c_2
    val parkings = u_2<List<MapMarker>>()
    val montages = u_2<List<MapMarker>>()
    val posts = u_2<List<MapMarker>>()
    val tents = u_2<List<MapMarker>>()
    val washes = u_2<List<MapMarker>>()

    suspend fun loadMontages() {
        g_2.e(y0_2.c()) {
            // A fresh list is built on every call and handed over whole, so a repeated load never
            // appends to earlier results. An empty source still hands over an empty list.
            val list = ArrayList<MapMarker>()
            for (montage in l_2.A0(TirePreferences.montages)) {
                // The last argument is the marker type
                list.add(
                    MapMarker(montage.component1(),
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
            montages.l(list)
        }
    }

    suspend fun loadParkings() {
        g_2.e(y0_2.c()) {
            val list = ArrayList<MapMarker>()
            for (parking in l_2.A0(TirePreferences.parkings)) {
                // Type code 1 marks parkings. Each loader passes its own code, which keeps the
                // categories distinct.
                list.add(
                    MapMarker(parking.component1(),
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
            parkings.l(list)
        }
    }

    suspend fun loadPosts() {
        g_2.e(y0_2.c()) {
            val list = ArrayList<MapMarker>()
            for (post in l_2.A0(TirePreferences.posts)) {
                list.add(
                    MapMarker(post.component1(),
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
            posts.l(list)
        }
    }

    suspend fun loadTents() {
        g_2.e(y0_2.c()) {
            val list = ArrayList<MapMarker>()
            for (tent in l_2.A0(TirePreferences.tents)) {
                list.add(
                    MapMarker(tent.component1(),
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
            tents.l(list)
        }
    }

    suspend fun loadWashes() {
        g_2.e(y0_2.c()) {
            val list = ArrayList<MapMarker>()
            for (wash in l_2.A0(TirePreferences.washes)) {
                list.add(
                    MapMarker(wash.component1(),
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
            washes.l(list)
        }
    }
}
