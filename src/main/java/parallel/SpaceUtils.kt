package parallel

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.Point
import android.net.Uri
import android.os.UserHandle
import android.text.TextUtils
import android.text.format.Formatter
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Surface
import android.view.WindowManager
import com.airbnb.lottie.parser.moshi.JsonReader
import com.hihonor.android.app.ActivityManagerEx
import com.hihonor.android.app.IHwActivitySplitterImplEx
import com.hihonor.android.content.pm.UserInfoEx
import com.hihonor.android.fsm.FoldScreenManagerEx
import com.hihonor.android.os.SystemPropertiesEx
import com.hihonor.android.os.UserHandleEx
import com.hihonor.android.os.UserManagerEx
import com.hihonor.framework.common.Logger
import com.hihonor.framework.common.SecureSSLSocketFactory
import com.hihonor.framework.common.SecureX509TrustManager
import com.hihonor.framework.network.grs.GrsApp
import com.hihonor.parallelspace.common.Constants
import java.io.IOException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.math.pow
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SpaceUtils : ValueParser<Any> {

    companion object {

        /**
         * -2 means not yet queried; the first fold check stores the screen type. The field is
         * neither volatile nor locked, so simultaneous first calls may each query.
         */
        @JvmField
        var cachedFoldScreenType = -2

        @JvmField
        val EMPTY_ARRAY = arrayOfNulls<Any>(0)

        @JvmField
        val REMOVED_TASK = Symbol("REMOVED_TASK", 3)

        @JvmField
        val CLOSED_EMPTY = Symbol("CLOSED_EMPTY", 3)

        @JvmField
        val INSTANCE = SpaceUtils()

        @JvmField
        val NULL = Symbol("NULL", 3)

        @JvmField
        val SHARED_INSTANCE = SpaceUtils()

        /**
         * 屏幕对角线是否小于12英寸
         *
         * @param aContext 上下文
         * @return 对角线是否小于12英寸
         */
        @JvmStatic
        fun isLargeScreen(aContext: Context?): Boolean {
            // A null context or a missing WindowManager reports false.
            if (aContext == null) {
                return false
            }
            val wm = aContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return false
            val outDisplayMetrics = Point()
            // getRealSize includes the system bars, so the full panel is measured.
            wm.defaultDisplay.getRealSize(outDisplayMetrics)
            val displayMetrics = aContext.resources.displayMetrics
            val widthDpi = displayMetrics.xdpi
            val heightDpi = displayMetrics.ydpi
            // Pixels divided by dots per inch give inches per axis; 1080 x 2340 at 400 dpi gives
            // 2.7 x 5.85, a 6.44-inch diagonal, so the result is true.
            val width = (outDisplayMetrics.x / widthDpi).toDouble()
            val height = (outDisplayMetrics.y / heightDpi).toDouble()
            val diagonal = sqrt(width.pow(2.0) + height.pow(2.0))
            return diagonal < 12.0
        }

        @JvmStatic
        fun isInMultiWindowMode(activity: Activity): Boolean {
            val windowMode = ActivityManagerEx.getActivityWindowMode(activity)
            return windowMode == 100 || windowMode == 101
        }

        /**
         * 根据元素数量计算哈希容器的初始容量
         */
        @JvmStatic
        fun nextCapacity(currentSize: Int): Int {
            // Negative sizes pass through unchanged and sizes 0 to 2 get one extra slot. Up to
            // 2^30 the size is divided by a 0.75 load factor plus one, so 12 gives 17; larger
            // sizes get Int.MAX_VALUE.
            return if (currentSize < 0) {
                currentSize
            } else if (currentSize < 3) {
                currentSize + 1
            } else if (currentSize < 1073741824) {
                (currentSize / 0.75f + 1.0f).toInt()
            } else {
                Int.MAX_VALUE
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseFloatKeyframes(
            reader: com.airbnb.lottie.parser.moshi.a,
            composition: LottieComposition
        ): KeyframeFactory {
            return KeyframeFactory(
                0,
                KeyframeParser2.parseKeyframes(
                    reader,
                    composition,
                    /* valueMultiplier= */ 1f,
                    ColorParser.INSTANCE,
                    /* multiDimensions= */ false
                )
            )
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseIntegerKeyframes(
            reader: com.airbnb.lottie.parser.moshi.a,
            composition: LottieComposition
        ): KeyframeFactory {
            return KeyframeFactory(
                2,
                KeyframeParser2.parseKeyframes(
                    reader,
                    composition,
                    /* scale= */ 1f,
                    INSTANCE,
                    /* multiDimensions= */ false
                )
            )
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseColorKeyframes(
            reader: com.airbnb.lottie.parser.moshi.a,
            composition: LottieComposition
        ): KeyframeFactory {
            return KeyframeFactory(
                3,
                KeyframeParser2.parseKeyframes(
                    reader,
                    composition,
                    DrawUtils.getDisplayDensity(),
                    PointParser.instance,
                    /* multiDimensions= */ true
                )
            )
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseAnimatablePath(reader: JsonReader, composition: LottieComposition, isDp: Boolean): FloatKeyframes {
            val pathKeyframes = KeyframeParser2.parseKeyframes(
                reader,
                composition,
                if (isDp) DrawUtils.getDisplayDensity() else 1f,
                EventReporter.INSTANCE,  /* multiDimensions= */
                false
            )
            return FloatKeyframes(pathKeyframes)
        }

        /**
         * 监听系统属性
         *
         * @param uri 系统属性key集锦
         * @param contentObserver 系统属性监听的ContentObserver
         */
        @JvmStatic
        fun registerObserverSafely(contentResolver: ContentResolver?, uri: Uri?,
            contentObserver: ContentObserver?) {
            // Any null argument makes this a no-op.
            if (contentResolver == null || uri == null || contentObserver == null) {
                return
            }
            try {
                // true also delivers changes for descendant URIs. Failures are logged and
                // swallowed, so callers get no signal that registration failed.
                contentResolver.registerContentObserver(uri, true, contentObserver)
            } catch (error: SecurityException) {
                LogUtils.error("ContentObserverUtil ", "registerContentObserver failed. uri:$uri")
            } catch (error: Exception) {
                LogUtils.error("ContentObserverUtil ",
                    "registerContentObserver failed for exception, uri:$uri")
            }
        }

        /**
         * 读取 long 类型的系统属性，未设置时返回默认值，无法解析或超出范围时抛出异常
         */
        @JvmStatic
        fun getSystemPropertyLong(default: Long, minValue: Long, maxValue: Long, key: String): Long {
            // Reads a JVM property through System.getProperty, not an Android system property.
            // Unset or unreadable returns default, which is not range-checked.
            val value = try {
                System.getProperty(key)
            } catch (e: SecurityException) {
                null
            } ?: return default

            val parsed = value.toLongOrNull()
                ?: throw IllegalStateException("System property '$key' has unrecognized value '$value'")

            // Bounds are inclusive: with 1..10, both 1 and 10 pass and 0 throws.
            if (parsed !in minValue..maxValue) {
                throw IllegalStateException(
                    "System property '$key' should be in range $minValue..$maxValue, but is '$parsed'"
                )
            }

            return parsed
        }

        @JvmStatic
        fun getSystemPropertyInt(
            key: String,
            default: Int,
            minValue: Int = 1,
            maxValue: Int = Int.MAX_VALUE
        ): Int {
            // The value is either within Int bounds or the Int default, so toInt never truncates.
            return getSystemPropertyLong(default.toLong(), minValue.toLong(), maxValue.toLong(), key).toInt()
        }

        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            // Every empty collection gets the one shared EMPTY_ARRAY; its zero length means no
            // caller can write into it.
            if (size == 0) return EMPTY_ARRAY
            val it = collection.iterator()
            // Checked again because size and iteration may disagree.
            if (!it.hasNext()) return EMPTY_ARRAY
            var result = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
                result[i++] = it.next()
                if (i >= result.size) {
                    if (!it.hasNext()) return result
                    // grow by about 1.5x when the collection has more elements than its size reported
                    var newSize = (i * 3 + 1) ushr 1
                    if (newSize <= i) {
                        // Growth is capped at 2147483645, two below Int.MAX_VALUE; once i has
                        // reached the cap nothing larger can be allocated, so OutOfMemoryError is
                        // thrown.
                        if (i >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = result.copyOf(newSize)
                } else if (!it.hasNext()) {
                    // The iterator gave fewer elements than size reported, so the array is trimmed
                    // to the i elements written.
                    return result.copyOf(i)
                }
            }
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            // On empty input the caller's array comes back unchanged apart from slot 0, which is
            // cleared when present.
            if (size == 0) {
                if (array.isNotEmpty()) {
                    array[0] = null
                }
                return array
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (array.isNotEmpty()) {
                    array[0] = null
                }
                return array
            }
            var i = 0
            // The caller's array is reused when it can hold size elements; otherwise a new array
            // of the same component type is made, so the element type matches array.
            var result = if (size <= array.size) {
                array
            } else {
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            while (true) {
                result[i++] = it.next()
                if (i >= result.size) {
                    if (!it.hasNext()) return result
                    // grow by about 1.5x when the collection has more elements than its size reported
                    var newSize = (i * 3 + 1) ushr 1
                    if (newSize <= i) {
                        if (i >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    // From here result is a copy, so the caller's array is no longer the one
                    // returned.
                    result = result.copyOf(newSize)
                } else if (!it.hasNext()) {
                    return if (result === array) {
                        // Reached only when the reused array is longer than the element count, so
                        // slot i always exists.
                        array.also { it[i] = null } // null-terminate
                    } else {
                        result.copyOf(i)
                    }
                }
            }
        }

        /**
         * Returns a debug string for the frame: its own [toString] for a [MarkerFrame], otherwise
         * "text@hash", falling back to "className@hash" if [toString] throws.
         */
        @JvmStatic
        fun toDebugString(stackFrame: StackFrame): String {
            return if (stackFrame is MarkerFrame) {
                stackFrame.toString()
            } else {
                runCatching {
                    val s = stackFrame.toString()
                    val decoratedHash = stackFrame.getObjectToStringAsHexCode()
                    "$s@$decoratedHash"
                }.getOrElse {
                    "${stackFrame.javaClass.name}@${stackFrame.getObjectToStringAsHexCode()}"
                }
            }
        }

        @JvmStatic
        fun singletonMapOf(map: Map<*, *>): Map<Any?, Any?> {
            // Only the first entry is used; an empty map throws NoSuchElementException and further
            // entries are ignored.
            val entry = map.entries.iterator().next()
            return Collections.singletonMap(entry.key, entry.value)
        }

        /**
         * Walks up the caller frames looking for a [DebugFrame]; the search stops at an [ImplicitFrame].
         *
         * @param caller the frame where the search begins
         * @param storedContext the context that must contain [CoroutineIdHolder] for the search to run
         */
        @JvmStatic
        fun findCallerContinuation(caller: StackFrame, storedContext: CoroutineContext)
                : DebugFrame? {
            if (caller !is CallerFrame) return null

            if (storedContext[CoroutineIdHolder] == null) return null

            var frame: CallerFrame = caller
            var found: DebugFrame? = null
            // The starting frame is never tested as a DebugFrame itself, because each pass moves
            // to its caller first. The walk ends at an ImplicitFrame or when no caller remains.
            while (frame !is ImplicitFrame) {
                frame = frame.callerFrame ?: break
                if (frame is DebugFrame) {
                    found = frame
                    break
                }
            }
            if (found != null) {
                throw NullPointerException()
            }
            return found
        }

        /**
         * Converts an SRGB color to linear space.
         *
         */
        @JvmStatic
        fun srgbToLinear(channel: Float): Float {
            // Standard sRGB decode: linear below 0.04045, a 2.4 power curve above it. For example
            // 0.5 maps to about 0.214.
            return if (channel <= 0.04045f) channel / 12.92f else ((channel + 0.055f) / 1.055f)
                .toDouble().pow(2.4f.toDouble()).toFloat()
        }

        /**
         * Converts a linear color to SRGB space.
         *
         */
        @JvmStatic
        fun linearToSrgb(channel: Float): Float {
            // Inverse of srgbToLinear; 0.0031308 is 0.04045 / 12.92, so the two pieces meet. About
            // 0.214 maps back to 0.5.
            return if (channel <= 0.0031308f) channel * 12.92f else (1.055f *
                    channel.toDouble()
                .pow((1.0f / 2.4f).toDouble()) - 0.055f).toFloat()
        }

        @JvmStatic
        fun Context.createSecureSocketFactory(): SecureSSLSocketFactory {
            try {
                val assets = assets
                val trustManagerStream = assets.open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks")
                val trustManager = SecureX509TrustManager(trustManagerStream, "")
                return SecureSSLSocketFactory(trustManager)
            } catch (e: IOException) {
                // Checked failures become AssertionError, an Error, so handlers catching Exception
                // do not see them.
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
            // Identical strings return oldList without any parsing.
            if (oldList != newList) {
                // A HashSet collapses duplicates, so each service appears once, in no fixed order.
                val services: MutableSet<String> = HashSet()
                var i: Int
                // Empty or null input adds nothing; a non-empty one without a services array
                // throws JSONException.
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
                // Nothing on either side gives an empty string, not an object holding an empty
                // array.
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
            // Null counts as expired.
            if (expireTime == null) {
                Logger.v("e", "Method isTimeExpire input param expireTime is null.")
                return true
            }
            try {
                val currentTime = System.currentTimeMillis()
                // expireTime is epoch milliseconds; reaching exactly the current time still counts
                // as not expired.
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
                // Five minutes of margin, 300000 ms: a value four minutes ahead already reports
                // true.
                if (expireTime - (currentTime + 5 * 60 * 1000L) >= 0) {
                    Logger.v("e", "isSpExpire false.")
                    return false
                }
            } catch (e: NumberFormatException) {
                Logger.v("e", "isSpExpire spValue NumberFormatException.")
            }
            return true
        }

        /**
         * dp转px
         *
         * @param context 上下文
         * @param dp dp
         * @return px
         */
        @JvmStatic
        fun dpToPx(context: Context?, dp: Float): Int {
            // A null context gives 0. The result is truncated, not rounded: 3 dp at density 1.5 is
            // 4.5 px, returned as 4.
            return if (context == null) {
                0
            } else TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            ).toInt()
        }

        /**
         * 在线性空间中按比例混合两个 ARGB 颜色
         */
        @JvmStatic
        fun blendColors(ratio: Float, color1: Int, color2: Int): Int {
            // Equal inputs return at once, so the exact colour comes back without the rounding of
            // a linear round trip.
            if (color1 == color2) {
                return color1
            }
            // Colour channels are mixed in linear light rather than on raw sRGB bytes, which keeps
            // midpoint blends from coming out too dark; alpha is mixed as stored.
            val invAlpha1 = (color1 ushr 24 and 0xff) / 255f
            val r1 = srgbToLinear((color1 ushr 16 and 0xff) / 255f)
            val g1 = srgbToLinear((color1 ushr 8 and 0xff) / 255f)
            val b1 = srgbToLinear((color1 and 0xff) / 255f)
            val invAlpha2 = (color2 ushr 24 and 0xff) / 255f
            val r2 = srgbToLinear((color2 ushr 16 and 0xff) / 255f)
            val g2 = srgbToLinear((color2 ushr 8 and 0xff) / 255f)
            val b2 = srgbToLinear((color2 and 0xff) / 255f)

            val inv1 = CommonUtils.mapRange(invAlpha2, invAlpha1, ratio, invAlpha1)
            val r = CommonUtils.mapRange(r2, r1, ratio, r1)
            val g = CommonUtils.mapRange(g2, g1, ratio, g1)
            val b = CommonUtils.mapRange(b2, b1, ratio, b1)
            val outR = linearToSrgb(r) * 255f
            val outG = linearToSrgb(g) * 255f
            val outB = linearToSrgb(b) * 255f
            // Each channel is rounded and packed as ARGB, alpha in the top byte.
            return Math.round(inv1 * 255f) shl 24 or (Math.round(outR) shl 16) or (Math.round(outG)
                shl 8) or Math.round(
                outB
            )
        }

        /**
         * 格式化空间大小
         * <p>
         * 按照语言对应显示需求进行格式化保存大小数值
         *
         * @param context 上下文
         * @param size 大小
         * @return 空间大小格式化后的值
         */
        @JvmStatic
        fun formatFileSize(context: Context?, size: Long): String {
            if (context == null) {
                return ""
            }
            // 格式化大小
            val formatSize = Formatter.formatFileSize(GlobalContext.getThemedAppContext(), size)
            // language is ko, remove blank
            return if (Locale.getDefault().language == "ko") {
                // Only ordinary spaces are removed, so 1.5 GB becomes 1.5GB.
                formatSize.replace(" ", "")
            } else formatSize
        }

        /**
         * 读取系统设置的屏幕像素密度
         *
         * @param dpi 像素密度
         * @return LcdDensity
         */
        @JvmStatic
        fun getLcdDensity(dpi: Int): Int {
            var dpi1 = dpi
            try {
                // dpi is returned both when the property is unset and when the call throws.
                dpi1 = SystemPropertiesEx.getInt("ro.sf.lcd_density", dpi)
            } catch (exp: Exception) {
                LogUtils.error("ScreenUtil", "invoke getDefaultDensityDpi method error:" + exp.message)
            }
            return dpi1
        }

        /**
         * hex identity
         *
         * @return string
         */
        @JvmStatic
        fun Any.getObjectToStringAsHexCode(): String {
            // Uses the identity hash, so an overridden hashCode does not change it.
            return java.lang.Integer.toHexString(System.identityHashCode(this))
        }

        /**
         * get parallel user handle
         *
         * @param context context
         * @return UserHandle
         */
        @JvmStatic
        fun getParallelUserHandle(context: Context?): UserHandle? {
            val userId = getParallelUserId(context)
            return UserHandleEx.getUserHandle(userId)
        }

        /**
         * 获取分身用户ID
         *
         * @param context 上下文
         * @return 分身空间用户ID
         */
        @JvmStatic
        fun getParallelUserId(context: Context?): Int {
            if (context == null) {
                // -10000 means no parallel space and is also the answer for a null context;
                // isParallelSpaceExist tests against it.
                return -10000
            }
            val userManager = UserManagerEx.get(context)
            @Suppress("UNCHECKED_CAST")
            val users = UserManagerEx.getUsers(userManager) as List<UserInfoEx>
            // The first user whose id is in the parallel range wins.
            for (user in users) {
                if (isParallelUserId(user.userInfoId)) {
                    return user.userInfoId
                }
            }
            return -10000
        }

        /**
         * 获取屏幕宽度
         * @param context 上下文
         * @return width
         */
        @JvmStatic
        fun getScreenWidth(context: Context?): Int {
            if (context == null) {
                return 0
            }
            val windowManager =
                context.getSystemService(WindowManager::class.java) ?: return 0
            val defaultDisplay = windowManager.defaultDisplay
            val displayMetrics = DisplayMetrics()
            defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

        /**
         * 是否为折叠屏且折叠状态为1或3
         *
         * @return 判断结果
         */
        @JvmStatic
        fun isFoldDeviceHalfOpen(): Boolean {
            val state = FoldScreenManagerEx.getFoldDeviceState(1)
            return isFoldScreen() && (state == 1 || state == 3)
        }

        /**
         * 是否展开
         *
         * @return 是否展开
         */
        @JvmStatic
        fun isFoldDeviceExpanded(): Boolean {
            val state = FoldScreenManagerEx.getFoldDeviceState(1)
            if (cachedFoldScreenType == -2) {
                cachedFoldScreenType = FoldScreenManagerEx.getFoldScreenType()
            }
            // Type 2 counts as expanded whatever the fold state; state 0 counts on any non-tablet,
            // fold screen or not.
            return cachedFoldScreenType == 2
                    || (isFoldScreen() && state == 2)
                    || state == 0 && !Constants.isTablet
        }

        /**
         * 折叠状态为1或3且Activity窗口全屏
         *
         * @param activity activity
         * @return 判断结果
         */
        @JvmStatic
        fun isFoldScreenFullscreen(activity: Activity): Boolean {
            val state = FoldScreenManagerEx.getFoldDeviceState(1)
            if (cachedFoldScreenType == -2) {
                cachedFoldScreenType = FoldScreenManagerEx.getFoldScreenType()
            }
            // Type 2 never qualifies, even in state 1 or 3 with a fullscreen window.
            return cachedFoldScreenType != 2
                    && (state == 1 || state == 3)
                    && isFullscreenWindow(activity)
        }

        /**
         * 判断Activity窗口是否全屏
         *
         * @param activity activity
         * @return 是否全屏
         */
        @JvmStatic
        fun isFullscreenWindow(activity: Activity): Boolean {
            return ActivityManagerEx.getActivityWindowMode(activity) == 1
        }

        /**
         * 是否是折叠屏
         *
         * @return 是否是折叠屏
         */
        @JvmStatic
        fun isFoldScreen(): Boolean {
            if (cachedFoldScreenType == -2) {
                cachedFoldScreenType = FoldScreenManagerEx.getFoldScreenType()
            }
            // Only types 0 and 1 count here; type 2 is handled by the expanded and fullscreen
            // checks.
            return cachedFoldScreenType == 0 || cachedFoldScreenType == 1
        }

        /**
         * 是否横屏
         *
         * @param activity activity
         * @return 是否横屏
         */
        @JvmStatic
        fun isLandscape(activity: Activity): Boolean {
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return false
            val rotation = wm.defaultDisplay.rotation
            // Only rotation is checked, so a device whose natural orientation is landscape reports
            // false at rotation 0.
            return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
        }

        /**
         * 布局方向是否为从右到左(RTL)
         *
         * @param context context
         * @return 是否为RTL布局
         */
        @JvmStatic
        fun isLargeLayout(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            val screenLayout = context.resources.configuration.screenLayout
            // Only the layout-direction bits are compared; screen size bits do not affect the
            // result.
            return screenLayout and Configuration.SCREENLAYOUT_LAYOUTDIR_MASK == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL
        }

        /**
         * 小型分身是否运行中
         *
         * @param context context
         * @return true - 运行中
         */
        @JvmStatic
        fun isParallelSpaceRunning(context: Context): Boolean {
            val userManager = UserManagerEx.get(context)
            if (userManager == null) {
                LogUtils.error("ProfileUtil", "check isPSRunning, get UserManager fail")
                return false
            }
            val userHandle = getParallelUserHandle(context)
            return userManager.isUserRunning(userHandle)
        }

        /**
         * 分身空间是否已创建
         *
         * @param context 上下文
         * @return 是否已创建
         */
        @JvmStatic
        fun isParallelSpaceExist(context: Context?): Boolean {
            if (context == null) {
                LogUtils.error("ProfileUtil", "isParallelSpaceExist context is null")
                return false
            }
            return getParallelUserId(context) != -10000
        }

        /**
         * 判断userId是否为分身空间UserId
         *
         * @param userId 要比较的UserId
         * @return 是否分身用户
         */
        @JvmStatic
        fun isParallelUserId(userId: Int): Boolean {
            // Ids 100 through 119 inclusive; 120 is outside.
            return userId >= 100 && userId < 120
        }

        /**
         * 当前 Context 是否在分屏模式中
         *
         * @param context 上下文
         * @return 当前 Context 是否在分屏模中
         */
        @JvmStatic
        fun isSplitScreenMode(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            // Context可能为Application Context
            return if (context is Activity) {
                // Non-Activity contexts always give false.
                IHwActivitySplitterImplEx(context as Activity, false).isSplitMode()
            } else {
                false
            }
        }
    }

    @Throws(IOException::class)
    override fun parse(reader: JsonReader, scale: Float): Any {
        // Scaled, then rounded to the nearest Int: 2.4 at scale 2 gives 5.
        return Math.round(JsonUtils.parseFloat(reader) * scale)
    }
}
