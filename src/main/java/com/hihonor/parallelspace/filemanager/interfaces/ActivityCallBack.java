/*
 * Lets fragments drive their host activity's navigation. They can show a fragment for a file item
 * or a type list, return to the main fragment, or cancel.
 */
package com.hihonor.parallelspace.filemanager.interfaces;

import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.bean.TypeListItem;

import java.util.ArrayList;

public interface ActivityCallBack {

    void onCancel();

    void onReplaceFragment(int currentPosition, FileItem fileItem);

    void onReplaceFragment(ArrayList<TypeListItem> typelist, long drawId);

    void onBackMainFragment();
}
