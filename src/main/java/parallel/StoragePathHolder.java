/*
 * Base for classes that fill the public storagePath from a Context when initStoragePath is called.
 */
package parallel;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class StoragePathHolder {

    public String storagePath;

    /**
     * 初始化存储路径
     *
     * @param context 上下文
     */
    public abstract void initStoragePath(@NonNull Context context);

}
