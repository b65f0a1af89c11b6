package app.clock

import com.amap.api.services.route.DistanceSearch
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference to [ClockFragment.distanceSearch].
 */
class DistanceSearchProperty(receiver: ClockFragment) :
    MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as ClockFragment).distanceSearch
    }

    /**
     * Null clears the field; any non-DistanceSearch value fails the cast with ClassCastException.
     */
    public override fun set(`value`: Any?) {
        (receiver as ClockFragment).distanceSearch = value as DistanceSearch
    }

    override val name: String get() {
        return "distanceSearch"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ClockFragment::class.java)
    }

    /**
     * Must stay consistent with getName and the field type, since reference equality compares
     * owner, name and signature.
     */
    override fun getSignature(): String {
        return "getDistanceSearch()Lcom/amap/api/services/route/DistanceSearch;"
    }
}
