/*
 * Holds one edge-light theme as final fields, set once by the constructor and read back through
 * plain getters. There are no setters, and Serializable lets the whole object go through Java
 * serialization. Most fields match a PrefsHelper key by name, such as size, notch_check or
 * check_background.
 */
package model;

import java.io.Serializable;

/**
 * One edge-light theme, a row of the Themes table. Colors hold seven ints, the last repeating the
 * first.
 */
public class Theme implements Serializable {
    private final int id;
    private final String title;
    private final int speed;
    private final int size;
    private final int cornerTop;
    private final int cornerBottom;
    /**
     * The seven-int layout leaves six distinct colours, as many as PrefsHelper's color1 to color6
     * keys.
     */
    private final int[] colors;
    private final String shape;
    private final int checkBackground;
    private final String colorBg;
    private final String linkBg;
    /**
     * The notch measures are ints, and notchCheck beside them is a boolean stored in PrefsHelper
     * under notch_check.
     */
    private final int notchTop;
    private final int notchBottom;
    private final int notchHeight;
    private final int notchRadiusBottom;
    private final int notchRadiusTop;
    private final boolean notchCheck;
    private final int holeX;
    private final int holeY;
    private final int holeRadiusX;
    private final int holeRadiusY;
    private final int holeCorner;
    private final String holeShape;
    private final int infilityWidth;
    private final int infilityHeight;
    private final int infilityRadiusTop;
    private final int infilityRadiusBottom;
    private final String infilityShape;

    /**
     * Takes all 28 values by position, in field order. Many neighbouring parameters are ints, so
     * swapping two of them still compiles. The radius order also differs between groups:
     * notchRadiusBottom comes before notchRadiusTop, but infilityRadiusTop comes before
     * infilityRadiusBottom.
     */
    public Theme(int id, String title, int speed, int size, int cornerTop, int cornerBottom, int[] colors, String shape, int checkBackground,
                 String colorBg, String linkBg, int notchTop, int notchBottom, int notchHeight, int notchRadiusBottom, int notchRadiusTop, boolean notchCheck,
                 int holeX, int holeY, int holeRadiusX, int holeRadiusY, int holeCorner, String holeShape,
                 int infilityWidth, int infilityHeight, int infilityRadiusTop, int infilityRadiusBottom, String infilityShape) {
        this.id = id;
        this.title = title;
        this.speed = speed;
        this.size = size;
        this.cornerTop = cornerTop;
        this.cornerBottom = cornerBottom;
        // The array is stored as passed, not copied, so the caller and this theme share one array.
        this.colors = colors;
        this.shape = shape;
        this.checkBackground = checkBackground;
        this.colorBg = colorBg;
        this.linkBg = linkBg;
        this.notchTop = notchTop;
        this.notchBottom = notchBottom;
        this.notchHeight = notchHeight;
        this.notchRadiusBottom = notchRadiusBottom;
        this.notchRadiusTop = notchRadiusTop;
        this.notchCheck = notchCheck;
        this.holeX = holeX;
        this.holeY = holeY;
        this.holeRadiusX = holeRadiusX;
        this.holeRadiusY = holeRadiusY;
        this.holeCorner = holeCorner;
        this.holeShape = holeShape;
        this.infilityWidth = infilityWidth;
        this.infilityHeight = infilityHeight;
        this.infilityRadiusTop = infilityRadiusTop;
        this.infilityRadiusBottom = infilityRadiusBottom;
        this.infilityShape = infilityShape;
    }

    /**
     * Each getter returns its field unchanged, with no defaults or checks, so a null string given
     * to the constructor comes back as null.
     */
    public int getId() { return id; }
    public String getTitle() { return title; }
    public int getSpeed() { return speed; }
    public int getSize() { return size; }
    public int getCornerTop() { return cornerTop; }
    public int getCornerBottom() { return cornerBottom; }
    /**
     * Returns the same array the constructor received, so writing into it changes this theme's
     * colours for every holder of the object.
     */
    public int[] getColors() { return colors; }
    public String getShape() { return shape; }
    public int getCheckBackground() { return checkBackground; }
    public String getColorBg() { return colorBg; }
    public String getLinkBg() { return linkBg; }
    public int getNotchTop() { return notchTop; }
    public int getNotchBottom() { return notchBottom; }
    public int getNotchHeight() { return notchHeight; }
    public int getNotchRadiusBottom() { return notchRadiusBottom; }
    public int getNotchRadiusTop() { return notchRadiusTop; }
    /**
     * This is the only boolean getter, hence the is prefix; the other 27 fields each have a get
     * method.
     */
    public boolean isNotchCheck() { return notchCheck; }
    public int getHoleX() { return holeX; }
    public int getHoleY() { return holeY; }
    public int getHoleRadiusX() { return holeRadiusX; }
    public int getHoleRadiusY() { return holeRadiusY; }
    public int getHoleCorner() { return holeCorner; }
    public String getHoleShape() { return holeShape; }
    public int getInfilityWidth() { return infilityWidth; }
    public int getInfilityHeight() { return infilityHeight; }
    public int getInfilityRadiusTop() { return infilityRadiusTop; }
    public int getInfilityRadiusBottom() { return infilityRadiusBottom; }
    public String getInfilityShape() { return infilityShape; }
}
