/*
 * Counts down once a second on the main thread, calling onTick with the seconds left and then
 * onFinish. A new start drops any run still going, and cancel drops it at any time.
 */
package com.jalverex.xiaoyaozj.utils.rx.timer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * A countdown on the main thread: onTick(seconds left) once a second from [start]'s count down to
 * 1, then onFinish.
 */
class RxTimer {
    private var disposable: Disposable? = null

    /**
     * Example: start(3) emits 0 to 3, giving tick 3 at once, tick 2 after 1 s, tick 1 after 2 s
     * and finish after 3 s; start(0) finishes at once.
     */
    fun start(seconds: Long, listener: RxTimerListener) {
        cancel()
        // Each second is its own delay on the main looper's clock, so the ticks follow that clock.
        disposable = Observable.rangeLong(0, seconds + 1)
            .concatMap { i -> Observable.just(i).delay(if (i == 0L) 0 else 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()) }
            .subscribe { i -> if (i < seconds) listener.onTick(seconds - i) else listener.onFinish() }
    }

    fun cancel() {
        disposable?.dispose()
        disposable = null
    }
}

interface RxTimerListener {
    fun onTick(count: Long)
    fun onFinish()
}
