package app.jalvenor.map

import app.map.controler.RoutePathPlanner as PathCreatePlanControler
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Writable reference bound to one fragment's mPathPlanControler. get and set use its accessors,
 * and set accepts only a non-null PathCreatePlanControler.
 */
class MPathPlanControlerProperty(fragment: RbCreateMapFragment) : MutablePropertyReference0(fragment) {
    override val name: String get() {
        return "mPathPlanControler"
    }

    override fun getOwner(): KDeclarationContainer {
        return RbCreateMapFragment::class
    }

    override fun getSignature(): String {
        return "getMPathPlanControler()Lcom/jalverex/xiaoyaozj/utils/map/controler/PathCreatePlanControler;"
    }

    override fun get(): Any? {
        return (receiver as RbCreateMapFragment).mPathPlanControler
    }

    override fun set(value: Any?) {
        (receiver as RbCreateMapFragment).mPathPlanControler = value as PathCreatePlanControler
    }
}
