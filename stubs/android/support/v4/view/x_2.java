/* Stand-in for the support library's empty view animator listener (ViewPropertyAnimatorListenerAdapter) under its obfuscated name x_2. */
package android.support.v4.view;

import android.view.View;

public class x_2 implements w_2 {
	@Override
	public void a(View view) {
	}

	@Override
	public void b(View view) {
	}
}
