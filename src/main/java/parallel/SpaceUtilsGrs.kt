/*
 * Helpers for a GRS client's local store. They build an SSL socket factory from a keystore in the
 * app's assets, merge two JSON service lists into one list without duplicates, and decide from a
 * millisecond timestamp whether a stored value has expired or will expire within five minutes.
 * Every function is a stateless companion member, so they can be called in any order. The two
 * expiry checks read the system clock on each call.
 */
package parallel

import android.content.Context
import android.text.TextUtils
import com.hihonor.framework.common.Logger
import com.hihonor.framework.common.SecureSSLSocketFactory
import com.hihonor.framework.common.SecureX509TrustManager
import com.hihonor.framework.network.grs.GrsApp
import java.io.IOException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * GRS SDK internals (secure socket factory, service list merge, expiry checks) moved unchanged out
 * of SpaceUtils; nothing in the app calls them. This file stays out of the build.
 */
class SpaceUtilsGrs {

    companion object {

        /**
         * Opens the asset named by the string GrsApp returns for "/" followed by grs_sp.bks, wraps
         * it in a SecureX509TrustManager and builds the factory on that. A missing or unreadable
         * asset, a missing algorithm or a key setup failure reaches the caller as an
         * AssertionError carrying the cause, which is an Error rather than an Exception.
         */
        @JvmStatic
        fun Context.createSecureSocketFactory(): SecureSSLSocketFactory {
            try {
                val assets = assets
                val trustManagerStream = assets.open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks")
                val trustManager = SecureX509TrustManager(trustManagerStream, "")
                return SecureSSLSocketFactory(trustManager)
            } catch (e: IOException) {
                throw AssertionError(e)
            } catch (e: NoSuchAlgorithmException) {
                throw AssertionError(e)
            } catch (e: KeyManagementException) {
                throw AssertionError(e)
            }
        }

        /**
         * 合并两个 JSON 中的 "services" 列表；两者相同时直接返回 oldList，合并结果为空时返回空串
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun mergeServiceLists(oldList: String, newList: String?): String {
            var resultList = oldList
            // Kotlin != compares content, so two equal strings, including two empty ones, skip all
            // parsing and oldList comes back as it is.
            if (oldList != newList) {
                // The HashSet keeps each name once and does not keep order: old
                // {"services":["a","b"]} with new {"services":["b","c"]} gives a, b and c once
                // each, in hash order.
                val services: MutableSet<String> = HashSet()
                var i: Int
                // An empty or null side is skipped, but a non-empty side without a "services"
                // array makes getJSONArray throw JSONException out of the method.
                if (!TextUtils.isEmpty(oldList)) {
                    val oldJsonObject = JSONObject(oldList)
                    val oldJsonArray = oldJsonObject.getJSONArray("services")
                    i = 0
                    while (i < oldJsonArray.length()) {
                        services.add(oldJsonArray.getString(i))
                        i++
                    }
                }
                if (!TextUtils.isEmpty(newList)) {
                    val newJsonObject = JSONObject(newList)
                    val newJsonArray = newJsonObject.getJSONArray("services")
                    i = 0
                    while (i < newJsonArray.length()) {
                        services.add(newJsonArray.getString(i))
                        i++
                    }
                }
                // If both sides are empty, or both hold empty arrays, the result is an empty
                // string rather than an object with an empty array.
                if (services.isEmpty()) {
                    resultList = ""
                } else {
                    val jsonArray = JSONArray()
                    for (service in services) {
                        jsonArray.put(service)
                    }
                    val mergeJson = JSONObject()
                    mergeJson.put("services", jsonArray)
                    resultList = mergeJson.toString()
                }
            }
            return resultList
        }

        @JvmStatic
        fun isSpExpired(expireTime: Long?): Boolean {
            // A missing expiry time counts as expired.
            if (expireTime == null) {
                Logger.v("e", "Method isTimeExpire input param expireTime is null.")
                return true
            }
            try {
                val currentTime = System.currentTimeMillis()
                // An expiry equal to now still counts as valid: expireTime = now + 1000 gives a
                // difference of 1000 and returns false, while now - 1 gives -1 and returns true.
                if (expireTime - currentTime >= 0) {
                    Logger.v("e", "isSpExpire false.")
                    return false
                }
                Logger.v("e", "isSpExpire true.")
            } catch (e: NumberFormatException) {
                Logger.v("e", "isSpExpire spValue NumberFormatException.")
            }
            return true
        }

        @JvmStatic
        fun isSpExpiringSoon(expireTime: Long?): Boolean {
            if (expireTime == null) {
                Logger.v("e", "Method isTimeWillExpire input param expireTime is null.")
                return true
            }
            try {
                val currentTime = System.currentTimeMillis()
                // Adds a margin of 5 × 60 × 1000 = 300000 ms to now. For example, expireTime = now
                // + 200000 gives -100000, so this returns true while isSpExpired would still
                // return false.
                if (expireTime - (currentTime + 5 * 60 * 1000L) >= 0) {
                    Logger.v("e", "isSpExpire false.")
                    return false
                }
            } catch (e: NumberFormatException) {
                Logger.v("e", "isSpExpire spValue NumberFormatException.")
            }
            return true
        }
    }
}
