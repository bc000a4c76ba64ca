package mobi.dorvidex.exifeditor.event;

import mobi.dorvidex.exifeditor.model.Change;

/**
 * Bus event carrying the change just recorded (null when a change was deleted) and the number of
 * pending changes left.
 */
public class NewChangeAddedEvent {

    private final Change change;
    /**
     * This counts every pending change across all files, not only those for the change's path.
     */
    private final int changes;

    public NewChangeAddedEvent(Change change, int changes) {
        this.change=change;
        this.changes=changes;
    }

    public Change getChange() {
        return change;
    }

    public int getChanges() {
        return changes;
    }
}
