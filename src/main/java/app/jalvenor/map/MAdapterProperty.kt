package app.jalvenor.map

import com.jalverex.xiaoyaozj.adapter.jalvenor.ItemDragAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Writable reference bound to one fragment's mAdapter. get and set go through its accessor pair,
 * and set accepts only a non-null ItemDragAdapter.
 */
class MAdapterProperty(fragment: RbCreateMapFragment) : MutablePropertyReference0(fragment) {
    override val name: String get() {
        return "mAdapter"
    }

    override fun getOwner(): KDeclarationContainer {
        return RbCreateMapFragment::class
    }

    override fun getSignature(): String {
        return "getMAdapter()Lcom/jalverex/xiaoyaozj/adapter/jalvenor/ItemDragAdapter;"
    }

    override fun get(): Any? {
        return (receiver as RbCreateMapFragment).mAdapter
    }

    override fun set(value: Any?) {
        (receiver as RbCreateMapFragment).mAdapter = value as ItemDragAdapter
    }
}
