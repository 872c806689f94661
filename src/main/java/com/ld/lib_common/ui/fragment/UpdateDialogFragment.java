/*
 * Shows the app-update prompt from an UpdateInfo passed under the "update" argument and, on
 * confirmation, asks for storage permission, downloads the APK to a fixed cache path with
 * FileDownloader and hands the file to ApkInstaller. Views are bound in onViewCreated and filled
 * in onActivityCreated, so binding always comes first. The confirm button calls
 * requestStoragePermission, whose result either starts startDownload, shows a toast, or opens a
 * SelectDialog linking to the app's system settings. The download listener drives the progress bar
 * and button text, and onDestroy disposes the permission subscription and closes the settings
 * dialog.
 */
package com.ld.lib_common.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ld.lib_base.utils.ToastHelper;
import com.ld.lib_common.R;
import com.ld.lib_common.application.PlayGameApplication;
import com.ld.lib_common.bean.UpdateInfo;
import com.ld.lib_common.ui.view.ErrorHandler;
import com.ld.lib_common.ui.view.ErrorHandlerHolder;
import com.ld.lib_common.ui.view.NumberProgressBar;
import com.ld.lib_common.ui.view.SelectDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ruffian.library.widget.RTextView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.util.ApkInstaller;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * App更新弹窗
 */
public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    public static String apkSuffix = ".apk";
    /**
     * Built once when the class loads, from the application's external cache directory; the
     * trailing separator lets onCreate append a file name directly.
     */
    public static String apkDirectory = PlayGameApplication.getInstance().getExternalCacheDir() + File.separator + "leidian_save/apk" + File.separator;
    public static final String storagePermissionTip = "请授权访问存储空间权限，否则App无法更新";

    /**
     * Set by bindUpdateInfo; while it is null the back-key handler in onStart lets the key
     * through.
     */
    private UpdateInfo updateInfo;

    private TextView contentView;
    private TextView titleView;
    private RTextView confirmButton;
    private NumberProgressBar progressBar;
    private ImageView closeView;
    private TextView ignoreView;

    private RxPermissions permissions;
    /**
     * Kept so onDestroy can dispose the request and stop its callback from acting on a destroyed
     * fragment.
     */
    private Disposable permissionDisposable;

    private String apkPath;
    private DismissListener dismissListener;
    /**
     * Kept so a second settings prompt is not stacked on one already showing, and so onDestroy can
     * close it.
     */
    private SelectDialog permissionDialog;

    /**
     * Arguments are attached only for a non-null bundle; without them bindUpdateInfo returns early
     * and leaves the dialog unfilled.
     */
    public static UpdateDialogFragment newInstance(Bundle bundle) {
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        if (bundle != null) {
            dialogFragment.setArguments(bundle);
        }
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonUpdateAppDialog);
        // The path is apkDirectory plus the package name, "20" and the suffix, e.g. package
        // com.example.app gives apkDirectory + "com.example.app20.apk"; startDownload writes to it
        // and completed installs from it.
        apkPath = apkDirectory + PlayGameApplication.getInstance().getPackageName() + "20" + apkSuffix;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        // Taps outside the prompt cannot close it.
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With update info bound, back opens the home screen instead of closing the
                // dialog, and returning true consumes the key; without it, false lets the default
                // back handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK  && updateInfo != null) {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                    return true;
                }
                return false;
            }
        });

        // Done in onStart because the dialog's window is only available from this point on.
        applyStatusBarColor(ContextCompat.getColor(PlayGameApplication.getInstance(),R.color.common_white));
    }

    /**
     * Stretches the window to match the screen in both directions and removes the decor view
     * padding so the layout reaches the edges.
     */
    private void setupFullScreenWindow() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) return;

        window.getDecorView().setPadding(0, 0, 0, 0);

        // 保持全屏显示
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void applyStatusBarColor(int color) {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // A status bar color only shows with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, which is what the steps below arrange.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getDialog().getWindow().setStatusBarColor(color);

        Window window = getDialog().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);

        // setSystemUiVisibility replaces the whole flag set, so after this call only
        // SYSTEM_UI_FLAG_VISIBLE is in effect, not the layout flags set above.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lib_update_app_dialog, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the text views bindUpdateInfo writes to are already bound.
        bindUpdateInfo();
    }


    private void bindUpdateInfo() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Expects a Serializable UpdateInfo under "update"; the title is 新版本V plus its version
        // name, e.g. version 2.1.0 reads 新版本V2.1.0.
        final UpdateInfo updateInfo = (UpdateInfo) arguments.getSerializable("update");
        this.updateInfo = updateInfo;
        titleView.setText("新版本V" + updateInfo.getVersion_name());
        contentView.setText(updateInfo.getUpdate_content());
        // Lets long release notes scroll inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Mode 2 hides only the close icon; the ignore view keeps its click listener and still
        // dismisses.
        if (updateInfo.getApp_update_mode() == 2) {
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        contentView = view.findViewById(R.id.tv_update_info);
        titleView = view.findViewById(R.id.tv_title);
        confirmButton = view.findViewById(R.id.btn_ok);
        progressBar = view.findViewById(R.id.npb);
        closeView = view.findViewById(R.id.iv_close);
        ignoreView = view.findViewById(R.id.tv_ignore);
        setClickListeners();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Nothing is shown on a destroyed manager, and any exception from showing goes to the
        // registered ErrorHandler, if one is set, instead of propagating.
        if (manager.isDestroyed()) return;
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            final ErrorHandler errorHandler = ErrorHandlerHolder.get();
            if (errorHandler != null) {
                errorHandler.onError(e);
            }
        }
    }


    private void setClickListeners() {
        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        ignoreView.setOnClickListener(this);
    }

    /**
     * Does nothing without an activity. The RxPermissions instance is made once and reused on
     * later taps, while each tap stores a new subscription in permissionDisposable.
     */
    private void requestStoragePermission() {
        if (getActivity() == null) {
            return;
        }
        if (permissions == null) {
            permissions = new RxPermissions(getActivity());
            permissions.a(false);
        }
        permissionDisposable = permissions.f(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    // Three outcomes from the emitted result: with its b flag set the download
                    // starts, with its c flag set only a toast appears, otherwise the settings
                    // prompt is offered.
                    if (permission.b) {
                        startDownload();
                    } else if (permission.c) {
                        ToastHelper.showShort(getString(R.string.common_storage_permission_dialog));
                    } else {
                        // The last branch skips when detached or when a prompt is already showing,
                        // so repeated denials do not stack dialogs.
                        if (isDetached()) {
                            return;
                        }
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            return;
                        }
                        permissionDialog = showPermissionDialog(getString(R.string.common_storage_permission_dialog));
                    }
                });
    }

    /**
     * Builds a two-button SelectDialog whose right button opens app settings; it cannot be
     * cancelled, lives in the child fragment manager under this fragment's tag, and is returned so
     * the caller can track it. Returns null without an activity.
     */
    public SelectDialog showPermissionDialog(String title) {
        if (null != getActivity()) {
            SelectDialog selectDialog = new SelectDialog(true, true)
                    .setMessage("提示")
                    .setTitle(title)
                    .setLeftText("取消")
                    .setRightText("去设置")
                    .setRightClickListener((v) -> {
                        onSettingsClick(v);
                    });
            selectDialog.setCancelable(false);
            selectDialog.show(getChildFragmentManager(), getTag());
            return selectDialog;
        }
        return null;
    }

    private void onSettingsClick(View v) {
        openAppSettings();
    }

    public void openAppSettings() {
        if (null != getActivity()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI selects this app's own details page in system settings.
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (permissions != null) {
            permissions = null;
        }
        // Disposing stops a late permission result from starting a download or showing a dialog
        // after destruction.
        if (permissionDisposable != null) {
            permissionDisposable.dispose();
        }
        if (null != permissionDialog){
            permissionDialog.dismissDialog();
        }
    }


    @Override
    public void onClick(View v) {
        // Close and ignore both go through dismiss, so the DismissListener is notified either way.
        int id = v.getId();
        if (id == R.id.btn_ok) {
            requestStoragePermission();
        } else if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_ignore) {
            dismiss();
        }
    }

    /**
     * Downloads into apkPath with three automatic retries and a no-cache request header; progress
     * reaches downloadListener at the minimum interval set here.
     */
    private void startDownload() {
        progressBar.setVisibility(View.VISIBLE);
        FileDownloader.getImpl()
                .create(updateInfo.getDownload_url())
                .setPath(apkPath)
                .setMinIntervalUpdateSpeed(1000)
                .setListener(downloadListener)
                .setAutoRetryTimes(3)
                .setTag("20")
                .addHeader("Cache-Control", "no-cache")
                .start();
    }

    /**
     * The callbacks work on this dialog's views; error shows the exception message as a toast,
     * while warn and paused do nothing.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            ToastHelper.showShort(e.getMessage());
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            confirmButton.setText("正在更新");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // 换算为百分比
            if (totalBytes != 0)
                totalBytes = totalBytes / 100;
            // Total divided by 100 turns soFar divided by it into a percent: total 5,000,000
            // becomes 50,000, so 1,250,000 bytes gives 25. A total under 100 becomes 0, and then,
            // as with zero bytes so far, the bar keeps its value.
            if (soFarBytes != 0 && totalBytes != 0) {
                progressBar.setProgress(soFarBytes / totalBytes);
            }
            // The max is set to 100 to match the percent scale used above.
            progressBar.setMax(100);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // The bar hides, the button reads 安装, and installation starts from the same apkPath
            // the download wrote to.
            progressBar.setVisibility(View.GONE);
            confirmButton.setText("安装");
            ApkInstaller.getInstance().install(PlayGameApplication.getInstance(), PlayGameApplication.getInstance().getPackageName(), apkPath);
        }
    };

    @Override
    public void dismiss() {
        // The listener runs after the dialog is dismissed and only for dismissals made through
        // this method.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Notified from dismiss, which the close and ignore clicks both call.
     */
    public interface DismissListener {
        void dismiss();
    }
}
