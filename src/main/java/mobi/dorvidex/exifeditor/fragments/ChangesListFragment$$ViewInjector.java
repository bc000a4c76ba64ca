/*
 * Binds the required view with id listView into ChangesListFragment.listView during inject and
 * clears that field on reset; a missing view makes inject fail.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import mobi.dorvidex.exifeditor.R;

public class ChangesListFragment$$ViewInjector<T extends ChangesListFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

    @Override public void reset(T target) {
        target.listView = null;
    }
}
