/*
 * Computes calendar values and formats or parses time text, always in the device's default time
 * zone and locale. Most methods build a fresh SimpleDateFormat or Calendar on each call, so no
 * formatter or calendar is shared between calls; the only shared state is the three millisecond
 * constants. Those constants feed getUnitSpan, which backs the minute, hour and day span checks
 * and, through getDaySpan, isToday and isYestoday. getRelativeDate reads the current hour, minute
 * and second, then hands older timestamps to formatMonthDay or formatDate. The parsing methods
 * catch ParseException and return 0, null, -1 or an empty string instead of throwing.
 */
package app.utils

import android.annotation.SuppressLint
import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DateUtils2 {
    /**
     * The constants are Int values: 60,000, 3,600,000 and 86,400,000 ms, all well inside Int
     * range. The span methods widen them with toLong before passing them to getUnitSpan.
     */
    private val MINUTE_MILLIS = 1 * 60 * 1000 //一分钟的毫秒值
    private val HOUR_MILLIS = 60 * MINUTE_MILLIS //一小时的毫秒值
    private val DAY_MILLIS = 24 * HOUR_MILLIS //一天的毫秒值


    companion object {
        /**
         * The single shared instance is created on first access. Kotlin's default lazy mode
         * synchronizes that first creation.
         */
        val instance: DateUtils2 by lazy { DateUtils2() }
    }

    /**
     *   是否是闰年
     */
    fun isLeapYear(year: Int): Boolean {
        // The Gregorian rule applies, and && binds tighter than ||. So 2024 and 2000 are leap
        // years and 1900 is not.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
    }

    /**
     * 获取yyyy年MM月有多少天
     * @param year
     * @param month
     * @return
     */
    fun getDaysInMonth(year: Int, month: Int): Int {
        // A month outside 1..12 moves by exactly one year. Any month above 12 becomes January of
        // year + 1, and any month below 1 becomes December of year - 1.
        val year2 = if (month > 12) year + 1 else if (month < 1) year - 1 else year
        val month2 = if (month > 12) 1 else if (month < 1) 12 else month

        val month_day = intArrayOf(31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
        // The leap check uses the adjusted year. getDaysInMonth(2024, 2) gives 29, and
        // getDaysInMonth(2023, 13) reads January 2024 and gives 31.
        if (isLeapYear(year2)) {
            month_day[1] = 29
        }
        var date2 = 0
        try {
            date2 = month_day[month2 - 1]
        } catch (e: Exception) {
            e.stackTrace
        }
        return date2
    }

    /**
     * 获取当前日期 yyyy-MM-dd
     */
    fun getDateyyyyMMdd(): String {
        return getDateWithPattern("yyyy-MM-dd")
    }

    fun getDateWithPattern(format: String): String {
        return formatMillis(Date().time, format)
    }

    /**
     * yyyyMMddHHmmss 格式的时间转换成时间戳，解析失败返回0
     */
    fun parseDateTimeMillis(time: String): Long {
        // The pattern expects 14 digits, such as "20240131235959", read as local time. A parse
        // failure returns 0, which matches the epoch instant.
        val df = SimpleDateFormat("yyyyMMddHHmmss")
        var time2: Long = 0
        try {
            time2 = df.parse(time)!!.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return time2
    }

    /**
     * 根据时间 yyyy-MM-dd HH:mm:ss 得到时:分
     */
    fun getHourMinByDate(strDate: String?): String {
        if (strDate == null || strDate.isBlank()) {
            return ""
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            val date = sdf.parse(strDate)
            val ca = Calendar.getInstance()
            ca.time = date
            // Hour and minute are not zero-padded, so 09:05 comes out as "9:5".
            val time = "${ca.get(Calendar.HOUR_OF_DAY)}:${ca.get(Calendar.MINUTE)}"
            return time
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 根据指定格式的时间得到时:分
     */
    fun getTimeOfDay(strDate: String?, format: String): String {
        if (strDate == null || strDate.isBlank()) {
            return ""
        }
        // The pattern should include hour and minute fields; fields it does not parse default to
        // zero, which yields "0:0". The output is unpadded, as in getHourMinByDate.
        val sdf = SimpleDateFormat(format)
        try {
            val date = sdf.parse(strDate)
            val ca = Calendar.getInstance()
            ca.time = date
            val time = "${ca.get(Calendar.HOUR_OF_DAY)}:${ca.get(Calendar.MINUTE)}"
            return time
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 获取现在时间
     */
    fun getDateTime(): String {
        return getDateWithPattern("yyyy-MM-dd HH:mm:ss")
    }

    /**
     * 按指定格式解析日期字符串，解析失败返回null
     */
    fun parseDate(start: String, f: String): Date? {
        var data2 :Date?= null
        // A null return marks a parse failure, so callers must check for it before using the Date.
        val sdf = SimpleDateFormat(f)
        try {
            data2 = sdf.parse(start)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return data2
    }

    /**
     * 时间戳转换成时间
     */
    fun formatMillis(millis: Long, format: String): String {
        val sdf = SimpleDateFormat(format)
        // The Long is passed to DateFormat.format(Object), which treats a Number as epoch
        // milliseconds.
        return sdf.format(millis)
    }

    /**
     * 时间戳转换成时间
     */
    fun formatWithPattern(millis: Long, format: String): String? {
        // Zero is treated as "no time" and returns null, so the epoch instant itself is never
        // formatted here.
        if (millis == 0L) {
            return null
        }
        val sdf = SimpleDateFormat(format)
        return sdf.format(Date(millis))
    }

    /**
     * 按指定格式将时间字符串转换成时间戳，解析失败返回0
     */
    fun parseTimeMillis(time: String, f: String): Long {
        val df = SimpleDateFormat(f)
        var time2: Long = 0
        try {
            time2 = df.parse(time)!!.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return time2
    }

    /**
     * 秒数转换成格式： 102:24:24
     */
    fun formatDuration(duration: Long): String {
        // The input is in seconds. The hour field appears from 3600 on and is padded to at least
        // two digits, so 3600 gives "01:00:00", 3725 "01:02:05" and 368664 "102:24:24".
        val minute = (duration % (60 * 60) / 60).toInt()
        val buffer = StringBuffer()
        // Durations under 3600 seconds skip the hour field entirely, so 125 gives "02:05".
        if (duration >= 60 * 60) {
            val hour = duration / (60 * 60)

            var pre: StringBuilder?
            val str: String
            pre = StringBuilder()
            if (hour < 10) {
                pre!!.append('0')
            }
            str = pre.append(hour.toInt()).append(':').toString()
            buffer.append(str)
        }
        // Minutes and seconds are always appended, with minutes computed above from the seconds
        // left over after whole hours.
        run { appendMinuteSecond(duration, minute, buffer) }
        return buffer.toString()
    }

    /**
     * 格式化分和秒
     */
    private fun appendMinuteSecond(duration: Long, minute: Int, buffer: StringBuffer) {
        // Each field is padded to two digits, and only the minutes get a trailing ':'. Seconds are
        // recomputed from duration, since duration % 3600 % 60 equals duration % 60. For 3725,
        // minute 2 and second 5 append "02:05".
        run {
            var pre: StringBuilder?
            val str: String
            pre = StringBuilder()
            if (minute < 10) {
                pre.append('0')
            }
            str = pre.append(minute).append(':').toString()
            buffer.append(str)
        }
        run {
            var second = (duration % 3600 % 60).toInt()
            var pre: StringBuilder?
            val str: String
            pre = StringBuilder()
            if (second < 10) {
                pre!!.append('0')
            } else {
                pre = StringBuilder()
                pre.append("")
            }
            str = pre.append(second).toString()
            buffer.append(str)
        }
    }

    /**
     * 判断是否是夜晚（0~5点，18~23点就是夜晚）
     *
     */
    fun isNight(): Boolean {
        val sf = SimpleDateFormat("HH")
        val date = Date()
        // "HH" yields 0..23 for the current local hour. So 05:59 and 18:00 count as night, while
        // 06:00 and 17:59 do not.
        val time = sf.format(date).toInt()
        return if ((time in 0..5) || (time in 18..23)) {
            true
        } else {
            false
        }
    }

    /**
     * 多长时间以前
     */
    fun getRelativeDate(difTime: Long): String? {

        // The start of today is found by subtracting the elapsed hours, minutes and seconds from
        // now. At 14:30:15 that is 52,215 s, or 52,215,000 ms; the Int product peaks at 86,399,000
        // ms, which fits.
        val diff = System.currentTimeMillis() - (getHour() * 60 * 60 + getMinute() * 60 + getSecond()) * 1000 // 当天凌晨
        // Timestamps from today's start onward, including future ones, show as unpadded "H:m".
        if (difTime >= diff) {
            val date = Date(difTime)
            return "${getHour(date)}:${getMinute(date)}"
        } else {
            // diff2 is yesterday's start, a fixed 24 hours earlier. The next check steps back
            // another 24 hours for the day before yesterday.
            val diff2 = diff - 24 * HOUR_MILLIS
            if (difTime >= diff2) {
                return "昨天"
            } else if (difTime >= diff2 - 24 * HOUR_MILLIS) {
                return "前天"
            } else {
                val date = Date(difTime)
                // Older timestamps in the current year show as MM-dd, and those in earlier years
                // as yyyy-MM-dd.
                return if (getYear() == getYear(date))
                    formatMonthDay(difTime)
                else
                    formatDate(difTime)
            }

        }
    }

    /**
     * 以Date日期对象获取 ihour
     *
     * @param date
     * @return
     */
    fun getHour(date: Date): Int {
        // Each getter builds a new Calendar in the default zone. The no-argument overloads read
        // the current time.
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.HOUR_OF_DAY)
    }

    /**
     * 以当前系统时间获取ihour
     *
     * @return
     */
    fun getHour(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.HOUR_OF_DAY)
    }

    /**
     * 以Date日期对象获取iminute
     *
     * @param date
     * @return
     */
    fun getMinute(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.MINUTE)
    }

    /**
     * 以当前系统时间获取iminute
     *
     * @return
     */
    fun getMinute(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.MINUTE)
    }

    /**
     * 以Date日期对象获取isecond
     *
     * @param date
     * @return
     */
    fun getSecond(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.SECOND)
    }

    /**
     * 以当前系统时间获取isecond
     *
     * @return
     */
    fun getSecond(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.SECOND)
    }

    /**
     * 以当前系统时间获取iday 对应calendar中的Date
     *
     * @return
     */
    fun getDate(): Int {
        val calendar = Calendar.getInstance()
        // Calendar.DATE is the day of the month, 1..31.
        return calendar.get(Calendar.DATE)
    }

    /**
     * 以Date日期对象获取iday 对应calendar中的Date
     *
     * @param date
     * @return
     */
    fun getDay(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.DATE)
    }

    /**
     * 以Date日期对象获取Month
     *
     * @param date
     * @return
     */
    fun getMonth(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.MONTH is zero-based, so adding 1 gives 1..12.
        return calendar.get(Calendar.MONTH) + 1
    }

    /**
     * 以当前系统时间获取Month
     */
    fun getMonth(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.MONTH) + 1
    }

    /**
     * 以Date日期对象获取year
     *
     * @param date
     * @return
     */
    fun getYear(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.YEAR)
    }

    /**
     * 以当前系统时间获取year
     *
     * @return
     */
    fun getYear(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR)
    }

    /**
     * 以当前系统时间获取毫秒
     */
    fun getMillisecond(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.MILLISECOND)
    }

    fun getMinuteMillis(): Int {
        return MINUTE_MILLIS
    }

    /**
     * 给定时间与当前时间相差的分钟数
     */
    fun getMinSpan(millis: Long): Long {
        // The result counts minute boundaries crossed, not full minutes elapsed. For example,
        // 10:00:59 against a current time of 10:01:00 gives 1.
        return getUnitSpan(millis, MINUTE_MILLIS.toLong())
    }


    fun getHourMillis(): Int {
        return HOUR_MILLIS
    }

    /**
     * 给定时间与当前时间相差的小时数
     */
    fun getHourSpan(millis: Long): Long {
        return getUnitSpan(millis, HOUR_MILLIS.toLong())
    }

    fun getDayMillis(): Int {
        return DAY_MILLIS
    }

    /**
     * 给定时间与当前时间相差的天数
     */
    fun getDaySpan(millis: Long): Long {
        return getUnitSpan(millis, DAY_MILLIS.toLong())
    }

    /**
     * 计算多少天
     *
     * @param date1
     * @param date2
     * @return
     */
    fun getDaysBetween(date1: Date, date2: Date): Int {
        // The result is the day-of-year difference plus the length of each whole year from year1
        // up to year2 - 1.
        val cal1 = Calendar.getInstance()
        cal1.time = date1
        val cal2 = Calendar.getInstance()
        cal2.time = date2
        val day1 = cal1.get(Calendar.DAY_OF_YEAR)
        val day2 = cal2.get(Calendar.DAY_OF_YEAR)

        val year1 = cal1.get(Calendar.YEAR)
        val year2 = cal2.get(Calendar.YEAR)
        if (year1 != year2)//不是同一年
        {
            var timeDistance = 0
            var i = year1
            while (i < year2) {
                // This is the same leap rule as isLeapYear. Example: from 2023-12-31 (day 365) to
                // 2024-01-01 (day 1), the loop adds 365 for 2023, so 365 + (1 - 365) = 1.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)
                //闰年
                {
                    timeDistance += 366 // 得到当年的实际天数
                } else
                //不是闰年
                {
                    timeDistance += 365
                }
                i++
            }
            return timeDistance + (day2 - day1)
        } else
        //同年
        {
            return day2 - day1
        }

    }

    /**
     * 获取多少天多少小时多少分多少秒
     *
     * @param ms 毫秒数
     * @param isShowSecond  是否需要秒字段
     * @return
     */
    fun getDhmsTime(ms: Long?, isShowSecond: Boolean = true): String {
        // A null argument throws NullPointerException here.
        ms!!
        val ss = 1000
        val mi = ss * 60
        val hh = mi * 60
        val dd = hh * 24

        // Each field peels whole units off the remainder. 90,061,000 ms gives 1 day, 1 hour, 1
        // minute and 1 second, so the result is "1天1小时1分1秒".
        val day = ms / dd
        val hour = (ms - day * dd) / hh
        val minute = (ms - day * dd - hour * hh) / mi
        val second = (ms - day * dd - hour * hh - minute * mi) / ss

        val sb = StringBuffer()
        // Zero fields are omitted, so 3,600,000 gives "1小时" and any value under one second gives
        // an empty string.
        if (day > 0) {
            sb.append(day.toString() + "天")
        }
        if (hour > 0) {
            sb.append(hour.toString() + "小时")
        }
        if (minute > 0) {
            sb.append(minute.toString() + "分")
        }
        if (second > 0 && isShowSecond) {
            sb.append(second.toString() + "秒")
        }

        return sb.toString()
    }

    /**
     * 获取多少小时多少分（不足一天的部分）
     *
     * @param ms 毫秒数
     * @return
     */
    fun getHMTime(ms: Long?): String {
        ms!!
        val ss = 1000
        val mi = ss * 60
        val hh = mi * 60
        val dd = hh * 24

        // The day count only strips whole days, which are not shown. 90,061,000 ms gives "1h 1m",
        // and anything under a minute gives an empty string.
        val day = ms / dd
        val hour = (ms - day * dd) / hh
        val minute = (ms - day * dd - hour * hh) / mi

        val sb = StringBuffer()
        if (hour > 0) {
            sb.append(hour.toString() + "h ")
        }
        if (minute > 0) {
            sb.append(minute.toString() + "m")
        }

        return sb.toString()
    }

    /**
     * 两个 yyyy-MM-dd 日期之间相差的天数，解析失败返回 -1
     *
     * @param start
     * @param end
     * @return
     */
    fun getDateCha(start: String, end: String): Int? {
        // -1 remains when either string fails to parse. Both dates are parsed before
        // getDaysBetween runs.
        var day: Int? = -1
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            val startDate = sdf.parse(start)
            val endDate = sdf.parse(end)
            day = getDaysBetween(startDate, endDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return day
    }

    /**
     * 给定时间与当前时间之间相差的单位数（按本地时区计算）
     */
    fun getUnitSpan(millis: Long, unit: Long): Long {
        // Adding the zone's raw offset to both instants before integer division aligns unit
        // boundaries with local wall time rather than UTC. In UTC+8 with a day unit, 23:00
        // yesterday against 01:00 now gives 1. A past millis gives a positive span and a future
        // one a negative span.
        val offset = TimeZone.getDefault().rawOffset
        return (System.currentTimeMillis() + offset) / unit - (millis + offset) / unit
    }

    /**
     * 获取 past + 1 天前的日期文字（MM.dd）
     */
    @SuppressLint("SimpleDateFormat")
    private fun getPastDateText(past: Int): String {
        val calendar = Calendar.getInstance()
        // The default Calendar is lenient, so a day-of-year below 1 rolls back into the previous
        // year. past = 0 gives yesterday.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past - 1)
        val timesss = calendar.time
        val sdf = SimpleDateFormat("MM.dd")
        return sdf.format(timesss)
    }


    /**
     * 获取List
     */
    fun getSevenPastDays(count: Int): ArrayList<String> {
        val dateText = ArrayList<String>()
        // The list holds yesterday back through count days ago and is reversed so the oldest date
        // comes first. With count = 3 on 03.10, it is 03.07, 03.08, 03.09.
        for (i in 0 until count) {
            dateText.add(getPastDateText(i))
        }
        dateText.reverse()
        return dateText
    }

    /**
     * 时间戳转换成 MM-dd 格式
     */
    fun formatMonthDay(stamp: Long): String? {
        // Zero returns null, matching formatWithPattern.
        if (stamp == 0L) {
            return null
        }
        val sdf = SimpleDateFormat("MM-dd")
        return sdf.format(Date(stamp))
    }

    /**
     * 时间戳转换成日期格式字符串
     * @param time
     * @return
     */
    fun formatDate(time: Long): String? {
        // Zero returns null; otherwise the local date prints as yyyy-MM-dd.
        if (time == 0L) {
            return null
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd")

        return sdf.format(Date(time))
    }

    /**
     * 年月转换
     * @param time
     * @return
     */
    fun formatYearMonth(time: Long): String? {
        // Zero returns null; otherwise the local year and month print as yyyy-MM.
        if (time == 0L) {
            return null
        }
        val sdf = SimpleDateFormat("yyyy-MM")

        return sdf.format(Date(time))
    }

    /**
     * 时分获取
     */
    fun formatHourMinute(time: Long): String? {
        if (time == 0L) {
            return null
        }
        // "HH" is the 24-hour clock, so 13:05 prints "13:05" and 01:05 "01:05".
        val sdf = SimpleDateFormat("HH:mm")

        return sdf.format(Date(time))
    }

    /**
     * 判断给定时间是否为今日
     */
    fun isToday(spTime: Long): Boolean {
        // A span of 0 means the same local calendar day, as computed by getUnitSpan with the day
        // unit.
        return getDaySpan(spTime) == 0L
    }

    /**
     * 判断给定时间是否为昨天（按自然日计算）
     */
    fun isYestoday(spTime: Long): Boolean {
        // A span of 1 means the previous local calendar day, not simply 24 hours ago.
        return getDaySpan(spTime) == 1L
    }


    /**
     *	根据摇奖机的时间得到提示语
     */
    fun getLotteryHint(time: String): String {
        // The input is expected as "mm:ss" and is split on ':' twice. "05:30" becomes "5分30秒" and
        // "00:07" becomes "7秒". A seconds part of "00" still yields "0秒".
        val minute = time.split(":")[0]
        var minuteStr = ""
        if (minute == "00") {
            minuteStr = ""
        } else if (minute[0].toString() == "0") {
            minuteStr = minute[1].toString() + "分"
        } else {
            minuteStr = minute + "分"
        }
        val second = time.split(":")[1]
        var secondStr = ""
        if (second[0].toString() == "0") {
            secondStr = second[1].toString() + "秒"
        } else {
            secondStr = second + "秒"
        }
        return "在$minuteStr$secondStr" + "后可获得1次抽奖机会"
    }


    /**
     * 上下午转换
     * @param time
     * @return
     */
    fun getAMorPM(time: String): String {
        var temp = ""
        // Only the exact strings "上午" and "下午" map to "AM" and "PM". Empty or any other input
        // returns "".
        if (TextUtils.isEmpty(time)) {
            temp = ""
        } else if ("上午" == time) {
            temp = "AM"
        } else if ("下午" == time) {
            temp = "PM"
        }
        return temp
    }

    /**
     * 上下午转换
     * @param time
     * @return
     */
    fun getAMorPMOfString(time: String): String {
        var temp = ""
        // This is the reverse mapping: only the exact strings "AM" and "PM" map to "上午" and "下午",
        // and anything else returns "".
        if (TextUtils.isEmpty(time)) {
            temp = ""
        } else if ("AM" == time) {
            temp = "上午"
        } else if ("PM" == time) {
            temp = "下午"
        }
        return temp
    }



}
