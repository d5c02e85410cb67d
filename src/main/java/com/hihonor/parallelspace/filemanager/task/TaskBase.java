/*
 * Base type for the file manager tasks: a `Runnable` with an abstract `cancel`, plus int codes for
 * state, result and error that tasks pass through callbacks. Some values are shared between
 * families: `FILE_NOT_EXIST` and `RESULT_ERROR` are both -1, and `STATE_END` and `ALL_COMPLETED`
 * are both 2. A receiver therefore has to know which family a code belongs to.
 */
package com.hihonor.parallelspace.filemanager.task;

public abstract class TaskBase implements Runnable {

    private static final String TAG = TaskBase.class.getSimpleName();

    /**
     * 传输开始
     */
    public static final int STATE_BEGIN = 1;

    /**
     * 传输结束
     */
    public static final int STATE_END = 2;

    /**
     * 未知异常
     */
    public static final int STATE_UNKNOWN_EXCEPTION = 3;

    /**
     * 拖拽创建文件
     */
    public static final int STATE_DRAG_FILE_CREATE = 100;

    /**
     * 传输结束
     */
    public static final int STATE_END_INTELLIGENT_FLOW = 10;

    /**
     * 执行成功
     */
    public static final int RESULT_OK = 0;

    /**
     * 文件不存在
     */
    public static final int FILE_NOT_EXIST = -1;

    public static final int RESULT_ERROR = -1;

    /**
     * 任务全部完成
     */
    public static final int ALL_COMPLETED = 2;

    public static final int WHAT_PASTE_SIZE = 4;

    public static final int WHAT_PASTE_CANCEL = 5;

    public static final int ERROR_CODE_SPACE_NOT_AVAILABLE = 6;

    public static final int ERROR_CODE_FILE_NOT_EXITS = 7;

    public static final int ERROR_CODE_FILE_TYPE_ERROR = 8;

    public static final int ERROR_CODE_FILE_DEL_FAILED = 9;

    public static final int ERROR_CODE_FILE_INSERT_EXCEPTION = 11;

    /**
     * Implementations shown either set a volatile flag that `run` checks or do nothing, so callers
     * cannot assume the work stops.
     */
    public abstract void cancel();

}
