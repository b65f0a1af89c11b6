/*
 * Picks the Qiniu upload zone from a system property each time it is called. The wrapper class
 * forwards every zone query to a FixedZone built on the given host, changing only the HTTPS flag
 * of upHost.
 */
package app.utils

import com.qiniu.android.common.FixedZone
import com.qiniu.android.common.Zone

/**
 * The zone every Qiniu upload of the app goes to: Qiniu's East China zone, unless the system
 * property "xiaoyaozj.upload" names another upload server (host:port), which is then reached over
 * plain HTTP.
 */
fun uploadZone(): Zone {
    val host = System.getProperty("xiaoyaozj.upload")
    // An unset or empty property gives zone1; the property is read on every call, so a change
    // applies to the next upload.
    return if (host.isNullOrEmpty()) FixedZone.zone1 else PlainHttpZone(FixedZone(arrayOf(host)))
}

/**
 * A fixed zone whose upload host is always asked for without HTTPS.
 */
private class PlainHttpZone(private val zone: FixedZone) : Zone() {
    /**
     * The caller's useHttps is dropped and false is passed on, so the FixedZone returns its plain
     * HTTP address.
     */
    override fun upHost(token: String?, useHttps: Boolean, frozenDomain: String?): String? =
        zone.upHost(token, false, frozenDomain)

    override fun frozenDomain(upHostUrl: String?) = zone.frozenDomain(upHostUrl)

    override fun preQuery(token: String?, complete: QueryHandler?) = zone.preQuery(token, complete)

    override fun preQuery(token: String?): Boolean = zone.preQuery(token)
}
