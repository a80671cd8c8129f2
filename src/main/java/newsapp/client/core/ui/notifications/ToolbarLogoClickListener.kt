package newsapp.client.core.ui.notifications

import android.app.Activity
import android.content.Intent
import android.view.View

/** The logo closes the screen and tells the caller to show the front page. */
class ToolbarLogoClickListener(private val activity: Activity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Set before finish, or the caller would not receive the result.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("go_to_frontpage", true))
        activity.finish()
    }
}
