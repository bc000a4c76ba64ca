package mobi.dorvidex.exifeditor.event;

/**
 * Bus event carrying a file's new coordinates, country and place name after its location was set
 * or cleared.
 */
public class LocationChangedEvent {

    private String path;
    private String lon;
    private String lat;
    private String cc;
    private String location;

    /**
     * Longitude comes before latitude here. Both are strings, so swapping them at a call site
     * still compiles.
     */
    public LocationChangedEvent(String path, String lon, String lat, String cc, String location) {
        this.path=path;
        this.lon=lon;
        this.lat=lat;
        this.cc=cc;
        this.location=location;
    }

    public String getPath() {
        return path;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public String getCc() {
        return cc;
    }

    public String getLocation() {
        return location;
    }
}
