package repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zendanix.android.data.model.CarWashing
import ru.zendanix.android.data.model.Montage
import ru.zendanix.android.data.model.Parking
import ru.zendanix.android.data.model.Postam
import ru.zendanix.android.data.model.Tent
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The places API: each call fetches one category's list as JSON from baseUrl + its path, off the
 * main thread. A refused connection or a status other than 200 throws IOException.
 */
class ApiRepository(private val baseUrl: String) {

    suspend fun getMontages(): List<Montage>? = fetch("montages", Montage::class.java)

    suspend fun getParkings(): List<Parking>? = fetch("parkings", Parking::class.java)

    suspend fun getCarWashings(): List<CarWashing>? = fetch("carwashings", CarWashing::class.java)

    suspend fun getPostams(): List<Postam>? = fetch("postams", Postam::class.java)

    suspend fun getTents(): List<Tent>? = fetch("tents", Tent::class.java)

    // Gson builds an ArrayList, which the callers cast to when they store the list.
    private suspend fun <T> fetch(path: String, type: Class<T>): ArrayList<T>? = withContext(Dispatchers.IO) {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("GET $path: HTTP ${connection.responseCode}")
            }
            connection.inputStream.reader(Charsets.UTF_8).use { reader ->
                Gson().fromJson<ArrayList<T>>(reader, TypeToken.getParameterized(ArrayList::class.java, type).type)
            }
        } finally {
            connection.disconnect()
        }
    }
}
