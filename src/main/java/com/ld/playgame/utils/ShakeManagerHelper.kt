/*
 * Detects shakes from accelerometer readings and calls a listener when one is found. Creating the
 * helper registers it for sensor updates at game rate, and stop() unregisters it. Each accepted
 * reading is compared with the previous one: readings less than 50 ms after the last accepted one
 * are dropped, and otherwise the change in position, divided by the elapsed time, is checked
 * against a threshold. The last reading and its time are the state shared between calls.
 */
package com.ld.playgame.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class ShakeManagerHelper(private val context: Context) : SensorEventListener {

    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var onShakeListener: OnShakeListener? = null

    /**
     * These start at zero, so the first accepted reading is compared against zero.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f

    //上次检测的时间
    private var lastUpdateTime = 0L

    //速度阈值，当摇晃速度达到这值后触发回调,数值越小，用户摇的越轻
    private val speedThreshold = 5000

    //两次检测的时间间隔
    private val updateIntervalTime: Int = 50


    init {
        start()
    }


    /**
     * 开始
     */
    fun start() {
        // 获取传感器管理器
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // On a device with no accelerometer nothing is registered and no readings arrive.
        if (sensor != null) {
            sensorManager!!.registerListener(
                this,
                sensor,
                SensorManager.SENSOR_DELAY_GAME
            )
        }
    }


    /**
     * 停止
     */
    fun stop() {
        sensorManager!!.unregisterListener(this)
    }

    /**
     * 设置回调
     */
    fun setOnShakeListener(listener: OnShakeListener) {
        this.onShakeListener = listener
    }

    override fun onSensorChanged(event: SensorEvent) {
        val currentTime = System.currentTimeMillis()

        // On the first event lastUpdateTime is 0, so the interval is the whole epoch time and the
        // computed speed is close to zero.
        val timeInterval = currentTime - lastUpdateTime

        // 两次检测的时间间隔不足则忽略
        if (timeInterval < updateIntervalTime) {
            return
        }
        // The time is stored only for accepted readings, so the interval is measured between
        // accepted readings.
        lastUpdateTime = currentTime

        // 当前的坐标
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]

        // 坐标的变化率
        val deltaX = x - lastX
        val deltaY = y - lastY
        val deltaZ = z - lastZ

        //将现在的坐标变成last坐标
        lastX = x
        lastY = y
        lastZ = z

        //计算速度
        val speed = (Math.sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()) / timeInterval * 10000).toInt();
        //如果超过了阈值
        if (speed >= speedThreshold) {
            onShakeListener!!.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // ignore
    }

    interface OnShakeListener {
        fun onShake()
    }
}
