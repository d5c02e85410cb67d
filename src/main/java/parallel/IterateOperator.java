package parallel;

import java.util.function.UnaryOperator;

/**
 * Next chunk index for the folder-scan streams of FileHelper.scanFiles: 0, 1, 2 and so on. Kind 0
 * serves the photo scan and kind 1 the other types; both step by one.
 */
public final class IterateOperator implements UnaryOperator<Integer> {
    public final int kind;

    public IterateOperator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Integer apply(Integer index) {
        return index + 1;
    }
}
