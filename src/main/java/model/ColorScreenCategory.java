/*
 * Holds one section's colour screens, plus a static list of every section indexed by section
 * number, which forSection reads. The item list is kept by reference as passed in.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour screens of one section (0 to 10). CategoryLoader fills the sections list in section
 * order.
 */
public class ColorScreenCategory {
    public static final List<ColorScreenCategory> sections = new ArrayList<>();

    private final int sectionId;
    private final List<ColorScreenItem> items;

    public ColorScreenCategory(int sectionId, List<ColorScreenItem> items) {
        this.sectionId = sectionId;
        this.items = items;
    }

    /**
     * Returns null instead of throwing when section is out of range. With no sections loaded,
     * every call gives null, and forSection(11) gives null when 11 sections exist.
     */
    public static ColorScreenCategory forSection(int section) {
        if (section < 0 || section >= sections.size()) {
            return null;
        }
        return sections.get(section);
    }

    public int getSectionId() {
        return sectionId;
    }

    public int size() {
        return items.size();
    }

    /**
     * Unlike forSection, this throws IndexOutOfBoundsException for a position outside 0 to size()
     * - 1.
     */
    public ColorScreenItem getItem(int position) {
        return items.get(position);
    }

    public String getName(int position) {
        return items.get(position).getName();
    }
}
