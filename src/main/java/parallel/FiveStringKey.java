/*
 * Mutable key of five strings whose equality and hash code cover all five fields, with null
 * allowed in any of them. Changing a field after the key is stored in a hash-based map or set
 * changes its hash code, so the entry can no longer be found.
 */
package parallel;

import java.util.Objects;

/**
 * 存储五个字符串
 *
 */
public final class FiveStringKey {

    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;

    public FiveStringKey() {}

    public FiveStringKey(int i) {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || FiveStringKey.class != o.getClass()) {
            return false;
        }
        FiveStringKey that = (FiveStringKey) o;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second)
                && Objects.equals(third, that.third) && Objects.equals(fourth, that.fourth)
                && Objects.equals(fifth, that.fifth);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third, fourth, fifth);
    }
}
