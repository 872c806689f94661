/** Stand-in for the XXPermissions library (com.hjq.permissions), not served by any registry: headless fragment that asks. */
package com.hjq.permissions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_RUNTIME = 1025;
    private static final int REQUEST_MANAGE = 1026;

    private List<String> permissions;
    private OnPermissionCallback callback;

    static void start(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Recreated by the system without its request: nothing left to report to.
            remove();
            return;
        }
        Context context = requireContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                && !XXPermissions.isGranted(context, Permission.MANAGE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.fromParts("package", context.getPackageName(), null));
            try {
                startActivityForResult(intent, REQUEST_MANAGE);
                return;
            } catch (ActivityNotFoundException e) {
                // No settings page to open: go on with the runtime permissions.
            }
        }
        requestRuntime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MANAGE) {
            requestRuntime();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, names, grantResults);
        if (requestCode == REQUEST_RUNTIME) {
            finish();
        }
    }

    private void requestRuntime() {
        List<String> missing = new ArrayList<>();
        for (String name : XXPermissions.runtimeNames(permissions)) {
            if (!XXPermissions.isGranted(requireContext(), name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            finish();
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_RUNTIME);
        }
    }

    private void finish() {
        Context context = requireContext();
        // Denied and no rationale to show means the user chose "don't ask again".
        boolean doNotAskAgain = false;
        for (String name : XXPermissions.runtimeNames(permissions)) {
            if (!XXPermissions.isGranted(context, name) && !shouldShowRequestPermissionRationale(name)) {
                doNotAskAgain = true;
            }
        }
        OnPermissionCallback result = callback;
        callback = null;
        remove();
        XXPermissions.report(context, permissions, result, doNotAskAgain);
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
