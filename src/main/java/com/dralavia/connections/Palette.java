package com.dralavia.connections;

/**
 * Fixed colours shared by the adapters.
 */
public class Palette {
    /** Progress colour of a pack that is not finished yet. */
    public static final int UNFINISHED_PACK_COLOR = 0xFF78909C;
}
