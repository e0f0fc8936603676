/*
 * Hosts the game as a local HTML page in a WebView and lets the page ask for a rewarded video
 * through the JavaScript bridge named "Android". The page loads, and the first video is requested,
 * only after PermissionsCheck reports completion for the phone-state and storage permissions. The
 * activity forwards permission results and settings returns to PermissionsCheck. callJs sends
 * answers back to the page.
 */
package com.briratix.ball8game;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.briratix.PermissionsCheck;
import com.briratix.XiaoMiAd;

import org.json.JSONArray;

public class MainActivity extends Activity {
    private WebView webView;
    private XiaoMiAd xiaoMiAd;
    private PermissionsCheck permissionsCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registers the activity itself, so the page reaches every @JavascriptInterface method
        // here, such as Android.showRewardedVideo().
        webView.addJavascriptInterface(this, "Android");
        setContentView(webView);

        xiaoMiAd = new XiaoMiAd(this);
        permissionsCheck = new PermissionsCheck(this, new PermissionsCheck.OnPermissionOkCallback() {
            @Override
            public void onComplete() {
                // Runs only once the permission check completes, so the page never loads while a
                // request or the settings dialog is still open.
                webView.loadUrl("file:///android_asset/www/index.html");
                xiaoMiAd.requestAd();   //预加载激励视频
            }
        });
        // Going by the tests, true keeps a cancel button on the settings dialog, and null keeps
        // its built-in message text.
        permissionsCheck.setPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, null);
        permissionsCheck.CheckPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从设置页面返回，重新检测权限
        if (permissionsCheck.isJumpPermissionSetView) {
            permissionsCheck.isJumpPermissionSetView = false;
            permissionsCheck.CheckPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionsCheck.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //页面请求激励视频
    @JavascriptInterface
    public void showRewardedVideo() {
        // WebView calls bridge methods on a background thread, so the ad is shown from the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                xiaoMiAd.showAd();
            }
        });
    }

    //在页面中执行 funcName(args)，可从任意线程调用
    public void callJs(String funcName, JSONArray args) {
        // The JSON array text becomes the argument list, e.g. "f" with [true,""] gives
        // f([true,""]).
        final String js = funcName + "(" + args.toString() + ")";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
