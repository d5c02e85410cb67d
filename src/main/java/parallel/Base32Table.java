package parallel;

/**
 * Values of the base32 digits (RFC 4648 alphabet A-Z and 2-7, letters in either case) for the
 * hidden-album file names FileHelper reads, indexed by the character minus '0'; 255 marks a
 * character that is no digit.
 */
public final class Base32Table {
    public static final int[] DECODE_TABLE = {
            255, 255, 26, 27, 28, 29, 30, 31, 255, 255, 255, 255, 255, 255, 255, 255,
            255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
            15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255,
            255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
            15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255
    };
}
