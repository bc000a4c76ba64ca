/*
 * Carries a list of FileDetails by reference, and ChangesListFragment reads it as the photos to
 * list beside their pending changes.
 */
package mobi.dorvidex.exifeditor.event;

import java.util.List;

import mobi.dorvidex.exifeditor.model.FileDetails;

public class LoadedChangesEvent {

    private final List<FileDetails> changes;

    public LoadedChangesEvent(List<FileDetails> changes) {
        this.changes=changes;
    }

    public List<FileDetails> getChanges() {
        return changes;
    }
}
