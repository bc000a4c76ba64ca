/*
 * Carries one path string, set in the constructor and read through getPath.
 */
package mobi.dorvidex.exifeditor.event;

public class FilterRemovedEvent {

    private String path;

    public FilterRemovedEvent(String path) {
        this.path=path;
    }

    public String getPath() {
        return path;
    }
}
