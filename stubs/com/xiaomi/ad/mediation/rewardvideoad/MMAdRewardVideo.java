// Stand-in for the Xiaomi ad mediation SDK (no registry serves it): loads a rewarded video without
// any ad service. A load answers on the main thread with a loaded ad; only a test's own call to
// answerNextLoad makes the next load answer otherwise, or later.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    private static long nextDelayMillis;
    private static boolean nextNullAd;
    private static MMAdError nextError;

    /** For tests: the next load answers after the delay, with the error, a null ad or else a loaded ad. */
    public static void answerNextLoad(long delayMillis, boolean nullAd, MMAdError error) {
        nextDelayMillis = delayMillis;
        nextNullAd = nullAd;
        nextError = error;
    }

    public MMAdRewardVideo(Context context, String tagId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        final boolean nullAd = nextNullAd;
        final MMAdError error = nextError;
        long delayMillis = nextDelayMillis;
        answerNextLoad(0, false, null);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onRewardVideoAdLoadError(error);
                } else {
                    listener.onRewardVideoAdLoaded(nullAd ? null : new MMRewardVideoAd());
                }
            }
        }, delayMillis);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
