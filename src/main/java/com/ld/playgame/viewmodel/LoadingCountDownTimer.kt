/*
 * Turns a countdown into a 0–100 loading percentage, ticking every 50 ms, and posts it to the view
 * model's progress LiveData.
 */
package com.ld.playgame.viewmodel

import android.os.CountDownTimer

class LoadingCountDownTimer(private val startMillis: Long, private val model: YunGameControlViewModel) :
    CountDownTimer(startMillis, 50L) {
    override fun onTick(millisUntilFinished: Long) {
        // Uses integer arithmetic on elapsed time, e.g. startMillis 2000 with 500 left gives
        // 1500*100/2000 = 75.
        val process = (startMillis - millisUntilFinished) * 100 / startMillis
        model.loadingProcessLiveData.postValue(process)

    }

    override fun onFinish() {
        model.loadingProcessLiveData.postValue(100L)
        model.countDownTimer?.cancel()
    }

}
