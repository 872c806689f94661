/** Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), not served by any registry: runtime permissions as an Observable. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Turns logging on or off. */
    public void a(boolean enabled) {
        logging = enabled;
    }

    /**
     * Asks for the given permissions: one Permission per name, the already granted ones at once,
     * the others as the user answers; completes after the last.
     */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                request(emitter, permissions);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> request(emitter, permissions));
            }
        });
    }

    /**
     * Asks for the given permissions and answers once for all of them: granted if every one is,
     * with a rationale if any denied one has it; named by the names joined with ", ".
     */
    public Observable<Permission> f(String... permissions) {
        return requestEach(permissions).toList().toObservable().map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                names.append(names.length() == 0 ? "" : ", ").append(p.name);
                granted &= p.b;
                rationale |= p.c;
            }
            return new Permission(names.toString(), granted, rationale);
        });
    }

    private void request(ObservableEmitter<Permission> emitter, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                log("already granted: " + name);
                emitter.onNext(new Permission(name, true, false));
            } else {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            emitter.onComplete();
            return;
        }
        log("requesting: " + missing);
        RxPermissionsFragment.start(activity, missing, emitter, logging);
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
