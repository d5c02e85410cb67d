package com.hihonor.parallelspace.launcher.interfaces;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

/**
 * 在不同视图间拖拽后的结果监听器
 *
 */
public interface OnItemPositionChanged {

    /**
     * 交换当前视图中两个条目的位置
     *
     * @return true 替换成功
     */
    boolean onItemSwap(int fromIndex, int toIndex);

    /**
     * 按指定索引, 插入指定数据到当前视图
     */
    void onItemInserted(int index, @NonNull LauncherAppBean info);

    /**
     * 删除原视图中pos对应的条目
     */
    void onItemDeleted(int pos);
}
