/**
 * Stand-in for the maker's cloud render view (com.ld.sdk_api), which is not available: it draws
 * nothing and talks to no device. It "connects" when created, keeps what the app sends in public
 * state, logs each call, forwards touches on its SurfaceView to the touch handler, and calls the
 * notify callback only when {@link #notifyEvent} is asked to (by a test or a run).
 */
package com.ld.sdk_api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.List;

public class LdCloudRenderView {

    private static final String TAG = LdCloudSdkApi.TAG;

    public interface NotifyCallback {
        void notify(int event, int value, ByteBuffer buffer);
    }

    public interface OnRenderTouchEvent {
        void RenderViewTouch(View view, MotionEvent event);
    }

    private static volatile LdCloudRenderView lastCreated;

    // ---- inspectable state (for tests and runs) ----
    public final SurfaceView surfaceView;
    public final String ucid;
    public final String deviceId;
    public final LdCloudSdkApi.ConnectInfo connectInfo;
    public volatile boolean connected;
    public volatile boolean released;
    public volatile boolean surfaceWasDestroyed;
    public final List<String> sentTexts = LdCloudSdkApi.newList();
    public final List<Short> functionKeys = LdCloudSdkApi.newList();
    public final List<Integer> keyEvents = LdCloudSdkApi.newList();
    /** Last quality asked for; starts as the ConnectInfo's VideoQuality. */
    public volatile int videoQuality;
    /** Last silence flag; starts as ConnectInfo.Silence == 1. */
    public volatile boolean silence;
    public volatile NotifyCallback notifyCallback;
    public volatile OnRenderTouchEvent touchHandler;

    public LdCloudRenderView(SurfaceView surfaceView, String ucid, String deviceId,
                             LdCloudSdkApi.ConnectInfo connectInfo) {
        this.surfaceView = surfaceView;
        this.ucid = ucid;
        this.deviceId = deviceId;
        this.connectInfo = connectInfo;
        if (connectInfo != null) {
            videoQuality = connectInfo.VideoQuality;
            silence = connectInfo.Silence == 1;
        }
        connected = true;
        lastCreated = this;
        Log.i(TAG, "LdCloudRenderView connect ucid=" + ucid + " device=" + deviceId);
    }

    /** For tests and runs: the render view created last, or null. */
    public static LdCloudRenderView last() {
        return lastCreated;
    }

    /**
     * For tests and runs: delivers an event to the notify callback on the main thread (at once
     * when called on it, else posted). Does nothing when no callback is set.
     */
    public void notifyEvent(int event, int value, ByteBuffer buffer) {
        Log.i(TAG, "notifyEvent event=" + event + " value=" + value);
        Runnable deliver = () -> {
            NotifyCallback callback = notifyCallback;
            if (callback != null) {
                callback.notify(event, value, buffer);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }

    public void SetNotifyCallback(NotifyCallback callback) {
        Log.i(TAG, "SetNotifyCallback " + callback);
        notifyCallback = callback;
    }

    public void SetOnRenderTouchEvent(OnRenderTouchEvent handler) {
        Log.i(TAG, "SetOnRenderTouchEvent " + handler);
        touchHandler = handler;
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(handler == null ? null : (v, event) -> {
                handler.RenderViewTouch(v, event);
                return true;
            });
        }
    }

    public void SendFunctionKey(short key) {
        Log.i(TAG, "SendFunctionKey " + key);
        LdCloudSdkApi.record(functionKeys, key);
    }

    public void SendText(String text) {
        Log.i(TAG, "SendText " + text);
        LdCloudSdkApi.record(sentTexts, text);
    }

    public void SendKeyEvent(int keyCode) {
        Log.i(TAG, "SendKeyEvent " + keyCode);
        LdCloudSdkApi.record(keyEvents, keyCode);
    }

    public void SetSlience(boolean silence) {
        Log.i(TAG, "SetSlience " + silence);
        this.silence = silence;
    }

    public void SwitchVideoQuality(int quality) {
        Log.i(TAG, "SwitchVideoQuality " + quality);
        videoQuality = quality;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");
        surfaceWasDestroyed = true;
    }

    public void Release() {
        Log.i(TAG, "Release");
        released = true;
        connected = false;
    }
}
