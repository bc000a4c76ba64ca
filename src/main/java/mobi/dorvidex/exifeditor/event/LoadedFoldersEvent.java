/*
 * Bundles three results in one event: a list of folder Items, a map from string keys to lists of
 * strings, and a list of Filters returned by getSelectedPhotos. All three are stored as the
 * references passed to the constructor, and only the folder list is final.
 */
package mobi.dorvidex.exifeditor.event;

import java.util.List;
import java.util.Map;

import mobi.dorvidex.exifeditor.model.Filter;
import mobi.dorvidex.exifeditor.model.Item;

public class LoadedFoldersEvent {

    private final List<Item> folders;
    private Map<String, List<String>> photos;
    private List<Filter> selectedPhotos;

    public LoadedFoldersEvent(List<Item> folders, Map<String, List<String>> photos, List<Filter> selectedPhotos) {
        this.folders=folders;
        this.photos=photos;
        this.selectedPhotos=selectedPhotos;
    }

    public List<Item> getFolders() {
        return folders;
    }

    public Map<String, List<String>> getPhotos() {
        return photos;
    }

    public List<Filter> getSelectedPhotos() {
        return selectedPhotos;
    }
}
