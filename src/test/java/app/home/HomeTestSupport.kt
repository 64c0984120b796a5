/*
 * Shared helpers for the home tests. start builds and records activities, and host adds a fragment
 * to a fresh one. closeAll tears down everything recorded, and idleUntil pumps the main looper
 * until a condition holds.
 */
package app.home

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.norrofen.qq.testutil.ApiStub
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Top-level, so the list spans every test in the run; closeAll empties it after each one.
 */
private val started = mutableListOf<ActivityController<*>>()

/** Starts an activity with the API answered by the stand-in. */
fun <A : Activity> start(type: Class<A>): A {
    ApiStub.host()
    return Robolectric.buildActivity(type).also { started.add(it) }.setup().get()
}

/** Closes what start() opened, so its fragments leave the EventBus. */
fun closeAll() {
    // Takes each activity through pause, stop and destroy, in that order.
    started.forEach { it.pause().stop().destroy() }
    started.clear()
}

fun <T : Fragment> host(fragment: T): Pair<FragmentActivity, T> {
    val activity = start(FragmentActivity::class.java)
    // commitNow makes the fragment's view exist when host returns.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity to fragment
}

/** Runs the main looper (and lets the network thread work) until done() holds. */
fun idleUntil(done: () -> Boolean) {
    // At most 500 rounds, each with 10 ms of real sleep for background threads and 10 ms of looper
    // time. done is checked first, so a condition that already holds advances nothing.
    repeat(500) {
        if (done()) return
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
    fail("timed out")
}
