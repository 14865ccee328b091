package utils;

/**
 * A fixed list of colours; an index picks one, wrapping round at the end.
 */
public class ColorPalette {
    public static final ColorPalette MATERIAL = new ColorPalette(new int[]{0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF3949AB, 0xFF1E88E5,
            0xFF00897B, 0xFF43A047, 0xFFF4511E, 0xFF6D4C41, 0xFF546E7A});

    private final int[] colors;

    private ColorPalette(int[] colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
