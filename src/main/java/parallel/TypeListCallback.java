/*
 * Callback that receives a TypeListItem together with an int; executeWithCallback passes it to a
 * ListRequestTask.
 */
package parallel;

import com.hihonor.parallelspace.filemanager.bean.TypeListItem;

public interface TypeListCallback {
    
    void onTypeSelected(int i, TypeListItem item);
}
