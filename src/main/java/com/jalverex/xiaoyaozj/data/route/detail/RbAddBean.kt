/*
 * Holds mutable properties with no behaviour; numbers start at zero and the rest at null, so an
 * instance from the no-argument constructor can be filled field by field.
 */
package com.jalverex.xiaoyaozj.data.route.detail

class RbAddBean {
    var copy_with: Int = 0
    var cost: Int = 0
    var create_time: String? = null
    var data: String? = null
    var days: Int = 0
    var desc: String? = null
    var img: String? = null
    var is_share: Int = 0
    var mileage: Long = 0
    var name: String? = null
    var node_count: String? = null
    var remark: String? = null
    var start_adcode: String? = null
    var start_date: String? = null
    var tag: String? = null
    var through_adcodes: String? = null
    var times: Long = 0
    /**
     * Typed Any?, so any value fits here, and readers must check its runtime type before use.
     */
    var up_time: Any? = null
    var use_count: Int = 0
    var user_id: String? = null
}
