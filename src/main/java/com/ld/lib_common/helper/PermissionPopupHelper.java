/*
 * Lazily created singleton that owns the permission explain popup and the go-to-settings popup,
 * both built on the application context. The explain popup is cached and reused until
 * dismissExplainPopup drops it. A new settings popup is built on every call, and its dismissal
 * also dismisses the explain popup. Confirming on the settings popup runs the optional callback,
 * then opens the system permission page for the given permissions through XXPermissions.
 */
package com.ld.lib_common.helper;

import com.hjq.permissions.XXPermissions;
import com.ld.lib_common.application.PlayGameApplication;
import com.ld.lib_common.bean.PopPermission;
import com.ld.lib_common.popup.PermissionExplainPopup;
import com.ld.lib_common.popup.SettingPermissionPopup;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class PermissionPopupHelper {
    private static PermissionPopupHelper instance;
    
    private PermissionExplainPopup explainPopup;
    private SettingPermissionPopup settingPopup;
    
    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized PermissionPopupHelper getInstance() {
        if (instance == null) {
            instance = new PermissionPopupHelper();
        }
        return instance;
    }
    
    public void showExplainPopup(PopPermission popPermission) {

        // Reuses the cached popup and only swaps in the new permission before showing.
        if (explainPopup == null) {
            explainPopup = new PermissionExplainPopup(PlayGameApplication.getContext());
        }
        explainPopup.setPermission(popPermission);
        explainPopup.showPopupWindow();
    }
    
    public void dismissExplainPopup() {
        // The reference is dropped only when the popup is showing; a hidden popup stays cached for
        // reuse.
        if (explainPopup != null && explainPopup.isShowing()) {
            explainPopup.dismiss(false);
            explainPopup = null;
        }
    }
    
    public void showSettingPopup(PopPermission pop, List<String> permission, String title) {
        showSettingPopupWithCallback(pop, permission, title, null);
    }
    
    public void showSettingPopupWithCallback(PopPermission pop, List<String> permission, String title, SettingCallback callback) {

        // A fresh popup per call captures this call's title, permission list and callback in its
        // click listener.
        settingPopup = new SettingPermissionPopup(PlayGameApplication.getContext(), title,
                new SettingPermissionPopup.OnSettingClickListener() {
                    @Override
                    public void onSettingClick() {
                        if (callback != null) {
                            // The callback runs before the settings page opens.
                            callback.onConfirm();
                        }
                        XXPermissions.startPermissionActivity(PlayGameApplication.getContext(), permission);
                    }
                });
        
        // Closing the settings popup, by any path, also closes the explain popup.
        settingPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissExplainPopup();
            }
        });
        settingPopup.setPermission(pop);
        settingPopup.showPopupWindow();
    }
    
    public void dismissSettingPopup() {
        // As with the explain popup, the reference is cleared only if it is currently showing.
        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
            settingPopup = null;
        }
    }
    
    public interface SettingCallback {
        void onConfirm();
    }
}
