package parallel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The orders the app's lists rest on: files newest first (folder scans), apps by label in the
 * Chinese collation (the app list of the "+" tile).
 */
@RunWith(RobolectricTestRunner.class)
public class SortComparatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesComeNewestFirst() throws IOException {
        File old = file("old.txt", 1_000_000L);
        File recent = file("recent.txt", 3_000_000L);
        File middle = file("middle.txt", 2_000_000L);
        File[] files = {old, recent, middle};

        Arrays.sort(files, new SortComparator(1));

        assertArrayEquals(new File[] {recent, middle, old}, files);
    }

    @Test
    public void appsComeInPinyinOrderOfTheirLabels() {
        // Code point order would give 中, 北, 阿; pinyin order is a, bei, zhong.
        List<LauncherAppItem> apps = new ArrayList<>(Arrays.asList(app("中"), app("北"), app("阿")));

        apps.sort(new SortComparator(0));

        assertEquals(Arrays.asList("阿", "北", "中"), labels(apps));
    }

    private File file(String name, long lastModified) throws IOException {
        File file = folder.newFile(name);
        file.setLastModified(lastModified);
        return file;
    }

    private static LauncherAppItem app(String label) {
        LauncherAppItem item = new LauncherAppItem(null);
        item.label = label;
        return item;
    }

    private static List<String> labels(List<LauncherAppItem> apps) {
        List<String> labels = new ArrayList<>();
        for (LauncherAppItem app : apps) {
            labels.add(app.getLabel());
        }
        return labels;
    }
}
