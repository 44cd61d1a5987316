/* Stand-in for the support library's view animator listener (ViewPropertyAnimatorListener) under its obfuscated name w_2. */
package android.support.v4.view;

import android.view.View;

public interface w_2 {
	void a(View view);

	void b(View view);
}
