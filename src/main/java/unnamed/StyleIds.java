/*
 * Holds the two style resource ids, in the 0x7f08 type range.
 */
package unnamed;

public final class StyleIds {
    public static final int AppBaseTheme = 0x7f080000;
    public static final int AppTheme = 0x7f080001;
}
