/*
 * Turns a page's file input into an Android activity request and carries the answer back.
 * onShowFileChooser picks an intent from the accepted types and the capture flag, records a
 * FileChooser whose callback is a Delivery, and starts the activity. The activity result later
 * calls that callback, and Delivery passes the URIs to WebView's ValueCallback only while its
 * request is still the one held in fileChooser.
 */
package app.news.core.ui.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.core.content.FileProvider

import dk.dr.nyheder.views.main.MainActivity

import timber.log.Timber

import java.io.File
import java.io.IOException

/**
 * The web app's file inputs: each opens the picker or capture app its accepted types and capture
 * flag ask for, under the request code MainActivity.onActivityResult hands the result back with.
 * The web app's console goes to the log.
 */
class WebChromeHandler(private val activity: MainActivity) : WebChromeClient() {

    interface Callback {
        fun onPickedUriResult(uri: Uri?)
        fun onUriResult(uri: Uri?)
        fun onCancel()
    }

    /** The open file request; [cameraPhotoPath] is the file a camera photo is written to. */
    class FileChooser(val callback: Callback?, val cameraPhotoPath: String?)

    var fileChooser: FileChooser? = null

    override fun onShowFileChooser(webView: WebView,
                                   filePathCallback: ValueCallback<Array<Uri>>,
                                   fileChooserParams: FileChooserParams): Boolean {
        // An earlier request that is still open is ended with null first, so the page's previous
        // input does not stay waiting.
        fileChooser?.callback?.onCancel()
        val accept = fileChooserParams.acceptTypes.joinToString(",")
        val capture = fileChooserParams.isCaptureEnabled
        var cameraPhotoPath: String? = null
        val (requestCode, intent) = when {
            accept.contains("image") && capture -> {
                val photo = try {
                    File.createTempFile("photo", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                } catch (e: IOException) {
                    Timber.e(e)
                    // Without a file for the camera to write to, the input gets null at once and
                    // no activity starts.
                    filePathCallback.onReceiveValue(null)
                    return true
                }
                cameraPhotoPath = Uri.fromFile(photo).toString()
                // The camera app writes through this content URI, which the write grant lets it
                // open; cameraPhotoPath holds the same file as a file URI.
                val output = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", photo)
                REQUEST_CAMERA_PHOTO to Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            accept.contains("image") -> REQUEST_PICK_IMAGE to pick("image/*")
            accept.contains("video") && capture -> REQUEST_CAPTURE_VIDEO to Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            accept.contains("video") -> REQUEST_PICK_VIDEO to pick("video/*")
            accept.contains("audio") && capture -> REQUEST_RECORD_AUDIO to Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
            else -> REQUEST_PICK_FILE to pick("*/*")
        }
        val chooser = FileChooser(Delivery(filePathCallback), cameraPhotoPath)
        // Stored before the activity starts, so the result can find this request.
        fileChooser = chooser
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
            // When no app handles the intent, the request ends with null, as if it were cancelled.
            chooser.callback?.onCancel()
        }
        // Returning true tells WebView that this handler answers through filePathCallback, so
        // WebView shows no chooser of its own.
        return true
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Timber.d("WebApp console: %s", consoleMessage.message())
        // Returning true marks the message as handled, so it is only logged here.
        return true
    }

    private fun pick(type: String) = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type)

    /** Hands the chosen file to the page's input once, and ends the request. */
    private inner class Delivery(private val filePathCallback: ValueCallback<Array<Uri>>) : Callback {

        override fun onPickedUriResult(uri: Uri?) {
            // A picked document is only lent to the app; keep reading it for the page's upload.
            uri?.let {
                try {
                    // This throws SecurityException when the provider offered no persistable
                    // grant; the URI is delivered anyway.
                    activity.contentResolver.takePersistableUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (e: SecurityException) {
                    Timber.d("No persistable permission for %s", it)
                }
            }
            onUriResult(uri)
        }

        override fun onUriResult(uri: Uri?) = deliver(uri?.let { arrayOf(it) })

        override fun onCancel() = deliver(null)

        private fun deliver(uris: Array<Uri>?) {
            // Only the request held in fileChooser delivers, and it clears fileChooser first, so
            // each filePathCallback receives at most one value. A superseded or finished Delivery
            // does nothing.
            if (fileChooser?.callback !== this) return
            fileChooser = null
            filePathCallback.onReceiveValue(uris)
        }
    }

    companion object {
        /**
         * Distinct codes let the activity result tell which kind of request it answers.
         */
        const val REQUEST_PICK_IMAGE = 1024
        const val REQUEST_CAPTURE_VIDEO = 1025
        const val REQUEST_CAMERA_PHOTO = 1026
        const val REQUEST_PICK_VIDEO = 1027
        const val REQUEST_RECORD_AUDIO = 1030
        const val REQUEST_PICK_FILE = 1031
    }
}
