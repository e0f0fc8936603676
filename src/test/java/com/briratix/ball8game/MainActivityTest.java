/*
 * Drives MainActivity under Robolectric through its permission flow and its rewarded-video bridge.
 * It checks which URL the WebView loads, which permissions are requested, which dialog appears and
 * what JavaScript reaches the page. Each test scripts ad outcomes with answerNextLoad and
 * answerNextShow before the call they affect. The "gameData" preferences record which permissions
 * were asked before, and this decides between a system request and the settings dialog. Posted
 * main-looper work runs only when a test idles the looper.
 */
package com.briratix.ball8game;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.briratix.PermissionsCheck;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Same order as MainActivity passes to setPermissions, which assertArrayEquals relies on.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    private static final String PAGE = "file:///android_asset/www/index.html";
    /**
     * Page function that receives the video result as [success, message].
     */
    private static final String RET = "NativeCordovaUtils.showRewardedVideoRet";

    private ActivityController<MainActivity> controller;

    @Before
    public void plainAdAnswers() {
        MMAdRewardVideo.answerNextLoad(0, false, null);
        MMRewardVideoAd.answerNextShow(false, null);
    }

    private MainActivity start() {
        // setup runs create, start and resume; the following idle then delivers any posted ad
        // answer.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs the main-looper tasks already due, such as runOnUiThread work and posted ad
        // answers; delayed tasks need idleFor or real time to pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    private static SharedPreferences gameData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gameData", 0);
    }

    /** Both permissions marked as asked, as an earlier start of the app leaves them. */
    private static void askedBefore() {
        // commit writes synchronously, so the marks exist before the activity checks permissions.
        gameData().edit().putString(READ_PHONE_STATE, "true").putString(WRITE_EXTERNAL_STORAGE, "true").commit();
    }

    private static ShadowWebView web(MainActivity activity) {
        // The WebView is the only child of the content view, because onCreate passes it straight
        // to setContentView.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0));
    }

    /** The page asks for the rewarded video; returns what was evaluated in the page. */
    private static String showRewardedVideo(MainActivity activity) {
        ((MainActivity) web(activity).getJavascriptInterface("Android")).showRewardedVideo();
        // Showing goes through runOnUiThread and posted ad callbacks, and nothing reaches the page
        // until they run.
        idle();
        // Null when nothing has been evaluated yet.
        return web(activity).getLastEvaluatedJavascript();
    }

    /**
     * With both permissions marked as asked, a denial opens the settings dialog instead of
     * completing.
     */
    private AlertDialog denyAgain() {
        askedBefore();
        MainActivity activity = start();
        activity.onRequestPermissionsResult(PermissionsCheck.PERMISSION_REQUEST_CODE, PERMISSIONS, DENIED);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startsWithEveryPermissionGranted() throws Exception {
        grant();
        MainActivity activity = start();
        // Nothing is requested when every permission is already granted.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
        // Throws if the page file is missing from the assets.
        activity.getAssets().open("www/index.html").close();
    }

    @Test
    public void firstTimeDenialCompletesAndIsRemembered() {
        MainActivity activity = start();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same value as PermissionsCheck.PERMISSION_REQUEST_CODE, which the other tests pass.
        assertEquals(99, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The page waits while the request is pending.
        assertNull(web(activity).getLastLoadedUrl());

        // A first denial still completes, and each permission is marked "true" so a later denial
        // leads to the dialog.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, DENIED);
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("true", gameData().getString(READ_PHONE_STATE, ""));
        assertEquals("true", gameData().getString(WRITE_EXTERNAL_STORAGE, ""));
    }

    @Test
    public void permissionGrantedBeforeItWasAskedDoesNotBlockAFirstTimeDenial() {
        // Only the missing permission is requested, and denying it completes because it was never
        // asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        MainActivity activity = start();
        String[] asked = {WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(PermissionsCheck.PERMISSION_REQUEST_CODE, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
    }

    @Test
    public void deniedAgainOpensSettingsAndCompletesOnceGranted() {
        AlertDialog dialog = denyAgain();
        MainActivity activity = controller.get();
        assertEquals("Permission settings", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Because you choose to prohibit"));

        // Clears the queue, so the next started activity is the one the positive button launches.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page for this app's own package.
        assertEquals("package:com.briratix.ball8game", settings.getDataString());
        assertNull(web(activity).getLastLoadedUrl());

        grant();
        // Resuming after the settings jump re-runs the check, and now that both are granted the
        // page loads.
        controller.pause().resume();
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void dialogIsChineseOnAChineseDevice() {
        AlertDialog dialog = denyAgain();
        assertEquals("权限设置", shadowOf(dialog).getTitle());
        assertEquals("前往", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void cancelButtonCompletesOnceEveryPermissionWasAsked() {
        AlertDialog dialog = denyAgain();
        // Cancelling completes here because every permission had already been asked once.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(PAGE, web(controller.get()).getLastLoadedUrl());
    }

    @Test
    public void dialogThatCannotBeCancelledDoesNotComplete() {
        askedBefore();
        MainActivity activity = start();
        final boolean[] completed = {false};
        // A separate check with its own flag, so completion can be seen without the activity's
        // callback.
        PermissionsCheck check = new PermissionsCheck(activity, new PermissionsCheck.OnPermissionOkCallback() {
            @Override
            public void onComplete() {
                completed[0] = true;
            }
        });
        // false hides the cancel button, and "tip" replaces the default message.
        check.setPermissions(PERMISSIONS, false, "tip");
        check.CheckPermissions();
        check.onRequestPermissionsResult(PermissionsCheck.PERMISSION_REQUEST_CODE, PERMISSIONS, DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("tip", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Back neither dismisses the dialog nor completes the check.
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());
        assertFalse(completed[0]);
    }

    @Test
    public void rewardedVideoAskedByThePageReportsTheReward() {
        grant();
        MainActivity activity = start();
        // The preload from start has already answered, so the show uses that ad at once; this slow
        // answer applies only to a later load.
        MMAdRewardVideo.answerNextLoad(60000, false, null);   // only the preloaded ad can be shown in time
        assertEquals(RET + "([true,\"\"])", showRewardedVideo(activity));
    }

    @Test
    public void showWithNothingLoadedLoadsThenShows() {
        // Without grants the page never loaded and nothing was preloaded, so the show loads first;
        // the default immediate answer lets one idle finish both.
        MainActivity activity = start();
        assertNull(web(activity).getLastLoadedUrl());
        assertEquals(RET + "([true,\"\"])", showRewardedVideo(activity));
    }

    @Test
    public void noLoadWithinTenSecondsTimesOutAndKeepsTheLateAd() throws Exception {
        MainActivity activity = start();
        MMAdRewardVideo.answerNextLoad(20000, false, null);
        assertNull(showRewardedVideo(activity));
        // A real sleep past the ten-second limit, then idle delivers the timeout call with no
        // arguments.
        Thread.sleep(10500);
        idle();
        String outtime = "NativeCordovaUtils.showRewardedOuttime([])";
        assertEquals(outtime, web(activity).getLastEvaluatedJavascript());
        // Advancing 20 seconds delivers the late ad without evaluating anything new in the page;
        // the next show then uses it at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(outtime, web(activity).getLastEvaluatedJavascript());
        assertEquals(RET + "([true,\"\"])", showRewardedVideo(activity));
    }

    @Test
    public void preloadKeepsOneLoadInFlight() {
        grant();
        MMAdRewardVideo.answerNextLoad(1000, false, null);
        MainActivity activity = start();
        // A second load would take the default immediate answer and evaluate RET here, so null
        // proves the show waits on the one load in flight.
        assertNull(showRewardedVideo(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the single preload answers and the ad plays to its reward.
        assertEquals(RET + "([true,\"\"])", web(activity).getLastEvaluatedJavascript());
    }

    private static MMAdError error(String message) {
        // Code -1, with the message replaced by the given text.
        MMAdError error = new MMAdError(-1);
        error.errorMessage = message;
        return error;
    }

    @Test
    public void loadFailuresReachThePage() {
        MainActivity activity = start();
        MMAdRewardVideo.answerNextLoad(0, false, error("no fill"));
        assertEquals(RET + "([false,\"no fill\"])", showRewardedVideo(activity));
        MMAdRewardVideo.answerNextLoad(0, false, error(""));
        // An empty error message is replaced by a fixed fallback text.
        assertEquals(RET + "([false,\"加载失败，请稍后再试。\"])", showRewardedVideo(activity));
        MMAdRewardVideo.answerNextLoad(0, true, null);
        // A load that answers with a null ad reports the message of an error with code -100.
        assertEquals(RET + "([false,\"" + new MMAdError(-100).errorMessage + "\"])", showRewardedVideo(activity));
    }

    @Test
    public void showFailuresReachThePage() {
        grant();
        MainActivity activity = start();
        MMRewardVideoAd.answerNextShow(false, error("broken"));
        // A show error reaches the page with its own message.
        assertEquals(RET + "([false,\"broken\"])", showRewardedVideo(activity));
        MMRewardVideoAd.answerNextShow(true, null);
        // A skipped video closes without a reward and reports false with an empty message.
        assertEquals(RET + "([false,\"\"])", showRewardedVideo(activity));
    }
}
