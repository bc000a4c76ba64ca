/*
 * Carries one int position, which ChangesListFragment hands to its adapter's sort method.
 */
package mobi.dorvidex.exifeditor.event;

public class SortPhotoEvent {

    private int position;

    public SortPhotoEvent(int position) {
        this.position=position;
    }

    public int getPosition() {
        return position;
    }
}
