package scheduler

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object RxSchedulers {
    /**
     * The scheduler for blocking work such as file and network access.
     */
    @JvmStatic
    fun background(): Scheduler = Schedulers.io()
}
