package com.hihonor.parallelspace.filemanager.interfaces;

/**
 * Checkability is asked by list position, while check state is set and read by item id.
 */
public interface IMultiChoiceAdapter {
    /**
     * isItemCheckable
     *
     * @param position int
     * @return boolean
     */
    boolean isItemCheckable(int position);

    /**
     * setItemChecked
     *
     * @param id      long
     * @param checked boolean
     */
    void setItemChecked(long id, boolean checked);

    /**
     * isChecked
     *
     * @param id long
     * @return boolean
     */
    boolean isChecked(long id);
}
