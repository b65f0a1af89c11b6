/*
 * Builds back-end data for UI tests through the back end's HTTP API, using services from
 * HttpManager and blocking on each call's first emission. logInAs registers a phone only when the
 * SMS-code request answers with a sid, then logs that phone in. add creates a road book as
 * whichever user is logged in, so logInAs must run before it. tid looks up a road book's thread,
 * and at sets the device-position system properties for the length of a block and always clears
 * them afterwards.
 */
package com.jalverex.xiaoyaozj.detail

import app.network.HttpManager
import app.utils.MD5Util
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jalverex.xiaoyaozj.TestBackEnd
import com.jalverex.xiaoyaozj.data.route.detail.RbAddBean
import com.jalverex.xiaoyaozj.logIn
import com.jalverex.xiaoyaozj.network.service.JalveNorService
import com.jalverex.xiaoyaozj.network.service.UserService

/**
 * Data of the Home and road-book tests, made as a user makes it: through the back end's own HTTP API
 * with the app's services, in cities and under phones that no other test uses.
 */
object RoadBookData {
    /**
     * A new service is created on every call; callers take each answer with blockingFirst.
     */
    fun api(): JalveNorService = HttpManager.getInstance().createService(JalveNorService::class.java)

    /** Registers [phone] on the back end the first time (its code read from the SMS log), then logs it in on the login screen. */
    fun logInAs(phone: String, name: String) {
        val users = HttpManager.getInstance().createService(UserService::class.java)
        // Registration runs only when this answer carries a sid, which register needs as bbs_sid;
        // without one, the phone goes straight to logIn.
        val sent = JsonParser.parseString(users.sendCode(phone).blockingFirst()).asJsonObject
        if (sent.has("sid")) {
            // The password is the 32-character lowercase MD5 of a fixed test password, and the
            // code is the last one the test server logged for this phone; the !! throws if none
            // was logged.
            users.register(mapOf("mobile" to phone, "username" to name, "password" to MD5Util.md5Encrypt32Lower("123456"),
                "code" to TestBackEnd.server.lastSmsCode(phone)!!, "bbs_sid" to sent["sid"].asString)).blockingFirst()
        }
        logIn(phone)
    }

    /** A stay of day [day] (2025-06-0[day]); a day's stays run from 09:00, two hours apart, one hour each. */
    class Stop(val title: String, val day: Int, val lat: Double, val lng: Double)

    /** Adds a shared road book of [stops], joined by drive legs, as the logged-in user; returns its id. */
    fun add(name: String, adcode: String, stops: List<Stop>, remark: String = ""): String {
        val items = mutableListOf<Map<String, Any>>()
        var last: Map<String, Any>? = null
        stops.forEachIndexed { i, s ->
            val hour = 9 + 2 * stops.take(i).count { it.day == s.day }
            // Ids are the book name plus "#" and the index, so they are unique within one book;
            // every stay carries the same adcode.
            val stay = mapOf("id" to "$name#$i", "type" to "stay", "title" to s.title, "lat" to s.lat, "lng" to s.lng,
                "start" to "2025-06-0${s.day} %02d:00".format(hour), "end" to "2025-06-0${s.day} %02d:00".format(hour + 1),
                "address" to "${s.title}路1号", "remark" to "${s.title}的介绍", "poi_type" to "1", "amap_id" to "B$i",
                "attribute" to mapOf("type" to "poi", "adcode" to adcode))
            // From the second stop on, a drive leg goes in before the stay, from the previous
            // stay's end to this stay's start, with a fixed distance and drive time. For example,
            // two same-day stays of 09:00–10:00 and 11:00–12:00 get a drive from 10:00 to 11:00.
            last?.let {
                items += mapOf("id" to "${it["id"]}-${stay["id"]}", "type" to "drive", "title" to "${it["title"]}-${s.title}",
                    "start" to it["end"]!!, "end" to stay["start"]!!, "distance" to 20000, "drive_time" to 1800)
            }
            items += stay
            last = stay
        }
        /**
         * The whole item list, stays and drives in order, goes to the back end as one JSON string
         * in data.
         */
        val bean = RbAddBean().apply { this.name = name; this.remark = remark; is_share = 1; data = Gson().toJson(items) }
        val json = JsonParser.parseString(api().addRoadBook(bean).blockingFirst()).asJsonObject
        /**
         * Throws if the answer has no data object with an id.
         */
        return json["data"].asJsonObject["id"].asString
    }

    /** The forum thread of road book [id]. */
    fun tid(id: String): String =
        JsonParser.parseString(api().getJalveNorList(id).blockingFirst()).asJsonObject["data"].asJsonArray[0].asJsonObject["tid"].asString

    /** Runs [block] with the device (the AMap stand-in's position) at [lat], [lng] in [city], district [adcode]. */
    fun <T> at(lat: Double, lng: Double, city: String, adcode: String, block: () -> T): T {
        // Every value is turned into a string, because system properties hold only strings.
        val place = mapOf("latitude" to "$lat", "longitude" to "$lng", "city" to city, "adcode" to adcode)
        place.forEach { (k, v) -> System.setProperty("amap.location.$k", v) }
        try {
            return block()
        } finally {
            place.keys.forEach { System.clearProperty("amap.location.$it") }
        }
    }
}
