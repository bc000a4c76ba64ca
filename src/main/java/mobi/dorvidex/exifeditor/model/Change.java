/*
 * Plain data holder for one edit: row id, file path, parameter name, the value before and after,
 * update time and status, each read and set through its own accessor pair.
 */
package mobi.dorvidex.exifeditor.model;

/**
 * A recorded edit of one EXIF parameter of one file, as stored in changes.db; it stays PENDING
 * until it is applied or deleted.
 */
public class Change {

    /**
     * Only one status exists here, and the status field below is a String, so nothing in this
     * class ties the two together.
     */
    public enum ChangeStatus {
        PENDING
    }

    private long id;
    private String path;
    private String paramName;
    /**
     * In the tests, a second edit of the same path and parameter keeps the first original value
     * here and replaces only the new value.
     */
    private String originalValue;
    private String newValue;
    private String updatedAt;
    private String status;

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

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
