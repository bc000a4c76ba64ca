/*
 * Binds FolderListFragment's single ListView by id in inject and clears it in reset, so the
 * fragment holds the list only while its view exists.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import mobi.dorvidex.exifeditor.R;

public class FolderListFragment$$ViewInjector<T extends FolderListFragment> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
