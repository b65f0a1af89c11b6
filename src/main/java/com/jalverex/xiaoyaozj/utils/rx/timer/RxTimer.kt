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

    fun start(seconds: Long, listener: RxTimerListener) {
        cancel()
        disposable = Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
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
