/*
 * Carries the generic list type Gson needs for search results.
 */
package app.clock

import com.google.gson.reflect.TypeToken
import com.jalverex.xiaoyaozj.data.route.HomeRecommendRbListBean

class SearchListTypeToken : TypeToken<List<HomeRecommendRbListBean>>() {}
