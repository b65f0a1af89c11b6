package app.jalvenor.map

import com.jalverex.xiaoyaozj.adapter.jalvenor.ItemDragAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Writable reference bound to one fragment's mAdapter. get and set go through its accessor pair,
 * and set accepts only a non-null ItemDragAdapter.
 */
class MAdapterProperty(fragment: RbCreateMapFragment) : MutablePropertyReference0(fragment) {
    override fun getName(): String {
        return "mAdapter"
    }

    override fun getOwner(): KDeclarationContainer {
        return RbCreateMapFragment::class
    }

    override fun getSignature(): String {
        return "getMAdapter()Lcom/jalverex/xiaoyaozj/adapter/jalvenor/ItemDragAdapter;"
    }

    override fun get(): Any? {
        return (receiver as RbCreateMapFragment).getMAdapter()
    }

    override fun set(value: Any?) {
        (receiver as RbCreateMapFragment).setMAdapter(value as ItemDragAdapter)
    }
}
