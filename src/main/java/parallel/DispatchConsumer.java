/*
 * Runs one of two callbacks, chosen by an integer type fixed at construction, using an argument
 * captured then together with the value passed to accept. Type 0 turns each file path it receives
 * into a file FileItem and appends it to a captured list. Any other type forwards a captured
 * string to the theme listener it receives.
 */
package parallel;

import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.launcher.theme.interfaces.SystemThemeChangeListener;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

public final class DispatchConsumer implements Consumer {
    public final Object capturedArg;
    public final int dispatchType;

    public DispatchConsumer(Object capturedArg, int dispatchType) {
        this.dispatchType = dispatchType;
        this.capturedArg = capturedArg;
    }

    @Override
    public void accept(Object object) {
        switch (this.dispatchType) {
            case 0: {
                List list = (List) this.capturedArg;
                String filePath = (String) object;
                // File metadata is read here. For a path that does not exist, java.io.File reports
                // 0 for both lastModified and length, so the item is still added with those
                // values.
                File file = new File(filePath);
                long lastModified = file.lastModified();
                long length = file.length();
                String name = file.getName();
                FileItem.Builder builder = new FileItem.Builder();
                builder.path = filePath;
                builder.name = name;
                builder.setLastModified(lastModified);
                builder.setSize(length);
                builder.isFile = true;
                list.add(new FileItem(builder));
                break;
            }
            default:
                // For any other type, capturedArg is the result string and object the
                // theme listener that receives it. A value of the wrong type throws
                // ClassCastException.
                String result = (String) this.capturedArg;
                SystemThemeChangeListener listener = (SystemThemeChangeListener) object;
                listener.onThemeChanged(result);
                break;
        }
    }
}
