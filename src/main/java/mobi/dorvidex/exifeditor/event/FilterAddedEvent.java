/*
 * Carries a list of Filter objects, kept as the same reference passed in and returned by
 * getFilters.
 */
package mobi.dorvidex.exifeditor.event;

import java.util.List;

import mobi.dorvidex.exifeditor.model.Filter;

public class FilterAddedEvent {

    private final List<Filter> filters;

    public FilterAddedEvent(List<Filter> filters) {
        this.filters=filters;
    }

    public List<Filter> getFilters() {
        return filters;
    }
}
