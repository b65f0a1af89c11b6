package coroutine.context

import kotlin.coroutines.CoroutineContext

/**
 * A base class for [CoroutineContext.Element] instances.
 *
 * A [key] instance has to be passed to the constructor which can then be used for retrieving the
 * element from a [CoroutineContext].
 */
@SinceKotlin("1.3")
public abstract class AbstractCoroutineContextElement(public override val key:CoroutineContext.Key<*>) :
    CoroutineContext.Element
