/*
 * Fragment that gets the availability view model scoped to the hosting activity, so its state is
 * shared with that activity's other fragments. It passes the availability LiveData to an observer
 * built around this fragment. When an activity result comes back it asks the view model to
 * recompute availability.
 */
package dk.dr.nyheder.views.onboarding.setup.notifications.availability

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dk.dr.drnyheder.R
import news.app.core.views.onboarding.setup.notifications.availability.NotificationsAvailabilityObserver
import news.app.core.views.onboarding.setup.notifications.availability.NotificationsAvailabilityViewModel

class NotificationsAvailabilityFragment : Fragment(R.layout.fragment_notifications_availability) {

    private lateinit var viewModel: NotificationsAvailabilityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(NotificationsAvailabilityViewModel::class.java)
        viewModel.availability.observe(this, NotificationsAvailabilityObserver(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 1 triggers a refresh; cancelled results and
        // other request codes leave the availability value untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            viewModel.refreshAvailability(requireContext())
        }
    }
}
