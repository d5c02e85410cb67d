/*
 * Static helpers for the parallel space feature: screen size and density checks, fold state
 * queries, window mode checks, content observer registration and lookup of the parallel user. Most
 * calls go straight to the *Ex system wrappers. The fold checks share the lazily filled
 * foldScreenType cache. The parallel-user methods build on getParallelUserId, which returns -10000
 * when the context is null or no user id from 100 to 119 exists. Most methods taking a nullable
 * Context return false, 0, an empty string or -10000 for null instead of throwing.
 */
package parallel

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.Point
import android.net.Uri
import android.os.UserHandle
import android.text.format.Formatter
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Surface
import android.view.WindowManager
import com.hihonor.android.app.ActivityManagerEx
import com.hihonor.android.app.IHwActivitySplitterImplEx
import com.hihonor.android.content.pm.UserInfoEx
import com.hihonor.android.fsm.FoldScreenManagerEx
import com.hihonor.android.os.SystemPropertiesEx
import com.hihonor.android.os.UserHandleEx
import com.hihonor.android.os.UserManagerEx
import com.hihonor.parallelspace.common.Constants
import java.util.Locale
import kotlin.math.pow
import kotlin.math.sqrt

class SpaceUtils {

    companion object {

        /**
         * Caches FoldScreenManagerEx.getFoldScreenType(), with -2 meaning not read yet, so the
         * first fold check queries it and later checks reuse the value. Because the field is
         * public, writing -2 back makes the next check query again.
         */
        @JvmField
        var foldScreenType = -2

        /**
         * 屏幕对角线是否小于12英寸
         *
         * @param aContext 上下文
         * @return 对角线是否小于12英寸
         */
        @JvmStatic
        fun isSmallTablet(aContext: Context?): Boolean {
            if (aContext == null) {
                return false
            }
            val wm = aContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return false
            val outDisplayMetrics = Point()
            // getRealSize gives the full physical pixel size, unlike the getMetrics size used by
            // getScreenWidth.
            wm.defaultDisplay.getRealSize(outDisplayMetrics)
            val displayMetrics = aContext.resources.displayMetrics
            val widthDpi = displayMetrics.xdpi
            val heightDpi = displayMetrics.ydpi
            // Dividing pixels by dots per inch gives inches, and Int divided by Float is a
            // floating-point division. Example: 1600 by 2560 pixels at 240 dpi on both axes gives
            // 6.67 and 10.67 inches, a diagonal of about 12.58, so the result is false.
            val width = (outDisplayMetrics.x / widthDpi).toDouble()
            val height = (outDisplayMetrics.y / heightDpi).toDouble()
            val diagonal = sqrt(width.pow(2.0) + height.pow(2.0))
            return diagonal < 12.0
        }

        @JvmStatic
        fun isInMultiWindowMode(activity: Activity): Boolean {
            val windowMode = ActivityManagerEx.getActivityWindowMode(activity)
            // Only window modes 100 and 101 count as multi-window; isFullscreenWindow checks the
            // same query for 1.
            return windowMode == 100 || windowMode == 101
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
            // A null argument is ignored silently, with nothing registered and nothing logged.
            if (contentResolver == null || uri == null || contentObserver == null) {
                return
            }
            try {
                // Passing true also delivers changes to URIs below uri.
                contentResolver.registerContentObserver(uri, true, contentObserver)
            } catch (error: SecurityException) {
                // Failures are logged and swallowed, so the caller cannot tell whether the
                // observer was registered.
                LogUtils.error("ContentObserverUtil ", "registerContentObserver failed. uri:$uri")
            } catch (error: Exception) {
                LogUtils.error("ContentObserverUtil ",
                    "registerContentObserver failed for exception, uri:$uri")
            }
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
            // A null context gives 0. Otherwise dp is scaled by the display density and truncated
            // by toInt, e.g. 10.3 dp at density 2.75 gives 28.325 and returns 28.
            return if (context == null) {
                0
            } else TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            ).toInt()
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
            // The context is only checked for null; the formatting itself uses
            // GlobalContext.getThemedAppContext().
            if (context == null) {
                return ""
            }
            // 格式化大小
            val formatSize = Formatter.formatFileSize(GlobalContext.getThemedAppContext(), size)
            // language is ko, remove blank
            return if (Locale.getDefault().language == "ko") {
                // Removes every space, so a result such as 1.5 GB becomes 1.5GB when the default
                // language is Korean.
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
                // dpi serves as the property default and also stays in place if the read throws,
                // so the caller's value comes back whenever the property is absent or unreadable.
                dpi1 = SystemPropertiesEx.getInt("ro.sf.lcd_density", dpi)
            } catch (exp: Exception) {
                LogUtils.error("ScreenUtil", "invoke getDefaultDensityDpi method error:" + exp.message)
            }
            return dpi1
        }

        /**
         * get parallel user handle
         *
         * @param context context
         * @return UserHandle
         */
        @JvmStatic
        fun getParallelUserHandle(context: Context?): UserHandle? {
            // When no parallel user exists, the -10000 sentinel is passed on to UserHandleEx
            // unchanged.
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
                return -10000
            }
            val userManager = UserManagerEx.get(context)
            @Suppress("UNCHECKED_CAST")
            val users = UserManagerEx.getUsers(userManager) as List<UserInfoEx>
            // Returns the first user in list order whose id passes isParallelUserId; -10000
            // signals that none was found, and isParallelSpaceExist relies on that.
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
            // Reads widthPixels from getMetrics, which can differ from the real size read in
            // isSmallTablet.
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
            // The state is read before isFoldScreen runs, so it is queried even on devices that
            // are not fold screens; only states 1 and 3 count.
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
            if (foldScreenType == -2) {
                foldScreenType = FoldScreenManagerEx.getFoldScreenType()
            }
            // && binds tighter than ||, so the last term is (state == 0 && !Constants.IS_TABLET).
            // Example: type 2 returns true whatever the state, type 0 with state 2 returns true,
            // and state 0 on a tablet returns false.
            return foldScreenType == 2
                    || (isFoldScreen() && state == 2)
                    || state == 0 && !Constants.IS_TABLET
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
            if (foldScreenType == -2) {
                foldScreenType = FoldScreenManagerEx.getFoldScreenType()
            }
            // Rejects type 2, then needs state 1 or 3. The window mode query via
            // isFullscreenWindow runs last, and only when both earlier checks pass.
            return foldScreenType != 2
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
            if (foldScreenType == -2) {
                foldScreenType = FoldScreenManagerEx.getFoldScreenType()
            }
            // Types 0 and 1 count as fold screens; type 2 is handled separately by
            // isFoldDeviceExpanded and isFoldScreenFullscreen.
            return foldScreenType == 0 || foldScreenType == 1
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
            // Only 90 and 270 degree rotations count, so the result follows display rotation, not
            // the activity's window size.
            return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
        }

        /**
         * 布局方向是否为从右到左(RTL)
         *
         * @param context context
         * @return 是否为RTL布局
         */
        @JvmStatic
        fun isLayoutRtl(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            val screenLayout = context.resources.configuration.screenLayout
            // The infix and binds tighter than ==, so the layout-direction bits are masked first
            // and then compared with the RTL value.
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
            // Asks whether the parallel user's handle is running, even when getParallelUserHandle
            // found no parallel user.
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
            // Existence means getParallelUserId found an id in the parallel range. The null check
            // above only adds logging, because getParallelUserId also returns -10000 for null.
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
            // Accepts ids 100 through 119, with 120 excluded; getParallelUserId uses this same
            // range when scanning users.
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
                IHwActivitySplitterImplEx(context as Activity, false).isSplitMode()
            } else {
                false
            }
        }
    }
}
