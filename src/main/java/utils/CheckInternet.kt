package utils

import android.content.Context
import android.net.ConnectivityManager
import ru.zendanix.android.app.TireLeagueApp

class CheckInternet {
    /** True while the device has a connected network. */
    fun checkInternet(): Boolean {
        val manager = TireLeagueApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
