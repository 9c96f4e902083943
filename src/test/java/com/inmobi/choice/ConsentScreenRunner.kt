/*
 * Renders the consent flow under Robolectric with native graphics on a 400 by 800 dp screen, so
 * the options screen can be read as text and seen as an image. start builds and idles the
 * activity, then looks up the options fragment's view. show walks that view tree recursively, and
 * the same view is then drawn into a bitmap of its own laid-out size.
 */
package com.inmobi.choice

import android.graphics.*
import android.os.Looper
import android.view.*
import android.widget.*
import com.inmobi.choice.presentation.ConsentActivity
import com.inmobi.choice.presentation.options.OptionsFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import java.io.File

/** The start (see README): runs the launcher activity, prints the options screen and draws it to target/options-screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class ConsentScreenRunner {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(ConsentActivity::class.java).setup().get()
        // Idling the main looper runs the pending fragment transactions, so the options fragment
        // can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentByTag(OptionsFragment.TAG)!!.requireView()
        show(screen)
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/options-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Prints each shown text, a list row on one line. */
    private fun show(view: View) {
        val children = if (view is ViewGroup) List(view.childCount) { view.getChildAt(it) } else listOf(view)
        // A group with any nested group is only descended into. A line is printed only for a group
        // whose children are all leaves, so each list row comes out as one line.
        if (children.any { it is ViewGroup }) return children.forEach { show(it) }
        val line = children.filter { it.isShown }.joinToString("  ") {
            // A switch prints as its state, another TextView as its text, and any other view as an
            // empty string.
            if (it is Switch) (if (it.isChecked) "[on]" else "[off]") else "${(it as? TextView)?.text ?: ""}"
        }
        // Rows whose shown children have no text print nothing.
        if (line.isNotBlank()) println(line.trim())
    }
}
