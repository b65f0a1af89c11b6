/*
 * Anonymous TypeToken subclass that gives Gson the full generic type List<RbDetailDataBean>, so a
 * JSON array can be rebuilt as that list.
 */
package app.jalvenor.map

import com.google.gson.reflect.TypeToken
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean

class DetailListType : TypeToken<List<RbDetailDataBean>>() {

}
