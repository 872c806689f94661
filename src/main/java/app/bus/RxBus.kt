package app.bus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * The app's one event bus: events are int codes with a value, delivered on the main thread.
 */
object RxBus {
    /**
     * Serialized so post may be called from several threads at once. Subscribers get only the
     * events posted after they subscribe.
     */
    private val subject = PublishSubject.create<Pair<Int, Any?>>().toSerialized()

    @JvmStatic
    fun post(code: Int, value: Any?) {
        subject.onNext(code to value)
    }

    @JvmStatic
    fun register(code: Int) = Subscription(code)

    class Subscription(private val code: Int) {
        // Does nothing until subscribe sets an action.
        private var action: () -> Unit = {}

        fun subscribe(action: () -> Unit): Subscription {
            this.action = action
            return this
        }

        // Only the code is matched and the value is not passed on. The action is read at each
        // event, so a later subscribe still takes effect.
        fun build(): Disposable = subject.filter { it.first == code }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { action() }
    }
}
