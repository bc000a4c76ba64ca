package mobi.dorvidex.exifeditor.event;

/**
 * Bus event carrying a file's path and its new width and height in pixels after a resize.
 */
public class FileResizedEvent {

    private String path;
    /**
     * Width and height travel as text, the same form FileDetails keeps them in.
     */
    private String width;
    private String height;

    public FileResizedEvent(String path, String width, String height) {
        this.path=path;
        this.width=width;
        this.height=height;
    }

    public String getPath() {
        return path;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
