/*
 * Builds the tips page URL from three parts: a domain looked up through GrsUtil for the country
 * code, a fixed path, and query parameters. The parameters are the device type, the Magic SDK
 * level and the default locale's language-region tag.
 */
package com.hihonor.parallelspace.tips.utils.net;

import com.hihonor.android.os.Build;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.util.GrsUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ScreenUtil;

import java.util.Locale;

public class UrlUtil {

    private static final String TAG = "UrlUtil";

    private static final String HYPHEN = "-";

    private static final String TIPS_URL_WITHOUT_DOMAIN =
            "/Parallel_Space/TIPS/MagicOS/zh-cn/index.html";

    private static final String GRS_SERVICE_TIPS = "com.hihonor.parallelspace.tips";

    private static final int DEVICE_TYPE_STRAIGHT_BOARD = 0;
    private static final int DEVICE_TYPE_HORIZONTAL_FOLDABLE = 1;
    private static final int DEVICE_TYPE_TABLET = 2;

    /**
     * 私有化 构造器
     */
    private UrlUtil() {

    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public static int getDeviceType() {
        // The foldable check wins over the tablet flag, so a horizontal foldable also flagged as a
        // tablet yields 1, not 2. Every other device yields 0.
        return ScreenUtil.isHorizontalFoldDevice() ? DEVICE_TYPE_HORIZONTAL_FOLDABLE
            : Constants.IS_TABLET ? DEVICE_TYPE_TABLET : DEVICE_TYPE_STRAIGHT_BOARD;
    }

    /**
     * 获取系统地区、语言
     *
     * @return 系统地区、语言
     */
    public static String getLanguageWithRegion() {
        // Each part falls back on its own: language fr with no country gives fr-US, and a locale
        // with neither gives en-US.
        String language = Locale.getDefault().getLanguage();
        if (language == null || language.isEmpty()) {
            language = "en";
        }
        String region = Locale.getDefault().getCountry();
        if (region == null || region.isEmpty()) {
            region = "US";
        }
        String languageWithRegion = language + HYPHEN + region;
        LogUtils.info(TAG, "languageWithRegion = " + languageWithRegion);
        return languageWithRegion;
    }

    /**
     * 获取系统版本
     *
     * @return 系统版本
     */
    public static String getMagicVersion() {
        // The integer level is written as decimal text for the ver parameter.
        String magicVersion = Integer.toString(Build.VERSION.MAGIC_SDK_INT);
        LogUtils.info(TAG, "magicVersion = " + magicVersion);
        return magicVersion;
    }

    /**
     * 获取GRS地址
     *
     * @return 拼装后的GRS地址
     */
    public static String getUrl() {
        String domain = GrsUtil.getDomain(GrsUtil.getCountryCode(), GRS_SERVICE_TIPS);
        LogUtils.info(TAG, "domain = " + domain);
        // Values are appended without URL encoding. For example, a straight-board device at level
        // 40 in zh-CN yields the domain, then the path, then ?type=0&ver=40&lang=zh-CN.
        String url = domain + TIPS_URL_WITHOUT_DOMAIN
            + "?type=" + getDeviceType()
            + "&ver=" + getMagicVersion()
            + "&lang=" + getLanguageWithRegion();
        return url;
    }
}
