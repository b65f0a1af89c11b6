package app.clock

import com.jalverex.xiaoyaozj.adapter.ClockAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference to [ClockFragment.clockAdapter].
 */
class ClockAdapterProperty(receiver: ClockFragment) :
    MutablePropertyReference0(receiver) {
    /**
     * Returns the current field value on each call rather than a captured one.
     */
    override fun get(): Any? {
        return (receiver as ClockFragment).clockAdapter
    }

    /**
     * Null clears the field; a non-null value of another type throws ClassCastException.
     */
    override fun set(`value`: Any?) {
        (receiver as ClockFragment).clockAdapter = value as ClockAdapter
    }

    override val name: String get() {
        return "clockAdapter"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ClockFragment::class.java)
    }

    /**
     * JVM getter name plus return-type descriptor; update it if the property is renamed or
     * retyped.
     */
    override fun getSignature(): String {
        return "getClockAdapter()Lcom/jalverex/xiaoyaozj/adapter/ClockAdapter;"
    }
}
