/*
 * Starts the instance ID service with the token refresh action and checks that Batch then holds
 * the current Firebase token.
 */
package dk.dr.nyheder.service

import android.content.Intent

import com.batch.android.Batch
import com.google.firebase.iid.FirebaseInstanceId

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FCMInstanceIdServiceTest {

    @Test
    fun tokenRefreshHandsTheNewTokenToThePushService() {
        // The token is cleared first so that an earlier value cannot satisfy the check.
        Batch.Push.setRegistrationToken(null)

        Robolectric.buildService(FCMInstanceIdService::class.java, Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create()
                .startCommand(0, 1)

        assertEquals(FirebaseInstanceId.getInstance().token, Batch.Push.getRegistrationToken())
    }
}
