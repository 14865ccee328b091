package model;

/**
 * One colour screen. Its thumbnail and media follow from its name (helpers.MediaPaths), so only the
 * name is kept.
 */
public class ColorScreenItem {
    private final String name;

    public ColorScreenItem(String name, String thumbnailUrl, String mediaPath) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
