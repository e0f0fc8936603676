// Stand-in for the Xiaomi ad mediation SDK (no registry serves it): the load settings XiaoMiAd sets.
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageHeight;
    public int imageWidth;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    public String rewardName;
    public String userId;

    public void setRewardVideoActivity(Activity activity) {
    }
}
