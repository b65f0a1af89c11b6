package coroutine.context

import kotlin.coroutines.CoroutineContext

/**
 * A base class for [CoroutineContext.Key] instances, key types of the coroutine context elements that
 * extend [AbstractCoroutineContextElement].
 *
 * A key type that refines another base key is implemented by passing the [baseKey] of an existing key to
 * the constructor of its [AbstractCoroutineContextKey], along with a [safeCast] lambda that casts
 * elements of the base type `B` to elements of the refined type `E`. [safeCast] returns the refined element
 * or `null` if an element does not match the refined key.
 *
 * @param B base type for the refined type `E`.
 * @param E the element type of this key.
 * @param baseKey the key that identifies the superclass of the element.
 * @param safeCast the cast function that performs safe downcast of an element to `E` or
 * results in `null` if the element is not an instance of type `E`.
 */
@ExperimentalStdlibApi
@SinceKotlin("1.3")
public abstract class AbstractCoroutineContextKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>, //参数是对象，内部变量的类型可以和参数类型不一样
    private val safeCast: (CoroutineContext.Element) -> E? //参数是函数
) : CoroutineContext.Key<E> {

    /**
     * Topmost parent key of this key.
     */
    private val topmostKey: CoroutineContext.Key<*> = (baseKey as? AbstractCoroutineContextKey<*, *>)?.topmostKey ?: baseKey

    /**
     * Performs safe cast of the specified [element] to the type `E`.
     */
    public fun tryCast(element: CoroutineContext.Element): E? = safeCast(element)

    /**
     * Determines whether this key is derived from the specified [key].
     */
    public fun matchesKey(key: CoroutineContext.Key<*>): Boolean = key === this || topmostKey === key
}
