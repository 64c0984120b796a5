/*
 * Starts MainActivity against the ApiStub server, lets it run, then draws its decor view into an
 * ARGB_8888 bitmap and writes it out as a PNG file. The main looper is idled in real-time steps so
 * that network answers from other threads are handled on screen. The result depends on the
 * configured screen size.
 */
package com.norrofen.qq

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.norrofen.qq.activity.main.MainActivity
import com.norrofen.qq.testutil.ApiStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README, "Start"): `mvn -B test -Dtest=StartApp` starts the API stand-in and the
 * app, lets it run for three seconds and saves the shown screen as target/start-screen.png. Its name
 * is outside the test patterns, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        println("API stand-in: " + ApiStub.host())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 300 rounds of a 10 ms sleep followed by a looper idle. This gives about three seconds
        // for answers to arrive and be handled.
        repeat(300) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val screen = activity.window.decorView
        // The bitmap takes the decor view's size: 360 by 640 dp at xhdpi's density of 2 gives 720
        // by 1280 pixels.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to " + file.absolutePath)
    }
}
