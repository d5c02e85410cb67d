/*
 * Supplier whose every get call returns the result of Utf8Old.a(), with nothing cached between
 * calls.
 */
package parallel;

import androidx.emoji2.text.flatbuffer.Utf8Old;

import java.util.function.Supplier;

/**
 * 委托 Utf8Old 创建对象的 Supplier
 *
 */
public final class ObjectSupplier implements Supplier<Object> {
    @Override
    public Object get() {
        return Utf8Old.a();
    }
}
