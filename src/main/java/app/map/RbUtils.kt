/*
 * Builds and arranges itinerary entries of type RbDetailDataBean: stays created from AMap POI
 * results, and drive legs that join two stays and push their times forward. createDriveRoute
 * changes the stay entries inside the list it is given, so the caller's list holds the updated
 * times afterwards. A drive leg's id joins the two stay ids with a hyphen, and collectRoutePois
 * splits it later to find the stays a route touches. The other helpers format a time and distance
 * label, split lists into pages and draw a View into a Bitmap.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import app.utils.DateUtils2
import com.amap.api.services.core.PoiItem
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailDataBean
import java.util.ArrayList

class RbUtils {
    companion object {
        /**
         * Default stay length, used when a stay has no start and end time of its own.
         */
        private const val ONE_HOUR_MILLIS = 3600_000L

        /**
         * Arrival at endPoi is startPoi.end plus duration seconds. endPoi keeps its own stay
         * length if it has both times, and otherwise gets one hour. Example: startPoi.end 09:00
         * and duration 5400 give endPoi.start 10:30; if endPoi was 14:00-16:00, its end becomes
         * 12:30. startPoi (when its times are empty) and endPoi must be in throughPointList,
         * because indexOf finds the slot each is written back to.
         */
        fun createDriveRoute(
            throughPointList: ArrayList<RbDetailDataBean>,
            startPoi: RbDetailDataBean,
            endPoi: RbDetailDataBean,
            distance: Float,
            duration: Float
        ): RbDetailDataBean {
            val rb = RbDetailDataBean()
            rb.distance = distance.toInt()
            rb.drive_time = duration.toInt()
            rb.type = "drive"
            val attribute = RbDetailDataBean.AttributeDataBean()
            attribute.type = "route"
            attribute.driveDistance = distance.toInt()
            attribute.driveTime = duration.toInt()
            attribute.startId = startPoi.attribute?.startId
            attribute.endId =  startPoi.attribute?.endId
            attribute.startName = startPoi.title
            attribute.endName = endPoi.title
            rb.title = startPoi.title + "-" + endPoi.title
            // collectRoutePois splits this id on the hyphen to recover the two stay ids.
            rb.id = startPoi.id + "-" + endPoi.id
            var interval =  ONE_HOUR_MILLIS
            // A stay without times is treated as starting now and lasting one hour, so the leg has
            // a departure time to count from.
            if (startPoi.start.isEmpty() && startPoi.end.isEmpty()) {
                val position = throughPointList.indexOf(startPoi)
                startPoi.start = DateUtils2.instance.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
                startPoi.end = DateUtils2.instance
                    .formatMillis(System.currentTimeMillis() + interval, "yyyy-MM-dd HH:mm")
                throughPointList[position] = startPoi
            }
            // Only endPoi's existing stay length is kept; its start is recomputed below from the
            // arrival time.
            if (endPoi.start.isNotEmpty() && endPoi.end.isNotEmpty()) {
                val endStartTime = DateUtils2.instance.parseTimeMillis(endPoi.start, "yyyy-MM-dd HH:mm")
                val endEndTime = DateUtils2.instance.parseTimeMillis(endPoi.end, "yyyy-MM-dd HH:mm")
                interval = endEndTime - endStartTime
            }
            //保存后面 POI 的位置
            val position = throughPointList.indexOf(endPoi)
            val endStartTime =  DateUtils2.instance.parseTimeMillis(startPoi.end, "yyyy-MM-dd HH:mm")
            // Times are in milliseconds and duration is in seconds, hence the factor 1000.
            val endStart = (duration * 1000).toLong() + endStartTime
            val endEnd = endStart + interval
            endPoi.start = DateUtils2.instance.formatMillis(endStart, "yyyy-MM-dd HH:mm")
            endPoi.end = DateUtils2.instance.formatMillis(endEnd, "yyyy-MM-dd HH:mm")
            throughPointList[position] = endPoi

            // The leg runs from departure at startPoi to arrival at endPoi.
            rb.start = startPoi.end
            rb.end = endPoi.start
            rb.attribute = attribute
            return rb
        }


        /**
         * Uses integer division, so values are floored: duration 150 gives "2 小时" and distance
         * 2500 gives "2 公里". Values below 60 or 1000 produce the "less than 1" text (小于1) instead.
         */
        fun buildTimeDistanceText(distance: Long, duration: Long): String {
            val hour = duration / 60
            val builder = StringBuilder()
            if (hour == 0L) {
                builder.append("小于1小时")
                    .append("  ")
            } else {
                builder.append(hour)
                    .append(" ")
                    .append("小时")
                    .append("   ")
            }
            val km = distance / 1000
            if (km == 0L) {
                builder.append("小于1公里")
            } else {
                builder.append(km)
                    .append(" ")
                    .append("公里")
            }
            return builder.toString()
        }

        /**
         * Splits input into runs of size items, with the last run possibly shorter. For example, 7
         * items with size 3 give the ranges 0-3, 3-6 and 6-7. A list no longer than size comes
         * back as the single chunk, while null or empty input, or a size of 0 or less, gives an
         * empty result. Each chunk is a subList view backed by input.
         */
        fun <T> chunk(input: List<T>?, size: Int): List<List<T>> {
            val result: MutableList<List<T>> = ArrayList()
            if (input != null && !input.isEmpty() && size > 0) {
                if (input.size <= size) {
                    result.add(input)
                } else {
                    val pre = if (input.size % size == 0) input.size / size else input.size / size + 1
                    for (i in 0 until pre) {
                        val list = if (i < pre - 1) {
                            input.subList(i * size, (i + 1) * size)
                        } else {
                            input.subList(i * size, input.size)
                        }
                        result.add(list)
                    }
                }
            }
            return result
        }

        /**
         * Measures the view at exactly width by height, then lays it out at the origin so v.width
         * and v.height are set before the bitmap is sized from them. Both values must be positive
         * for createBitmap.
         */
        fun viewToBitmap(v: View, width: Int, height: Int): Bitmap {
            val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            v.measure(widthSpec, heightSpec)
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT)
            v.draw(canvas)
            return bitmap
        }

        /**
         * 创建停留ITEM
         * @param poi POI 信息
         */
        fun createStayFromPoi(poi: PoiItem): RbDetailDataBean {
            // A new random id is generated rather than reusing poiId, which goes into
            // attribute.id. latLonPoint is read without a null check.
            val rb = RbDetailDataBean()
            val attribute = RbDetailDataBean.AttributeDataBean()
            attribute.type = "poi"
            attribute.adcode = poi.adCode
            attribute.citycode = poi.cityCode
            attribute.address = poi.snippet
            attribute.cityname = poi.cityName
            attribute.id = poi.poiId
            attribute.shopinfo = poi.shopID
            attribute.poitype = poi.typeDes
            attribute.name = poi.title
            // Only the first photo's URL is used; with null or no photos, pic_url and photos stay
            // unset.
            if (poi.photos != null && poi.photos.isNotEmpty()) {
                attribute.photos = poi.photos[0].url
                rb.pic_url = poi.photos[0].url
            }
            //location
            val location = RbDetailDataBean.AttributeDataBean.LocationDataBean()
            location.lat = poi.latLonPoint.latitude
            location.lng = poi.latLonPoint.longitude
            attribute.location = location
            //POI 信息
            rb.id = generateRandomId()
            rb.address = poi.snippet
            rb.city = poi.cityName
            rb.lat = poi.latLonPoint.latitude
            rb.lng = poi.latLonPoint.longitude
            rb.type = "stay"
            rb.title = poi.title
            rb.attribute = attribute
            return rb
        }
    /**
     * Shuffles a fixed character list, joins it and takes 11 characters from a random start, then
     * adds the "XY@" prefix. The start is drawn below length minus 13, so the slice stays within
     * the string. Uniqueness is not checked.
     */
    private fun generateRandomId(): String { val characters = arrayListOf( "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "I", "M", "D", "E", "A", "B", "D", "C", "E", "F", "G", "H", "I", "J", "3", "4", "5", "9", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "N", "A", "P", "Q", "K", "L", "M", "N", "P", "P", "Q", "R", "S", "T", "P", "Q", "R", "E", "U", "V", "W", "X", "Y", "Z", "5", "6", "7", "8", "9", "L", "M", "N", "K", "L", "W", "N", "N", "P", "Q", "C", "E", "F", "G", "L", "I", "J", "0", "1", "2", "3", "5", "6", "7", "8", "9", "R", "X", "W", "2", "E", "K", "C", "M", "N", "Z", "P", "K", "R", "E", "F", "G", "P", "I", "J", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "7", "8", "9", "S", "A", "B", "D", "Q", "E", "F", "G", "H", "R", "S", "T", "5", "4", "J" ) 
        // 随机排序 
        characters.shuffle() 
        // 拼接成字符串 
        val shuffledString = characters.joinToString("")
        // 随机选择一个起始位置 
        val randomStartIndex = (0 until (shuffledString.length - 13)).random() 
        // 截取字符串 
        return "XY@${shuffledString.substring(randomStartIndex, randomStartIndex + 11)}"
    }

        /**
         * 筛选出所有的停留地（POI）
         * @param allPoiList 所有POI列表
         * @return List<RbDetailDataBean>?
         */
        fun filterStayPois(allPoiList: List<RbDetailDataBean>): List<RbDetailDataBean>? {
            // Keeps entries whose type is "stay" in their original order; returns null rather than
            // an empty list when none match.
            return allPoiList.groupBy { it.type }["stay"]
        }


        /**
         * 收集路线中的 POI
         * @param currentRouteList 当前显示的 POI 和路线
         * @param allPoiList 所有的 POI
         */
        fun collectRoutePois(
            currentRouteList: List<RbDetailDataBean>,
            allPoiList: List<RbDetailDataBean>
        ): ArrayList<RbDetailDataBean>? {
            // For each drive leg, the two stay ids are looked up in allPoiList. A match for the
            // first id is added, and the scan ends at the first match for the second. A stay
            // shared by consecutive legs is added once per leg, and a first-id entry placed after
            // the second-id entry is not reached. With no drive legs the result is an empty list,
            // never null.
            val result = ArrayList<RbDetailDataBean>()
            currentRouteList.groupBy { it.type }["drive"]?.forEach { bean ->
                val items = bean.id.split("-")
                for (i in allPoiList.indices) {
                    if (allPoiList[i].id == items[0]) {
                        result.add(allPoiList[i])
                    }
                    if (allPoiList[i].id == items[1]) {
                        result.add(allPoiList[i])
                        break
                    }
                }
            }
            return result
        }

    }
}
