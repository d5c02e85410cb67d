/*
 * Comparator whose type picks the data. Type 0 orders LauncherAppItem labels with a Chinese-locale
 * ICU Collator; any other type orders File objects by modification time, newest first.
 */
package parallel;

import android.icu.text.Collator;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按类型比较的比较器.
 */
public final class SortComparator implements Comparator {
    /**
     * 比较类型.
     */
    public final int type;

    /**
     * 排序构造方法.
     *
     * @param type 比较类型
     */
    public SortComparator(int type) {
        this.type = type;
    }

    /**
     * 排序方法.
     *
     * @param object1 object1
     * @param object2 object2
     * @return int
     */
    @Override
    public final int compare(Object object1, Object object2) {
        switch (type) {
            case 0:
                LauncherAppItem item1 = (LauncherAppItem) object1;
                LauncherAppItem item2 = (LauncherAppItem) object2;
                String title1 = item1.getLabel();
                String title2 = item2.getLabel();
                // A Collator is fetched on every comparison and compare may run twice. The result
                // is normalized to −1, 0 or 1.
                Collator collator = Collator.getInstance(Locale.CHINA);
                int result;
                if (collator.compare(title1, title2) < 0) {
                    result = -1;
                } else if (collator.compare(title1, title2) > 0) {
                    result = 1;
                } else {
                    result = 0;
                }
                return result;
            // Type 1 and every other type compare files.
            default:
                // 按修改时间倒序
                return Long.compare(((File) object2).lastModified(), ((File) object1).lastModified());
        }
    }
}
