/*
 * Builds a lookup table for matching the start of a byte sequence against a fixed set of
 * ByteString options. of sorts the options, maps each sorted one back to its caller index, drops
 * shadowed longer options, has buildTrie write the trie as big-endian ints into an okio Buffer,
 * and reads those ints back into the trie array. Leaf values are caller indices, and links to
 * child nodes are negated int offsets into the same array. The object itself is a read-only list
 * of the options in caller order.
 */
package parallel;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.RandomAccess;

import okio.Buffer;
import okio.ByteString;

public final class ByteStringOptions extends AbstractList
    implements RandomAccess {
    /**
     * Each node starts with a header int that is either minus the length of a shared byte run or
     * the number of branch bytes, then the caller index of an option ending at that node, or -1.
     * Its entries are leaf indices (zero or more) or negated offsets of child nodes.
     */
    public final int[] trie;
    /**
     * Kept in the caller's order, including options left out of the trie, so leaf values index
     * straight into this array.
     */
    public final ByteString[] options;

    public ByteStringOptions(ByteString[] options, int[] trie) {
        this.options = options;
        this.trie = trie;
    }

    public static ByteStringOptions of(ByteString... options) {
        // With no options the trie is one branch node with zero ranges and no option ending at it.
        if (options.length == 0) {
            return new ByteStringOptions(new ByteString[0],
                new int[] {0, -1});
        }

        // Sort the options so that children are written right after their parents.
        ArrayList<ByteString> prefixes = new ArrayList<>(Arrays.asList(options));
        Collections.sort(prefixes);

        // Map each sorted option back to its index in the caller's order.
        ArrayList<Integer> priorities = new ArrayList<>();
        for (int i = 0; i < prefixes.size(); i++) {
            // One -1 slot per sorted position, so set can be called below.
            priorities.add(-1);
        }
        for (int i = 0; i < options.length; i++) {
            // binarySearch finds where the option landed after sorting; e.g. of(b, a) sorts to [a,
            // b], so priorities becomes [1, 0].
            int sortedIndex = Collections.binarySearch(prefixes, options[i]);
            priorities.set(sortedIndex, i);
        }
        // The empty string sorts first, so checking index 0 covers every option.
        if (prefixes.get(0).size() == 0) {
            throw new IllegalArgumentException("the empty byte string is not a supported option");
        }

        // Drop options that extend an earlier prefix with a lower caller index.
        for (int i = 0; i < prefixes.size(); ) {
            ByteString prefix = prefixes.get(i);

            for (int j = i + 1; j < prefixes.size();) {
                ByteString possibleExtension = prefixes.get(j);
                if (!possibleExtension.e(prefix, prefix.size())) {
                    break; // Not an extension.
                }

                // An extension of the same length has the same bytes, so it is reported as a
                // duplicate.
                if (possibleExtension.size() == prefix.size()) {
                    throw new IllegalArgumentException("duplicate option: " + possibleExtension);
                }

                // Removing shifts the later items left, so j only moves on when the extension is
                // kept.
                if (priorities.get(j) > priorities.get(i)) {
                    prefixes.remove(j);
                    priorities.remove(j);
                } else {
                    j++;
                }
            }

            i++;
        }

        Buffer trieBytes = new Buffer();
        // Starts at int offset 0 with the whole sorted range; e.g. of(abc, abd) yields [-2, -1,
        // 97, 98, -5, 2, -1, 99, 100, 0, 1]: a two-byte run, a link to int 5, then a two-way
        // branch whose leaves are caller indices 0 and 1.
        buildTrie(0L, trieBytes, 0, prefixes, 0, prefixes.size(), priorities);

        int[] trieInts = new int[(int) (trieBytes.size / 4L)];
        // Read the trie back as big-endian ints.
        for (int i = 0; i < trieInts.length; i++) {
            long size = trieBytes.size;
            if (size < 4L) {
                throw new IllegalStateException("size < 4: " + trieBytes.size);
            }
            BufferSegment segment = trieBytes.head;
            int pos = segment.pos;
            int limit = segment.limit;
            int value;
            // An int split across two segments is read one byte at a time; otherwise it is built
            // straight from the head segment's array, with pos and size updated by hand.
            if (limit - pos < 4) {
                value = (trieBytes.readByte() & 0xff) << 24
                        | (trieBytes.readByte() & 0xff) << 16
                        | (trieBytes.readByte() & 0xff) << 8
                        | trieBytes.readByte() & 0xff;
            } else {
                byte[] data = segment.data;
                value = (data[pos] & 0xff) << 24
                        | (data[pos + 1] & 0xff) << 16
                        | (data[pos + 2] & 0xff) << 8
                        | data[pos + 3] & 0xff;
                pos += 4;
                trieBytes.size = size - 4L;
                // A drained head segment is unlinked and recycled, so the next read starts on the
                // following segment.
                if (pos == limit) {
                    trieBytes.head = segment.pop();
                    BufferSegmentPool.recycle(segment);
                } else {
                    segment.pos = pos;
                }
            }
            trieInts[i] = value;
        }
        if (trieBytes.size != 0L) {
            throw new AssertionError();
        }

        return new ByteStringOptions(options.clone(), trieInts);
    }

    /**
     * @param fromIndex the index of the current byte, to be accessed if all preceding bytes match.
     *                  This function is terminal if fromIndex equals the option's size.
     */
    public static void buildTrie(long offset, Buffer node, int fromIndex, ArrayList<ByteString> options,
            int low, int high, ArrayList<Integer> priority) {
        // Path compression. Collapse all string bytes that everyone shares in a row.
        if (low >= high) {
            throw new AssertionError();
        }
        for (int i = low; i < high; i++) {
            if (options.get(i).size() < fromIndex) {
                throw new AssertionError();
            }
        }
        ByteString from = options.get(low);
        ByteString to = options.get(high - 1);
        int prefixIndex = -1;
        // Sorted order puts an option that ends exactly at fromIndex first; its caller index
        // becomes this node's ending value and it leaves the range.
        if (fromIndex == from.size()) {
            prefixIndex = priority.get(low);
            from = options.get(++low);
        }
        // In a sorted range, if the first and last options share this byte, every option between
        // them does too.
        if (from.getByte(fromIndex) == to.getByte(fromIndex)) {
            int prefixLen = 0;
            for (int max = Math.min(from.size(), to.size()), p = fromIndex;
                    p < max && from.getByte(p) == to.getByte(p); p++) {
                prefixLen++;
            }

            // The child starts after the two header ints, the prefixLen bytes and the one link
            // int; e.g. offset 0 with prefixLen 2 gives 5.
            long nodeOffset = 1L + (offset + (int) (node.size / 4L) + 2L + prefixLen);

            node.writeInt(-prefixLen);
            node.writeInt(prefixIndex);
            for (int i = fromIndex, end = fromIndex + prefixLen; i < end; i++) {
                node.writeInt(from.getByte(i) & 0xff);
            }

            // With one option left, the run must end exactly at that option's end, and the node
            // closes with its leaf value.
            if (low + 1 == high) {
                if (fromIndex + prefixLen != options.get(low).size()) {
                    throw new AssertionError();
                }
                node.writeInt(priority.get(low));
                return;
            }

            Buffer child = new Buffer();
            node.writeInt((int) (((int) (child.size / 4L) + nodeOffset) * -1L));

            buildTrie(nodeOffset, child, fromIndex + prefixLen, options, low, high, priority);
            node.write(child, child.size);
        } else {
            // Branch with no common prefix.
            int rangeCount = 1;
            // Options with the same byte at fromIndex are adjacent, so each change of byte starts
            // a new range.
            for (int i = low + 1; i < high; i++) {
                if (options.get(i - 1).getByte(fromIndex) != options.get(i).getByte(fromIndex)) {
                    rangeCount++;
                }
            }

            // Children go after the two header ints, one byte per range and one entry per range;
            // e.g. offset 5 with two ranges gives 11.
            long branchOffset = offset + (int) (node.size / 4L) + 2L + rangeCount * 2;

            node.writeInt(rangeCount);
            node.writeInt(prefixIndex);

            for (int i = low; i < high; i++) {
                int rangeByte = options.get(i).getByte(fromIndex);
                if (i == low || rangeByte != options.get(i - 1).getByte(fromIndex)) {
                    node.writeInt(rangeByte & 0xff);
                }
            }

            Buffer branch = new Buffer();
            for (int i = low; i < high;) {
                int rangeByte = options.get(i).getByte(fromIndex);
                int rangeLimit; // The exclusive high of this range.
                for (rangeLimit = i + 1; rangeLimit < high; rangeLimit++) {
                    if (rangeByte != options.get(rangeLimit).getByte(fromIndex)) {
                        break;
                    }
                }
                // A range holding a single option that ends at this byte needs no child node, so
                // its caller index is written as the leaf.
                if (i + 1 == rangeLimit && fromIndex + 1 == options.get(i).size()) {
                    node.writeInt(priority.get(i)); // Leaf value.
                } else {
                    // The offset counts the child nodes already written into branch, so siblings
                    // are laid out back to back.
                    node.writeInt((int) (((int) (branch.size / 4L) + branchOffset) * -1L)); // Link to non-leaf.
                    buildTrie(branchOffset, branch, fromIndex + 1, options, i, rangeLimit, priority);
                }
                i = rangeLimit;
            }

            node.write(branch, branch.size);
        }
    }

    @Override public final Object get(int i) {
        return options[i];
    }

    @Override public final int size() {
        return options.length;
    }
}
