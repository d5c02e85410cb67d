/*
 * Copies a FileItem's path, name, size, modification time, removable flag and uri into a
 * comparable list entry. Equality and hashing rest on path alone, while ordering uses the loaded
 * flag and then a locale-aware comparison of names.
 */
package parallel;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.text.Collator;
import java.util.Locale;

public final class SortableFileItem extends FileItemBase implements Comparable {
    /**
     * Created once with the default locale when the class loads, so a later locale change does not
     * affect sorting.
     */
    public static final Collator collator = Collator.getInstance(Locale.getDefault());

    public boolean checked;

    public boolean flagged;

    public int index;

    public boolean loaded;

    /**
     * position and state start at -1 and are not filled in from the FileItem.
     */
    public int position = -1;

    public int state = -1;

    public Uri uri;

    public SortableFileItem(FileItem fileItem) {
        initByFileItem(fileItem);
    }

    private void initByFileItem(FileItem fileItem) {
        // A null FileItem leaves every field at its default, including loaded as false, which
        // changes where the item sorts.
        if (fileItem == null) {
            return;
        }
        this.path = fileItem.path;
        this.loaded = true;
        this.size = fileItem.getSize();
        this.name = fileItem.getName();
        this.lastModified = fileItem.getLastModified();
        this.flagged = fileItem.removable;
        this.uri = fileItem.uri;
    }

    // Loaded items sort before unloaded ones; within a group by lower-cased name.
    @Override // java.lang.Comparable
    public final int compareTo(@NonNull Object obj) {
        SortableFileItem sortableFileItem = (SortableFileItem) obj;
        boolean loaded = this.loaded;
        boolean otherLoaded = sortableFileItem.loaded;
        String name = this.name;
        String otherLower = "";
        String lower;
        if (name == null) {
            lower = "";
        } else {
            lower = name.toLowerCase(Locale.ROOT);
        }
        String otherName = sortableFileItem.name;
        if (otherName != null) {
            otherLower = otherName.toLowerCase(Locale.ROOT);
        }
        Collator collator2 = collator;
        // If this item is loaded and the other is not, the result is 1; if only the other is
        // loaded, it is -1. An ascending sort therefore puts unloaded items first. Equal load
        // states fall back to the collator on the ROOT-lowercased names, with null names compared
        // as empty.
        return !otherLoaded ? loaded ? 1 : collator2.compare(lower, otherLower) : !loaded ? -1 : collator2.compare(lower, otherLower);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SortableFileItem)) {
            return false;
        }
        // Two items are equal only when both have the same non-null path. With a null path, only
        // the same instance is equal.
        String str = ((SortableFileItem) obj).path;
        return str != null && str.equals(this.path);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        String str = this.path;
        // Without a path it uses the identity hash, matching equals, so such an item is only found
        // again through the same instance in hash sets.
        return str == null ? super.hashCode() : str.hashCode();
    }
}
