/*
 * Builds the agreement prompt as a CommonDialog that neither back press nor an outside touch can
 * cancel. Disagreeing only closes it, while agreeing records consent and then calls the listener.
 * The outer class is never constructed and only groups the Builder and the listener.
 */
package com.jalverex.xiaoyaozj.widget.dialog

import android.content.Context
import app.utils.SPUtils
import com.jalverex.xiaoyaozj.R

/**
 * The first-start prompt to accept the user agreement and the privacy policy. Agreeing stores
 * "agreement" = 1 in the file that logout does not clear, then tells the listener.
 */
class AgreementDialog private constructor() {

    interface AgreementDialogListener {
        fun agree()
    }

    class Builder(private val context: Context) {
        private var listener: AgreementDialogListener? = null

        fun setListener(listener: AgreementDialogListener) = apply { this.listener = listener }

        fun build(): CommonDialog = CommonDialog.Builder(context)
            .setTitle(context.getString(R.string.agreement_title))
            .setCenterDescMessage(context.getString(R.string.agreement_message))
            .setCancelAble(false)
            .setCancelBtn(context.getString(R.string.agreement_disagree), null)
            .setConfirmBtn(context.getString(R.string.agreement_agree)) {
                // Consent is saved before the listener runs, so the listener already sees it;
                // without a listener it is only saved.
                SPUtils.setObject(SPUtils.XYZJ_SHARED_DATA_NOT_CLEAR, "agreement", 1)
                listener?.agree()
            }
            .build()
    }
}
