/*
 * Holds a file's old path and new path, set in the constructor and readable only through the two
 * getters.
 */
package mobi.dorvidex.exifeditor.event;

public class FileRenamedEvent {
    private String old;
    private String newPath;

    public FileRenamedEvent(String old, String newPath) {
        this.old=old;
        this.newPath = newPath;
    }

    public String getOld() {
        return old;
    }

    public String getNewPath() {
        return newPath;
    }
}
