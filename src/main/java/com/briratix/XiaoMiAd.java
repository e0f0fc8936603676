/*
 * Loads and shows a rewarded video ad for the main activity and reports the outcome to the JS side
 * through callJs. When an ad is already loaded, showAd shows it. Otherwise showAd marks a pending
 * show, starts a 10-second timeout and requests a load; the load listener then shows the ad if the
 * show is still pending, or reports the error. The loaded ad is cleared after it closes or fails,
 * so the next show loads again.
 */
package com.briratix;

import androidx.lifecycle.MutableLiveData;

import com.briratix.ball8game.MainActivity;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class XiaoMiAd {
    private static String AD_TAG_ID = "YOUR_AD_TAG_ID";  //广告id
    /**
     * Holds the loaded ad until it is shown; null means showAd must load first.
     * MutableLiveData.setValue must be called on the main thread.
     */
    private MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    /**
     * True from the start of a load until either load callback runs. A second requestAd call
     * during that time returns without starting another load.
     */
    private boolean _isReqAd = false;

    private MainActivity mActivity;

    public XiaoMiAd(MainActivity _mainActivity){
        this.mActivity = _mainActivity;
    }

    public void requestAd(){
        if(_isReqAd){
            return;
        }
        _isReqAd = true;

        // Portrait 1080x1920 configuration with deeplinks enabled and the activity set as host for
        // the video.
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.supportDeeplink = true;
        mAdConfig.imageHeight = 1920;
        mAdConfig.imageWidth = 1080;
        mAdConfig.viewWidth = 1080;
        mAdConfig.viewHeight = 1920;
        mAdConfig.rewardCount = 0;
        mAdConfig.rewardName = "金币";
        mAdConfig.userId = "";
        mAdConfig.setRewardVideoActivity(this.mActivity);
        // Creates a new loader for each request, bound to the application context and the ad tag
        // id.
        MMAdRewardVideo mRewardVideoAd = new MMAdRewardVideo(this.mActivity.getApplication(), AD_TAG_ID);
        mRewardVideoAd.onCreate();
        mRewardVideoAd.load(mAdConfig, mRewardVideoAdListener);
    }

    private MMAdRewardVideo.RewardVideoAdListener mRewardVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
            // Stopping the timer first changes outtimeTimer, so a timeout task that is already
            // queued returns without acting.
            stopOutTimer();

            _isReqAd = false;
            if (ad != null) {
                mAd.setValue(ad);

                if (_isLoadCompleteShowAd)
                {
                    _isLoadCompleteShowAd = false;

                    showAd();
                }
            } else {
                // A null ad is stored as a load error. A pending show is answered with false; with
                // no pending show, the error is only stored.
                mAdError.setValue(new MMAdError(-100));
                if (_isLoadCompleteShowAd)
                {
                    _isLoadCompleteShowAd = false;

                    sendMsgToJs(false, mAdError.getValue().errorMessage);
                }
            }
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError adError) {
            stopOutTimer();

            _isReqAd = false;
            mAdError.setValue(adError);
            if (_isLoadCompleteShowAd)
            {
                _isLoadCompleteShowAd = false;

                // Falls back to a fixed Chinese message when the SDK message is null or empty.
                String msg = (adError.errorMessage == null || adError.errorMessage.equals("") ) ? "加载失败，请稍后再试。" : adError.errorMessage;
                sendMsgToJs(false, msg);
            }
        }
    };


    /**
     * Timer for the show that is currently pending; null when no show is waiting.
     */
    private Timer outtimeTimer = null;  //超时计时器
    private void stopOutTimer(){
        if (this.outtimeTimer != null) {
            this.outtimeTimer.cancel();
            this.outtimeTimer = null;
        }
    }

    private void outtimeHandle(){
        this.stopOutTimer();
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After 10000 ms (10 s), on the main thread like the load callbacks; a load
                        // that stopped this timer first wins. Clearing the flag means a late load
                        // only caches the ad instead of showing it.
                        if (outtimeTimer != timer) {
                            return;
                        }
                        _isLoadCompleteShowAd = false;
                        JSONArray args = new JSONArray();
                        mActivity.callJs("NativeCordovaUtils.showRewardedOuttime", args);
                    }
                });
            }
        };
        this.outtimeTimer = timer;
        // The timer runs on its own background thread, which is why the task hops to the UI thread
        // through runOnUiThread.
        this.outtimeTimer.schedule(task, 10000);
    }

    /**
     * True while showAd waits for a load to finish.
     */
    private boolean _isLoadCompleteShowAd = false;
    /**
     * Set when the ad reports a reward, and read when the ad closes.
     */
    private boolean _isGetAward = false;
    public void showAd(){
        // Cancels a timeout left by an earlier pending show.
        this.stopOutTimer();

        if(mAd.getValue() == null){
            //广告未加载，加载完成后再显示
            this._isLoadCompleteShowAd = true;
            // The timeout starts before the load, so a slow load still gets answered. If a load is
            // already running, requestAd returns early and that load completes the show.
            this.outtimeHandle();
            this.requestAd();
            return;
        }

        _isLoadCompleteShowAd = false;
        mAd.getValue().setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mobvistaRewardVideoAd) {

            }

            @Override
            public void onAdClicked(MMRewardVideoAd mobvistaRewardVideoAd) {

            }

            @Override
            public void onAdReward(MMRewardVideoAd mobvistaRewardVideoAd, MMAdReward mobvistaReward) {
                _isGetAward = true;
            }

            @Override
            public void onAdError(MMRewardVideoAd mobvistaRewardVideoAd, MMAdError mobvistaAdError) {
                //错误，销毁
                mAd.setValue(null);
                sendMsgToJs(false, mobvistaAdError.errorMessage);
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mobvistaRewardVideoAd) {
                //广告关闭，将是否获得奖励通知JS
                mAd.setValue(null);
                // A reward followed by a close sends [true, ""]; a close without a reward sends
                // [false, ""].
                if(_isGetAward){
                    sendMsgToJs(true, "");
                }else{
                    sendMsgToJs(false, "");
                }
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mobvistaRewardVideoAd) {

            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mobvistaRewardVideoAd) {

            }
        });
        // Reset just before showing, so a reward from an earlier show does not carry over.
        _isGetAward = false;
        mAd.getValue().showAd(this.mActivity);
    }

    /**
     * Arguments are the flag and then the message, and the message is left out when it is null.
     */
    private void sendMsgToJs(Boolean isOK, String msg){
        JSONArray args = new JSONArray();
        args.put(isOK);
        if(msg != null){
            args.put(msg);
        }
        mActivity.callJs("NativeCordovaUtils.showRewardedVideoRet", args);
    }
}
