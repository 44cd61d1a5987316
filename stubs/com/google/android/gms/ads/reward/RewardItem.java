/* Stand-in for Google Mobile Ads' RewardItem: the reward of a watched video (no member is read). */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
