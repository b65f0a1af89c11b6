/*
 * Builds MD5 request signatures from a parameter map. Each non-empty pair becomes key=value&,
 * secretKey is appended as a final key entry, and MD5Util hashes the text to a lower-case digest.
 */
package app.utils

import java.util.HashMap
import java.util.TreeMap

object SignUtils {

    var secretKey = "123456"

    /**
     * 签名参数生成
     *
     * @param parameters 排序之前的参数集合
     * @return 签名字符串
     */
    fun signParams(parameters: HashMap<String, Any>): String {
        val sb = StringBuffer()
        val sbTmp = StringBuffer()
        val es = parameters.entries
        // HashMap iteration order is not fixed, so both strings follow whatever order the map
        // yields. For example, {a=1} signs "a=1&key=" plus secretKey plus "&", and the method
        // returns "a=1&sign=" plus the digest.
        for ((key, value) in es) {
            if (value != null && "" != value) {
                sb.append("$key=$value&")
                sbTmp.append("$key=$value&")
            }
        }

        sbTmp.append("key=$secretKey&")

        val str = MD5Util.md5Encrypt32Lower(sbTmp.toString())
        println("MD5加密值:$str")

        return "$sb" + "sign=" + str
    }

    /**
     * 签名参数生成
     *
     * @param parameters 参数集合，按键排序后参与签名
     * @return 签名字符串
     */
    fun signSortedParams(parameters: HashMap<String, Any>): String {
        val sb = StringBuffer()
        val sbTmp = StringBuffer()
        val paramsTmp = TreeMap<String, Any>()
        // The TreeMap sorts keys in natural string order, so {b=2, a=1} signs "a=1&b=2&key=" plus
        // secretKey. Unlike signParams, there is no trailing &, and only the digest is returned.
        paramsTmp.putAll(parameters)
        val es = paramsTmp.entries
        for ((key, value) in es) {
            if (value != null && "" != value) {
                sb.append("$key=$value&")
                sbTmp.append("$key=$value&")
            }
        }

        sbTmp.append("key=$secretKey")

        return MD5Util.md5Encrypt32Lower(sbTmp.toString())
    }
}
