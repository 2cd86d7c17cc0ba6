/*
 * Holds ids for four dimension resources as compile-time int constants.
 */
package unnamed;

public final class DimenIds {
    public static final int activity_horizontal_margin = 0x7f070000;
    public static final int activity_vertical_margin = 0x7f070001;
    public static final int button_size = 0x7f070002;
    public static final int list_font_size = 0x7f070003;
}
