/* Stand-in for ironSource's RewardedVideoListener, under its obfuscated name bl.s_2:
 * A_ opened, B_ closed, a_(boolean) availability changed, a rewarded, a_(error) show failed,
 * b clicked. */
package bl;

import com.ironsource.mediationsdk.logger.b_2;
import com.ironsource.mediationsdk.model.k_2;

public interface s_2 {
    void A_();

    void B_();

    void a_(boolean available);

    void a(k_2 placement);

    void a_(b_2 error);

    void b(k_2 placement);
}
