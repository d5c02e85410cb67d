/*
 * Callback that receives a DocumentDataWrapper on each update.
 */
package parallel;

/**
 * 数据更新监听
 */
public interface ValueListener {
    void onUpdate(DocumentDataWrapper message);
}
