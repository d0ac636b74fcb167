/*
 * Shows the splash layout and, after a short delay, checks for location access. If access is
 * granted, it starts data loading in the view model and watches its ready and cached flags.
 * Otherwise it asks for both location permissions under request code 148. The result handler calls
 * navigate again when permission is granted, and on denial it retries after a second if the system
 * will still show the request.
 */
package ru.zendanix.android.module.splash

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.zendanix.android.R
import ru.zendanix.android.module.main.MainActivity
import splash.SplashViewModel

class SplashActivity : BaseActivity<SplashViewModel>()
{
	override val viewModel: SplashViewModel by viewModel()

	// The on-device startup sequence.
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_splash)

		lifecycleScope.launch {
			// lifecycleScope cancels this delay if the activity is destroyed first, so navigate
			// never runs on a dead activity.
			delay(450)
			navigate()
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		// Only grantResults[0] is checked, and it belongs to ACCESS_FINE_LOCATION because that
		// permission is listed first in the request array in navigate.
		if (requestCode == 148) {
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				navigate()
			} else {
				Toast.makeText(this, "Для корректной работы приложения требуются разрешения, Вы также можете пройти в Настройки и добавить данные разрешения вручную", Toast.LENGTH_LONG).show()
				// After the toast, navigate runs again, and it asks once more if location is still
				// denied and the system still shows the request.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
					lifecycleScope.launch {
						delay(1000)
						navigate()
					}
				}
			}
		}else {
			Toast.makeText(this, "Для корректной работы приложения требуются разрешения, пройдите в Настройки и добавьте разрешения вручную", Toast.LENGTH_LONG).show()
		}
	}

	private fun navigate() {
		// Either coarse or fine location is enough to continue.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
			== PackageManager.PERMISSION_GRANTED ||
			ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
			== PackageManager.PERMISSION_GRANTED) {
			// GlobalScope is not tied to this activity, so loadData keeps running even after
			// openMain calls finish.
			GlobalScope.launch(Dispatchers.Main) {
				viewModel.loadData()
			}
			// Each navigate call adds another pair of observers, bound to this activity's
			// lifecycle.
			viewModel.ready.observe(this, { if (it) openMain() })
			viewModel.cached.observe(this, { if (it) showError() })

		}else {
			ActivityCompat.requestPermissions(
				this,
				arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
				148
			)
		}
	}

	fun openMain() {
		startActivity(MainActivity.Companion.createIntent(this))
		// finish removes the splash screen from the back stack, so pressing Back in MainActivity
		// does not return here.
		finish()
	}
	fun showError() { Toast.makeText(this, "We have a problem", Toast.LENGTH_LONG).show() }
}
