package coroutine.context

/**
 * A marker annotation for classes, kept in the compiled output.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
@SinceKotlin("1.3")
public annotation class ExperimentalCoroutinesMarker
