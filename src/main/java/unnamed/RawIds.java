/*
 * Holds the id of the one raw resource, in the 0x7f05 type range.
 */
package unnamed;

public final class RawIds {
    public static final int camera_click = 0x7f050000;
}
