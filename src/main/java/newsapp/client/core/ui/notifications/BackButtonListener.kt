package newsapp.client.core.ui.notifications

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AppCompatActivity

/** Goes back after 200 ms, so the tap feedback shows before the screen closes. */
class BackButtonListener(private val activity: AppCompatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Posted on the main looper, so onBackPressed runs on the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({ activity.onBackPressed() }, 200)
    }
}
