/*
 * Exercises AnimatorSet, which chains per-view animators, against Robolectric's paused
 * choreographer, so frames advance only through idle(). Each test builds views whose own animator
 * already targets alpha 0, wraps them, starts the set, and then reads the shared log and the
 * views' alpha as simulated time passes.
 */
package animation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.v_2;
import android.support.v4.view.w_2;
import android.view.View;
import android.view.animation.LinearInterpolator;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AnimatorSetTest {
	/**
	 * Letters appended by the listener below, so the order in which its callbacks fired can be
	 * compared as a string.
	 */
	final StringBuilder log = new StringBuilder();
	final w_2 listener = new w_2() {
		public void a(View v) { log.append('a'); }
		public void b(View v) { log.append('b'); }
	};

	@Before
	public void pauseFrames() { // frames then run only as the clock advances
		ShadowChoreographer.setPaused(true);
	}

	static View view() {
		View v = new View(RuntimeEnvironment.getApplication());
		v.animate().alpha(0f);
		return v;
	}

	/**
	 * Advances the main looper in 10 ms steps so each step can run a frame; idle(90) makes 9
	 * steps, and a value not divisible by 10 rounds up, e.g. idle(95) makes 10.
	 */
	static void idle(long ms) {
		for (long t = 0; t < ms; t += 10) { // a frame at every step
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	@Test
	public void runsThenEndsOnceAndRestarts() {
		View x = view(), y = view();
		v_2 first = new v_2(x);
		first.b(300);
		LinearInterpolator in = new LinearInterpolator();
		AnimatorSet set = new AnimatorSet().setStartDelay(100).setInterpolator(in).setListener(listener)
				.then(first, new v_2(y));
		assertEquals(300, y.animate().getDuration());
		set.start();
		assertEquals(100, x.animate().getStartDelay());
		assertSame(in, y.animate().getInterpolator());
		// These calls come after start(); the assertions here and on the restart below expect them
		// to leave the animator list at two and the delay and listener unchanged.
		set.add(new v_2(view())).setStartDelay(0).setListener(null);
		assertEquals(2, set.animators.size());
		// 90 ms is still inside the 100 ms start delay, so nothing has fired yet.
		idle(90);
		assertEquals("", log.toString());
		// 250 ms in total: past the delay, so x is part way through its fade.
		idle(160);
		assertEquals("a", log.toString());
		assertTrue(x.getAlpha() > 0 && x.getAlpha() < 1);
		idle(300);
		assertEquals("ab", log.toString());
		assertEquals(0f, y.getAlpha(), 0f);
		// The first run left y at alpha 0, so it is reset and its fade re-targeted before the
		// second start.
		y.setAlpha(1f);
		y.animate().alpha(0f);
		set.start();
		assertEquals(100, y.animate().getStartDelay());
		idle(600);
		assertEquals("abab", log.toString());
		assertEquals(0f, y.getAlpha(), 0f);
	}

	@Test
	public void cancelStopsEveryAnimator() {
		View x = view(), y = view();
		AnimatorSet set = new AnimatorSet().add(new v_2(x)).add(new v_2(y));
		set.start();
		idle(100);
		set.cancel();
		// The cancelled fades must stay near where they stopped instead of finishing at 0.
		idle(1000);
		assertTrue(x.getAlpha() > 0.5f && y.getAlpha() > 0.5f);
	}
}
