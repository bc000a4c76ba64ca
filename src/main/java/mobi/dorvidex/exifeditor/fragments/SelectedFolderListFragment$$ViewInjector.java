/*
 * Binds SelectedFolderListFragment's listView: inject finds R.id.listView in the source, requires
 * it to exist and casts it to the field's type. reset clears the field back to null.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.view.View;

import butterknife.ButterKnife;

import mobi.dorvidex.exifeditor.R;

public class SelectedFolderListFragment$$ViewInjector<T extends mobi.dorvidex.exifeditor.fragments.SelectedFolderListFragment>  implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
