/*
 * Declares a continuation that exposes its coroutine context and resumes with any result.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext

@SinceKotlin("1.3")
public interface Continuation<in T> {
    val context: CoroutineContext

    fun resumeWith(result: Any)
}
