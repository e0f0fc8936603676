// Stand-in for the Xiaomi ad mediation SDK (no registry serves it): a loaded rewarded video. Shown,
// it plays to its end on the main thread: shown, video complete, reward, closed. Only a test's own
// call to answerNextShow makes the next show end in an ad error or a close without reward.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    private static boolean nextSkipped;
    private static MMAdError nextError;
    private RewardVideoAdInteractionListener listener;

    /** For tests: the next show ends in the error, or is skipped and closed without reward. */
    public static void answerNextShow(boolean skipped, MMAdError error) {
        nextSkipped = skipped;
        nextError = error;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final boolean skipped = nextSkipped;
        final MMAdError error = nextError;
        answerNextShow(false, null);
        final MMRewardVideoAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(ad);
                if (error != null) {
                    listener.onAdError(ad, error);
                    return;
                }
                if (skipped) {
                    listener.onAdVideoSkipped(ad);
                } else {
                    listener.onAdVideoComplete(ad);
                    listener.onAdReward(ad, new MMAdReward());
                }
                listener.onAdClosed(ad);
            }
        });
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);
    }
}
