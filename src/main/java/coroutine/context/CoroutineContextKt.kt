/*
 * Lets a single element handle lookup and removal for polymorphic keys. An
 * AbstractCoroutineContextKey matches when it derives from the element's key, and tryCast then
 * checks the element's type. Any other key must be identical.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext

@SinceKotlin("1.3")
@ExperimentalStdlibApi
public fun <E : CoroutineContext.Element> CoroutineContext.Element.getPolymorphicElement(key: CoroutineContext.Key<E>): E? =
    if (key is AbstractCoroutineContextKey<*, *> && key.matchesKey(this.key))
        key.tryCast(this) as? E
    else
        if (this.key === key) this as? E else null

@SinceKotlin("1.3")
@ExperimentalStdlibApi
public fun CoroutineContext.Element.minusPolymorphicKey( key: CoroutineContext.Key<*>): CoroutineContext =
    if (key is AbstractCoroutineContextKey<*, *> && key.matchesKey(this.key)) {
        // The element is dropped only if the cast succeeds; otherwise the element stays.
        if (key.tryCast(this) != null) EmptyCoroutineContext else this
    } else {
        if (this.key === key) EmptyCoroutineContext else this
    }
