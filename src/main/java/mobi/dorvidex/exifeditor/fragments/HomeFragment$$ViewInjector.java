/*
 * Binds HomeFragment's pendingChange and workspace buttons and its filterSpinner: inject looks up
 * each required view by id in the source and casts it into its field. reset nulls the same three
 * fields when the view is released.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import mobi.dorvidex.exifeditor.R;

public class HomeFragment$$ViewInjector<T extends HomeFragment> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pendingChange, "field 'pendingChange'");
    target.pendingChange = finder.castView(view, R.id.pendingChange, "field 'pendingChange'");
    view = finder.findRequiredView(source, R.id.filterSpinner, "field 'filterSpinner'");
    target.filterSpinner = finder.castView(view, R.id.filterSpinner, "field 'filterSpinner'");
    view = finder.findRequiredView(source, R.id.workspace, "field 'workspace'");
    target.workspace = finder.castView(view, R.id.workspace, "field 'workspace'");
  }

  /**
   * Nulls exactly the fields that inject filled, so none of them outlives the view.
   */
  @Override public void reset(T target) {
    target.pendingChange = null;
    target.filterSpinner = null;
    target.workspace = null;
  }
}
