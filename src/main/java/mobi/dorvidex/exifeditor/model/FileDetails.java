/*
 * Plain data holder for one photo record, with one private field per column and accessors for
 * each. EXIF values are kept as the text read from the file, while the id and the length are
 * numbers.
 */
package mobi.dorvidex.exifeditor.model;

/**
 * One photo as stored in photos.db: the file's name, path, length and modification time with the
 * EXIF values read from it and the place name found for its coordinates.
 */
public class FileDetails {

    /**
     * Row id in photos.db. The tests look records up by file path, which is compared exactly, so
     * two paths that differ only in case are two records.
     */
    private long id;
    private String fileName;
    private String filePath;
    /**
     * Length in bytes; the photo and change lists sort on it when ordered by size.
     */
    private long fileLength;
    /**
     * Date text such as 2020-01-01T00:00:00.000+0000, which the lists sort on when ordered by
     * date.
     */
    private String lastModified;
    private String dateTime;
    private String flash;
    /**
     * Searches compare this as text, so a stored 2.80 does not match a search for 2.8.
     */
    private String aperture;
    private String width;
    private String height;
    private String exposureTime;
    /**
     * Searches match it whole: 100 finds 100 but not 1000.
     */
    private String iso;
    /**
     * Kept as an EXIF rational such as 50/1. Searches match on containment, so 5 finds both 50/1
     * and 35/1.
     */
    private String focalLength;
    private String gpsAltitude;
    private String gpsDateStamp;
    private String gpsTimeStamp;
    /**
     * Signed decimal degrees as text. For example, 33/1,51/1,0/1 with ref S is 33 + 51/60 = 33.85,
     * stored as -33.85. It is null when the file has no GPS tags.
     */
    private String gpsLatitude;
    /**
     * Same form as the latitude; a W ref makes it negative, so 151/1,12/1,0/1 W becomes -151.2.
     */
    private String gpsLongitude;
    private String processing;
    /**
     * Searches ignore case here, so canon finds both Canon and CANON; the model is matched the
     * same way.
     */
    private String make;
    private String model;
    /**
     * Orientation code as text; code 0 is shown as UNDEFINED.
     */
    private String orientation;
    private String whiteBalance;
    private String countryCode;
    /**
     * In the tests it stays null after a location is set through an address with no country and no
     * locality.
     */
    private String location;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFlash() {
        return flash;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public String getAperture() {
        return aperture;
    }

    public void setAperture(String aperture) {
        this.aperture = aperture;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(String exposureTime) {
        this.exposureTime = exposureTime;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(String focalLength) {
        this.focalLength = focalLength;
    }

    public String getGpsAltitude() {
        return gpsAltitude;
    }

    public void setGpsAltitude(String gpsAltitude) {
        this.gpsAltitude = gpsAltitude;
    }

    public String getGpsDateStamp() {
        return gpsDateStamp;
    }

    public void setGpsDateStamp(String gpsDateStamp) {
        this.gpsDateStamp = gpsDateStamp;
    }

    public void setGpsTimeStamp(String gpsTimeStamp) {
        this.gpsTimeStamp = gpsTimeStamp;
    }

    public String getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(String gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public String getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(String gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public String getProcessing() {
        return processing;
    }

    public void setProcessing(String processing) {
        this.processing = processing;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
