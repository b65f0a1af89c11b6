package app.jalvenor.map

import app.map.controler.PoiSearchController as PoiControler
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Writable reference bound to one fragment's mPoiControler. get and set go through its accessor
 * pair, and set accepts only a non-null PoiControler.
 */
class McPoiControlerProperty(fragment: RbCreateMapFragment) : MutablePropertyReference0(fragment) {
    override val name: String get() {
        return "mPoiControler"
    }

    override fun getOwner(): KDeclarationContainer {
        return RbCreateMapFragment::class
    }

    override fun getSignature(): String {
        return "getMPoiControler()Lcom/jalverex/xiaoyaozj/utils/map/controler/PoiControler;"
    }

    override fun get(): Any? {
        return (receiver as RbCreateMapFragment).mPoiControler
    }

    override fun set(value: Any?) {
        (receiver as RbCreateMapFragment).mPoiControler = value as PoiControler
    }
}
