package models;

/**
 * One tile of the background grid: the picture the grid shows and the drawable it decodes.
 */
public class BackgroundItem {
    private final String imagePath;
    private final int resourceId;

    public BackgroundItem(String imagePath, int resourceId) {
        this.imagePath = imagePath;
        this.resourceId = resourceId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getResourceId() {
        return resourceId;
    }
}
