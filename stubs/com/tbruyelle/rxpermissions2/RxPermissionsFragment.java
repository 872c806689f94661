/** Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), not served by any registry: headless fragment that asks. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import io.reactivex.ObservableEmitter;

/**
 * Asks the system for the permissions given to start, sends one Permission per name to the
 * emitter, then completes and removes itself; each request adds a new untagged fragment, unlike
 * RxPermissions, which reuses one retained fragment found by its tag.
 */
@SuppressWarnings("deprecation")
public final class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;

    private String[] permissions;
    private ObservableEmitter<Permission> emitter;
    private boolean logging;

    static void start(FragmentActivity activity, List<String> permissions,
                      ObservableEmitter<Permission> emitter, boolean logging) {
        RxPermissionsFragment fragment = new RxPermissionsFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.emitter = emitter;
        fragment.logging = logging;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (emitter == null) {
            // Recreated by the system without its request: nothing left to emit to.
            remove();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, names, grantResults);
        if (requestCode != REQUEST_CODE || emitter == null) {
            return;
        }
        ObservableEmitter<Permission> result = emitter;
        emitter = null;
        // An interrupted request comes back with empty arrays: every name then counts as denied.
        for (int i = 0; i < permissions.length; i++) {
            String name = permissions[i];
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && shouldShowRequestPermissionRationale(name);
            if (logging) {
                Log.d(RxPermissions.TAG, "result: " + name + " granted=" + granted);
            }
            if (!result.isDisposed()) {
                result.onNext(new Permission(name, granted, rationale));
            }
        }
        if (!result.isDisposed()) {
            result.onComplete();
        }
        remove();
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
