/*
 * Static colour lookups for the board. Dot colours come from one of two parallel 14-entry tables,
 * chosen by a shared alternate flag. Grid colours come from a six-entry table indexed by theme.
 */
package com.dralavia.connections;

/**
 * Board colours: one per dot colour (CellType ordinals 0..13), the grid colour of each of the six
 * backgrounds and the progress colour of a finished pack.
 */
public class Colors {

    /**
     * Indexed directly by dot number, so a number outside 0..13 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] NUMBER_COLORS = {
            0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFFFB8C00, 0xFF00ACC1, 0xFFD81B60,
            0xFF8E24AA, 0xFFC0CA33, 0xFF8D6E63, 0xFF00897B, 0xFFF48FB1, 0xFF90A4AE, 0xFF283593
    };

    /** The same fourteen colours in darker shades. */
    private static final int[] ALTERNATE_COLORS = {
            0xFFB71C1C, 0xFF0D47A1, 0xFF1B5E20, 0xFFF9A825, 0xFFE65100, 0xFF006064, 0xFF880E4F,
            0xFF4A148C, 0xFF827717, 0xFF4E342E, 0xFF004D40, 0xFFC2185B, 0xFF455A64, 0xFF1A237E
    };

    /** Index i is the cell colour on background i + 1 (see ThemeManager). */
    private static final int[] GRID_COLORS = {
            0xFFE6D5AE, 0xFFA9D2E3, 0xFF7A4AA3, 0xFF9C4780, 0xFF2B3A63, 0xFF3F3F3F
    };

    /**
     * Global switch read on every getNumberColor call, so changing it recolours every dot drawn
     * afterwards.
     */
    private static boolean alternate = false;

    public static int getNumberColor(int number) {
        return alternate ? ALTERNATE_COLORS[number] : NUMBER_COLORS[number];
    }

    /**
     * The dot colour at about a third of its opacity, for the touch highlight.
     */
    public static int getTransparentColor(int number) {
        // Keeps the RGB bits and replaces the alpha byte with 0x5A (90 of 255). For example,
        // 0xFFE53935 becomes 0x5AE53935.
        return (getNumberColor(number) & 0x00FFFFFF) | 0x5A000000;
    }

    public static int getGridColor(int themeIndex) {
        // themeIndex must be 0..5, which is one less than the background number.
        return GRID_COLORS[themeIndex];
    }

    /**
     * Progress colour of a pack whose levels are all done.
     */
    public static int getCircleBarColor() {
        return 0xFFFFC107;
    }

    /**
     * true switches the dot colours to their darker shades, false back.
     */
    public static void setAlternate(boolean isAlternate) {
        alternate = isAlternate;
    }
}
