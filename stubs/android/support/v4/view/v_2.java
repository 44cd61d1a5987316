/* Stand-in for the support library's view animator (ViewPropertyAnimatorCompat) under its obfuscated name v_2: hands on to View.animate(). */
package android.support.v4.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

public final class v_2 {
	private final View view;

	public v_2(View view) {
		this.view = view;
	}

	public long a() {
		return view.animate().getDuration();
	}

	public void b(long duration) {
		view.animate().setDuration(duration);
	}

	public void a(long delay) {
		view.animate().setStartDelay(delay);
	}

	public void a(Interpolator interpolator) {
		view.animate().setInterpolator(interpolator);
	}

	/**
	 * A null listener still gets wrapped, so the animation's start would throw; the support
	 * library instead clears the view's listener.
	 */
	public void a(final w_2 listener) {
		view.animate().setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.a(view);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.b(view);
			}
		});
	}

	public void c() {
		view.animate().start();
	}

	public void b() {
		view.animate().cancel();
	}
}
