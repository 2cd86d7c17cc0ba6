/*
 * Holds the two XML resource ids, in the 0x7f04 type range.
 */
package unnamed;

public final class XmlIds {
    public static final int ecommerce_tracker = 0x7f040000;
    public static final int global_tracker = 0x7f040001;
}
