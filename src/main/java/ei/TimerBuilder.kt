package ei

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * A repeating timer on the main thread: interval(seconds).onTick { }.build() starts it; disposing
 * the result stops it.
 */
class TimerBuilder private constructor(private val seconds: Long) {
    private var tick: () -> Unit = {}

    companion object {
        @JvmStatic
        fun interval(seconds: Int) = TimerBuilder(seconds.toLong())
    }

    fun onTick(tick: () -> Unit) = apply { this.tick = tick }

    fun build(): Disposable = Observable.interval(seconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
        .subscribe { tick() }
}
