package mobi.dorvidex.exifeditor.model;

/**
 * One entry of a folder listing: its name, its data (the JPEG count, or a label for the parent
 * entry), its modification date, its full path and the kind of image it shows. Items sort by name,
 * ignoring case.
 */
public class Item implements Comparable<Item> {

    private String name;
    private String data;
    private String date;
    private String path;
    private String image;

    public Item(String name, String data, String date, String path, String image) {
        this.name = name;
        this.data = data;
        this.date = date;
        this.path = path;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int compareTo(Item other) {
        // Case is ignored, so A sorts before b and names differing only in case compare equal. A
        // null name on either side throws.
        return name.compareToIgnoreCase(other.getName());
    }
}
