/* Stand-in for ironSource's InterstitialListener, under its obfuscated name bl.j_2:
 * a() ready, a(error) load failed, b opened, c closed, d show succeeded, b_ show failed,
 * e clicked. */
package bl;

import com.ironsource.mediationsdk.logger.b_2;

public interface j_2 {
    void a();

    void a(b_2 error);

    void b();

    void c();

    void d();

    void b_(b_2 error);

    void e();
}
