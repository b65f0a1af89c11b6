/*
 * Provides suspendCoroutine, which suspends the caller and hands [block] the intercepted
 * continuation, so a later resume is dispatched through the coroutine context's interceptor. It
 * calls kotlin.coroutines.intrinsics by full name and through the import alias, not the same-named
 * intercepted and suspendCoroutineUninterceptedOrReturn declared in this package.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.SinceKotlin
import kotlin.coroutines.intrinsics.intercepted as interceptedContinuation

@SinceKotlin(version = "1.2")
public fun <T> Continuation<T>.intercepted(): Continuation<T> {
    throw NotImplementedError("Implementation of intercepted is intrinsic")
}

/**
 * 把当前的Continuation交给[block]，返回[block]的结果
 */
@SinceKotlin(version = "1.1")
public suspend inline fun <T> suspendCoroutine(crossinline block: (Continuation<T>) -> Any?): T =
    kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn { c: Continuation<T> ->
        block(c.interceptedContinuation())
    }

/**
 * [SinceKotlin]：说明这些方法或者其他用法是在指定的版本加入的
 */
@SinceKotlin(version = "1.2")
public inline suspend fun <T> suspendCoroutineUninterceptedOrReturn(crossinline block: (Continuation<T>) -> Any?): T {
    throw NotImplementedError("Implementation of suspendCoroutineUninterceptedOrReturn is intrinsic")
}
