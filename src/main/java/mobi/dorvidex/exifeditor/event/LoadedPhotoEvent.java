/*
 * Carries a list of FileDetails and an int named filtered, and the only constructor overwrites
 * that field's initial 0 with its argument.
 */
package mobi.dorvidex.exifeditor.event;

import java.util.List;

import mobi.dorvidex.exifeditor.model.FileDetails;

public class LoadedPhotoEvent {

    private final List<FileDetails> photos;
    private int filtered=0;

    public LoadedPhotoEvent(List<FileDetails> photos, int filtered) {
        this.photos=photos;
        this.filtered=filtered;
    }

    public List<FileDetails> getPhotos() {
        return photos;
    }

    public int getFiltered() {
        return filtered;
    }
}
