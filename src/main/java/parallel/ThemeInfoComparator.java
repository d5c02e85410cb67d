/*
 * Orders ThemeInfo objects by ascending orderKey; both arguments must be ThemeInfo, or the casts
 * throw ClassCastException.
 */
package parallel;

import com.hihonor.parallelspace.setting.wallpaper.ThemeInfo;

import java.util.Comparator;

/**
 * 按排序键比较主题信息
 */
public final class ThemeInfoComparator implements Comparator {
    /**
     * 按ThemeInfo对象的orderKey属性比较大小
     *
     * @param lhs 任何类型
     * @param rhs 任何类型
     * @return 比较结果
     */
    @Override
    public final int compare(Object lhs, Object rhs) {
        ThemeInfo info1 = (ThemeInfo) lhs;
        ThemeInfo info2 = (ThemeInfo) rhs;
        // Uses explicit comparisons instead of subtraction, so keys 3 and 7 give −1.
        return info1.orderKey < info2.orderKey ? -1 : (info1.orderKey > info2.orderKey ? 1 : 0);
    }
}
