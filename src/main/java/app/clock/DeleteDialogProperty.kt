package app.clock

import com.jalverex.xiaoyaozj.widget.dialog.CommonDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference to [JalveNorFragment.mDeleteDialog].
 */
class DeleteDialogProperty(receiver: JalveNorFragment) : MutablePropertyReference0(receiver) {
    public override fun get(): Any? {
        return (receiver as JalveNorFragment).mDeleteDialog
    }

    /**
     * Null clears the field; a value that is not a CommonDialog throws ClassCastException.
     */
    public override fun set(`value`: Any?) {
        (receiver as JalveNorFragment).mDeleteDialog = value as CommonDialog
    }

    override val name: String get() {
        return "mDeleteDialog"
    }

    /**
     * Owner is the declaring fragment class, not the receiver's runtime class.
     */
    public override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(JalveNorFragment::class.java)
    }

    /**
     * Getter name and descriptor; keep in step with the property name and CommonDialog type.
     */
    override fun getSignature(): String {
        return "getMDeleteDialog()Lcom/jalverex/xiaoyaozj/widget/dialog/CommonDialog;"
    }
}
