/*
 * Mutable holder for the state of a file list: the items shown, the current path name, and
 * counters for selected and total items and their sizes. The constructor sets every counter to
 * zero.
 */
package parallel;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.util.ArrayList;

/**
 * 文件列表信息类
 *
 */
public final class FileListState {

    /**
     * 存储所有文件列表内容
     */
    public final ArrayList<FileItem> items = new ArrayList<>();

    /**
     * 当前路径名
     */
    public String name;

    /**
     * 选中的项目数量
     */
    public int selectedCount;

    /**
     * 项目总数量
     */
    public int totalCount;

    /**
     * 选中项目的大小
     */
    public int selectedSize;

    /**
     * 文件总大小
     */
    public int totalSize;

    /**
     * 构造列表信息
     */
    public FileListState() {
        selectedCount = 0;
        totalCount = 0;
        selectedSize = 0;
        totalSize = 0;
    }
}
