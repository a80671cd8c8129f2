package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File

/**
 * Prints the texts an activity's window shows, in layout order, and draws the window into a PNG.
 * Run it from a class under @GraphicsMode(NATIVE), so that the drawing is real.
 */
object ScreenDump {
    fun dump(activity: Activity, png: File) = dump(activity.window.decorView, png)

    /** The same for a window's root view, such as a dialog's. */
    fun dump(root: View, png: File) {
        visibleTexts(root).forEach { println("  $it") }
        // createBitmap throws on a zero width or height, as a view that was never laid out has. At
        // least 1x1 is always drawn.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screen drawn to $png)")
    }

    fun visibleTexts(view: View): List<String> = when {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        !view.isShown -> emptyList()
        // Null and blank texts are dropped, so empty labels print no lines.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
