package dk.dr.nyheder.views.debug

import android.os.Bundle
import android.os.Process
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.io.IOException

/** Staging builds' debug screen: shows this app's log as the device keeps it. */
class DebugLoggingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val logView = TextView(this).apply { setTextIsSelectable(true) }
        setContentView(ScrollView(this).apply { addView(logView) })
        logView.text = try {
            Runtime.getRuntime().exec(arrayOf("logcat", "-d", "--pid=${Process.myPid()}"))
                    .inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            e.toString()
        }
    }
}
