/*
 * Runs a runtime-permission flow for an Activity. The caller passes the required permissions to
 * setPermissions, calls CheckPermissions to ask for the ones not yet granted, and forwards the
 * Activity's permission result into onRequestPermissionsResult. A shared map marks each permission
 * as skippable or not; permissions passed to setPermissions become non-skippable, and the five
 * preloaded ones stay skippable unless they are listed. After a result, each returned permission
 * is stored as asked. A non-skippable denial that had been asked before opens one dialog that
 * links to the app's settings page.
 */
package com.briratix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.briratix.ball8game.PublicDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Decides whether to run the completion callback. It fires when every non-skippable permission is
 * granted, or (cancel path, first-time denials) once every listed permission has been asked at
 * least once or is granted. Whether a permission was asked is stored in the "gameData" share
 * data under the permission name; an empty string means never asked.
 */
public class PermissionsCheck {
    /**
     * Request code used for every request. onRequestPermissionsResult ignores results that carry
     * any other code, so the host Activity can forward all of its results here.
     */
    public static final int PERMISSION_REQUEST_CODE = 99;

    private Activity context;
    private OnPermissionOkCallback onComplete;
    private String[] permissions = {};
    /**
     * Permissions missing from the map count as skippable at every lookup. Nothing resets an entry
     * once setPermissions sets it to false.
     */
    private HashMap<String, Boolean> isCanJumpDic;  //指定权限是否可跳过，默认可跳过
    private Boolean isCanCancel = false;    //是否可取消
    /**
     * When null, the dialog uses a built-in message in Chinese or English.
     */
    private String juJueTip = null;     //提示
    /**
     * Not null while the settings dialog is open. showJumpToPermissionSetDialog does nothing in
     * that case, so several denials in one result open only one dialog.
     */
    private AlertDialog permissionDialog;
    /**
     * Set by setPermissions. When true, a first-time denial of a non-skippable permission is
     * counted and completion goes through checkAllPermissionsRequested instead of the settings
     * dialog.
     */
    private boolean isMainReq = false;      //是否主动请求权限
    /**
     * Cleared each time the dialog is about to be shown, and set only when the user taps the
     * settings button. It is public so the host can read it after the user comes back from
     * settings.
     */
    public boolean isJumpPermissionSetView = false;  //是否已跳转到了设置页面去了

    /**
     * Location, storage and phone-state permissions are preloaded as skippable. They change only
     * if they are later passed to setPermissions.
     */
    public PermissionsCheck(Activity context, OnPermissionOkCallback onComplete) {
        this.context = context;
        this.onComplete = onComplete;
        isCanJumpDic = new HashMap<String, Boolean>();
        isCanJumpDic.put(Manifest.permission.ACCESS_FINE_LOCATION, true);
        isCanJumpDic.put(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        isCanJumpDic.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        isCanJumpDic.put(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        isCanJumpDic.put(Manifest.permission.READ_PHONE_STATE, true);
    }

    /*
    设置需要检测的权限
    isCanCancel:提示框是否可取消，默认为false
    juJueTip:提示语
     */
    public void setPermissions(String[] _permissions, Boolean _isCanCancel, String _juJueTip) {
        // The array is kept and read again by every check, so setPermissions must run before
        // CheckPermissions. Before that call, permissions is empty and CheckPermissions fires the
        // callback at once.
        this.permissions = _permissions;
        this.isCanCancel = _isCanCancel;
        this.juJueTip = _juJueTip;
        isMainReq = true;
        //这些权限不可跳过
        for (String item : _permissions
        ) {
            // Overrides the default true for any of the five preloaded permissions that also
            // appear in the list.
            isCanJumpDic.put(item, false);
        }
    }

    //检测权限
    public void CheckPermissions() {
        // Runtime permissions start at API 23. On older versions the callback fires without any
        // request.
        if (Build.VERSION.SDK_INT >= 23) {

            List<String> mPermissionList = new ArrayList<String>();
            boolean isCanJump;
            for (int i = 0; i < permissions.length; i++) {
                // The asked state comes from stored share data, so it survives an app restart.
                String isRequested = FileUtils.getShareData(context, "gameData", permissions[i]);
                isCanJump = true;
                if (isCanJumpDic.containsKey(permissions[i])) {
                    isCanJump = isCanJumpDic.get(permissions[i]);
                }
                // A permission is queued when it is not granted and either has never been asked or
                // cannot be skipped. A skippable permission that was already asked is not asked
                // again.
                if (isRequested.equals("") || isCanJump == false) { //没有申请过，或不可跳过
                    if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {//如果没有被授权
                        mPermissionList.add(permissions[i]);
                    }
                }
            }

            // An empty queue means nothing is left to ask for, so completion fires here and no
            // system dialog is shown.
            if (mPermissionList.size() > 0) {
                String[] requestPN = new String[mPermissionList.size()];
                mPermissionList.toArray(requestPN);
                startRequestPermission(requestPN);
            } else {
                if(this.onComplete != null){
                    this.onComplete.onComplete();
                }
            }
        } else {
            //旧版本不需要申请权限，直接回调
            if(this.onComplete != null){
                this.onComplete.onComplete();
            }
        }
    }

    //发起权限请求
    private void startRequestPermission(String[] permissionGroup) {
        // The system replies asynchronously through the Activity, which must pass the reply into
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(context, permissionGroup, PERMISSION_REQUEST_CODE);
    }

    //显示权限设置提示框
    private void showJumpToPermissionSetDialog(String permission) {
        // PublicDef.isZh chooses Chinese or English for the title, message and buttons.
        Boolean isEn = !PublicDef.isZh();

        isJumpPermissionSetView = false;
        if (this.permissionDialog == null) {
            String juJueTip = this.juJueTip;
            if (juJueTip == null) {
                juJueTip = isEn ? "Because you choose to prohibit authorization and you are not prompted, some functions will not work normally, you need to go to the settings page to manually authorize." : "由于您选择了禁止授权，导致部分功能无法正常使用，需要到设置页面手动授权。";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context).
                    setTitle(isEn ? "Permission settings" : "权限设置").
                    setMessage(juJueTip).

                    setPositiveButton(isEn ? "confirm" : "前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings, where the user can
                            // grant permissions by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            context.startActivity(intent);
                            isJumpPermissionSetView = true;
                            dialog.dismiss();
                            // Clearing the field lets a later denial show the dialog again.
                            permissionDialog = null;
                        }
                    });
            if (this.isCanCancel) {
                builder.setNegativeButton(isEn ? "cancel" : "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionDialog = null;
                        // Completion here needs every permission to have been asked or granted, not
                        // every one granted.
                        // Denying a non-skippable permission and cancelling can still complete.
                        checkAllPermissionsRequested();
                    }
                });
                builder.setCancelable(true);
                // A back press or a touch outside the dialog takes the same path as the cancel
                // button, with the same looser completion rule.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        permissionDialog = null;
                        checkAllPermissionsRequested();
                    }
                });
                this.permissionDialog = builder.show();
                this.permissionDialog.setCanceledOnTouchOutside(true);
            } else {
                // Without a cancel option the only way out is the settings button, and this dialog
                // never fires the callback itself.
                builder.setCancelable(false);
                this.permissionDialog = builder.show();
                this.permissionDialog.setCanceledOnTouchOutside(false);
            }

        }
    }

    //权限回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored entirely.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            int i = 0;
            String isRequested = "";
            int mjumpCount=0;
            // Here permissions is the parameter, which hides the field, so the loop walks only
            // what the system returned, reading grantResults at the same index.
            for (i = 0; i < permissions.length; i++) {
                boolean isCanJump = true;
                if (isCanJumpDic.containsKey(permissions[i])) {
                    isCanJump = isCanJumpDic.get(permissions[i]);
                }
                // A denied skippable permission is recorded as asked but triggers nothing else.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {  //拒绝状态
                    if (isCanJump == false) {
                        // Example: a non-skippable permission is denied for the first time after
                        // setPermissions, so mjumpCount becomes 1. If it is denied again in a
                        // later request, it is already stored as asked and the settings dialog
                        // opens.
                        if(isMainReq){
                            isRequested = FileUtils.getShareData(context, "gameData", permissions[i]);
                            if(isRequested.equals("")){
                                //没申请过
                                mjumpCount++;
                            }else{  //申请过，提示到设置页面开启权限
                                delayReqPermission(permissions[i]);
                            }
                        }else{
                            delayReqPermission(permissions[i]);
                        }
                    }
                }
                //记录该权限已申请过
                FileUtils.saveShareData(context, "gameData", permissions[i], "true");
            }
            // Example: [CAMERA, LOCATION] are listed, LOCATION was granted earlier and never
            // asked, and CAMERA is denied for the first time. checkAllPermissionsRequested then
            // finds CAMERA stored as asked and LOCATION granted, so the callback fires even though
            // CAMERA was denied.
            if(mjumpCount>0){
                checkAllPermissionsRequested();
            }else{
                checkAllPermissions();
            }
        }
    }

    //检查权限
    private void checkAllPermissions() {
        // Only non-skippable permissions have to be granted. The scan stops at the first one that
        // is not granted.
        boolean isAllOK = true;
        for (int k = 0; k < permissions.length; k++) {
            boolean isCanJump = true;
            if (this.isCanJumpDic.containsKey(permissions[k])) {
                isCanJump = this.isCanJumpDic.get(permissions[k]);
            }
            if (isCanJump == false) {
                if (ContextCompat.checkSelfPermission(this.context, this.permissions[k]) != PackageManager.PERMISSION_GRANTED) {//如果没有被授权
                    isAllOK = false;
                    break;
                }
            }
        }
        if (isAllOK) {
            // Closes any settings dialog still open from an earlier round before completing.
            if (this.permissionDialog != null) {
                this.permissionDialog.dismiss();
                this.permissionDialog = null;
            }
            if(this.onComplete != null){
                this.onComplete.onComplete();
            }
        }
    }

    //检查所有权限都请求过了，则调用回调。用于取消按钮使用。
    private void checkAllPermissionsRequested() {
        boolean isAllOK = true;
        for (int k = 0; k < permissions.length; k++) {
            String isRequested = FileUtils.getShareData(context, "gameData", permissions[k]);
            // A permission granted before it was ever asked is never requested, so it counts too.
            if (isRequested.equals("") && ContextCompat.checkSelfPermission(context, permissions[k]) != PackageManager.PERMISSION_GRANTED) {   //没有申请过
                isAllOK = false;
            }
        }
        // When this check fails, nothing fires and the flow waits for another CheckPermissions
        // call.
        if (isAllOK) {
            if(this.onComplete != null){
                this.onComplete.onComplete();
            }
        }
    }

    /*
    回调。当授权完成后触发
     */
    public interface OnPermissionOkCallback {
        /**
         * Can run more than once on one object, because every check that passes calls it.
         */
        void onComplete();
    }

    //检查权限是否可再次弹出，true可弹出,false不可弹出
    private boolean checkPermissionIsCanTip(String permissionName) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permissionName)) {
            return false;
        } else {
            return true;
        }
    }

    //延迟请求权限（打开设置页面）
    private void delayReqPermission(String permissionName) {
        //提示条，显示需要打开权限的设置页面
        showJumpToPermissionSetDialog(permissionName);
    }
}
