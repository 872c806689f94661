/**
 * Stand-in for the maker's cloud render SDK (com.ld.sdk_api), which is not available: there is no
 * renderer and no remote device behind it. Every call is accepted, logged under {@link #TAG} and
 * kept in plain public state so tests and runs can see what the app sent. Nothing answers by
 * itself: the render view's callback fires only through {@link LdCloudRenderView#notifyEvent}.
 */
package com.ld.sdk_api;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LdCloudSdkApi {

    public static final String TAG = "LdCloudSdkStub";

    /** Android key codes: KEYCODE_VOLUME_UP, KEYCODE_VOLUME_DOWN, KEYCODE_APP_SWITCH. */
    public static final short KEY_VOLUMEUP = 24;
    public static final short KEY_VOLUMEDOWN = 25;
    public static final short KEY_APPSELECT = 187;

    /** Each recorded list keeps at most this many entries, oldest dropped first. */
    static final int MAX_RECORDS = 1000;

    private static final LdCloudSdkApi INSTANCE = new LdCloudSdkApi();

    public enum SensorType { GRAVITY, GYRO }

    /** What the app fills in before creating a render view. */
    public static class ConnectInfo {
        public String Ucid;
        public String Token;
        public String SysLocal;
        public String AuthParams;
        public String PackageName;
        public int DeviceType;
        public int VideoQuality;
        public int Locale;
        public int Silence;
        public int Game_Id;
        public int Playing_Times;
        public int TimeoutNoperated;
    }

    /** Answer to a request such as an adb command. */
    public interface BSCallBack {
        void callback(String reqName, String ucid, String deviceid, String url, int backCode, byte[] bytes);
    }

    // ---- inspectable state (for tests and runs) ----
    public volatile String initPath;
    public volatile Application initApplication;
    /** Render views passed to native_close_client, in order. */
    public final List<LdCloudRenderView> closedClients = newList();
    /** native_start_client_tob calls: the 14 arguments in call order. */
    public final List<Object[]> startedClients = newList();
    /** native_send_adbcmd_tob calls: {ucid, deviceIds, type, command, callback}; the callback is kept, not called. */
    public final List<Object[]> adbCommands = newList();
    /** StartPushRecoder calls: the 3 or 8 arguments in call order. */
    public final List<Object[]> recorderStarts = newList();
    public volatile int recorderStops;
    public volatile boolean recording;
    /** SendSensorDataTob calls: the 8 arguments in call order. */
    public final List<Object[]> sensorData = newList();
    /** Address answered by native_get_ip_tob for every device; loopback unless a test or run sets it. */
    public volatile String deviceIp = "127.0.0.1";
    private final Map<String, Integer> devicePorts = Collections.synchronizedMap(new HashMap<>());

    public static LdCloudSdkApi instance() {
        return INSTANCE;
    }

    public void Init(String path, Application application) {
        initPath = path;
        initApplication = application;
        Log.i(TAG, "Init path=" + path);
    }

    public void native_close_client(LdCloudRenderView view) {
        Log.i(TAG, "native_close_client " + view);
        if (view != null) {
            record(closedClients, view);
            view.connected = false;
        }
    }

    public void native_start_client_tob(String ucid, String deviceId, LdCloudRenderView view,
                                        int videoQuality, int deviceType, int locale, int silence,
                                        boolean flagA, String sysLocal, String authParams,
                                        boolean flagB, int playingTimes, String packageName,
                                        int gameId) {
        Object[] args = {ucid, deviceId, view, videoQuality, deviceType, locale, silence, flagA,
                sysLocal, authParams, flagB, playingTimes, packageName, gameId};
        Log.i(TAG, "native_start_client_tob " + Arrays.toString(args));
        record(startedClients, args);
        if (view != null) {
            view.connected = true;
        }
    }

    public void native_send_adbcmd_tob(String ucid, String[] deviceIds, int type, String command,
                                       BSCallBack callback) {
        Log.i(TAG, "native_send_adbcmd_tob ucid=" + ucid + " devices=" + Arrays.toString(deviceIds)
                + " type=" + type + " cmd=" + command);
        record(adbCommands, new Object[]{ucid, deviceIds, type, command, callback});
    }

    public void StartPushRecoder(String ucid, String deviceId, int type) {
        Object[] args = {ucid, deviceId, type};
        Log.i(TAG, "StartPushRecoder " + Arrays.toString(args));
        record(recorderStarts, args);
        recording = true;
    }

    public void StartPushRecoder(String userId, String token, String ip, int port, int sampleRate,
                                 int channels, int bitsPerSample, int devtype) {
        Object[] args = {userId, token, ip, port, sampleRate, channels, bitsPerSample, devtype};
        Log.i(TAG, "StartPushRecoder " + Arrays.toString(args));
        record(recorderStarts, args);
        recording = true;
    }

    public void StopPushRecoder() {
        Log.i(TAG, "StopPushRecoder");
        recorderStops++;
        recording = false;
    }

    /** Answers {@link #deviceIp}, whatever the device. */
    public String native_get_ip_tob(String ucid, String deviceId) {
        Log.i(TAG, "native_get_ip_tob " + deviceId + " -> " + deviceIp);
        return deviceIp;
    }

    /** Answers the port set with {@link #setDevicePort} for this device id, or 0 when none was set. */
    public int native_get_port_tob(String ucid, String deviceId) {
        Integer port = devicePorts.get(deviceId);
        int result = port == null ? 0 : port;
        Log.i(TAG, "native_get_port_tob " + deviceId + " -> " + result);
        return result;
    }

    /** For tests and runs: the port native_get_port_tob answers for a device id. */
    public void setDevicePort(String deviceId, int port) {
        devicePorts.put(deviceId, port);
    }

    public void SendSensorDataTob(String ucid, String deviceId, SensorType type, float x, float y,
                                  float z, float interval, boolean flag) {
        Object[] args = {ucid, deviceId, type, x, y, z, interval, flag};
        Log.v(TAG, "SendSensorDataTob " + Arrays.toString(args));
        record(sensorData, args);
    }

    static <T> List<T> newList() {
        return Collections.synchronizedList(new ArrayList<>());
    }

    static <T> void record(List<T> list, T item) {
        synchronized (list) {
            list.add(item);
            if (list.size() > MAX_RECORDS) {
                list.remove(0);
            }
        }
    }
}
