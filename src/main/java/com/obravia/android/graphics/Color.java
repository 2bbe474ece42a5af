package com.obravia.android.graphics;

/**
 * This class is an RGB color model to easily convert color values to hex notation.
 *
 */
public class Color {

    private int color;

    /**
     * Creates a new RGB color model from a color hex code.
     *
     * @param c The color hex code (for example #FF00FF)
     */
    public Color(String c) {
        setColor(c);
    }

    /**
     * Creates a new RGB color model from an integer color value.
     *
     * @param c the integer color value to store
     */
    public Color(int c) {
        setColor(c);
    }

    /**
     * Sets the color value using the given color hex code.
     *
     * @param c The color hex code (for example #FF00FF)
     */
    public void setColor(String c) {
        this.color = android.graphics.Color.parseColor(c);
    }

    /**
     * Sets the color value using an integer color value.
     *
     * @param c the integer color value to store
     */
    public void setColor(int c) {
        this.color = c;
    }

    /**
     * Returns the integer color value.
     *
     * @return an integer color value
     */
    public int getColor() {
        return color;
    }

    /**
     * Returns the color hex code for the currently stored color value.
     *
     * @return the color hex code
     */
    public String getRGBString() {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
