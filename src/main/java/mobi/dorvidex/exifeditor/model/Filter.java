package mobi.dorvidex.exifeditor.model;

/**
 * A path kept in filters.db; the photo list shows only the files whose path contains one.
 */
public class Filter {

    private long id;
    /**
     * A photo is kept when its path contains this text. Removal only matches the whole path
     * exactly.
     */
    private String path;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
