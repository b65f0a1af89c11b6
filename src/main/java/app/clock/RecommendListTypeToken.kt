/*
 * Carries the generic recommendation list type so Gson can parse it.
 */
package app.clock

import com.google.gson.reflect.TypeToken
import com.jalverex.xiaoyaozj.data.route.HomeRecommendRbListBean

class RecommendListTypeToken : TypeToken<List<HomeRecommendRbListBean>>() {}
