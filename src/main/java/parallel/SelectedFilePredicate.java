/*
 * Tests whether a file item's path is one of the given selected paths; null items and items
 * without a path give false.
 */
package parallel;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public final class SelectedFilePredicate implements Predicate {

    public final FileListBaseAdapter adapter;

    public final Set selectedPaths;

    public SelectedFilePredicate(FileListBaseAdapter fileListBaseAdapter, HashSet hashSet) {
        this.adapter = fileListBaseAdapter;
        this.selectedPaths = hashSet;
    }

    @Override
    public final boolean test(Object obj) {
        String str;
        // Objects that are not FileItem make this cast throw ClassCastException.
        FileItemBase fileItem = (FileItem) obj;
        if (fileItem == null) {
            str = null;
        } else {
            str = fileItem.path;
        }
        return str != null && this.selectedPaths.contains(str);
    }
}
