/*
 * Binds the three views MainPhotoListFragment declares with @InjectView. inject looks up each id
 * in the given source and casts the view to the field's type, and findRequiredView fails when a
 * view is missing. reset sets the same three fields back to null, so the fragment no longer holds
 * those views.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.view.View;

import butterknife.ButterKnife;

import mobi.dorvidex.exifeditor.R;

public class MainPhotoListFragment$$ViewInjector<T extends mobi.dorvidex.exifeditor.fragments.MainPhotoListFragment>  implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.progress_wheel, "field 'progress_wheel'");
    target.progress_wheel = finder.castView(view, R.id.progress_wheel, "field 'progress_wheel'");
    view = finder.findRequiredView(source, R.id.progressLoadText, "field 'progressLoadText'");
    target.progressLoadText = finder.castView(view, R.id.progressLoadText, "field 'progressLoadText'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.progress_wheel = null;
    target.progressLoadText = null;
  }
}
