/*
 * Binds the three views a FolderFragment needs: inject looks up each required view by resource id
 * in the source, casts it into the matching field, and names that field for error messages, while
 * reset clears those same fields to null.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import mobi.dorvidex.exifeditor.R;

public class FolderFragment$$ViewInjector<T extends FolderFragment> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filterSpinner, "field 'filterSpinner'");
    target.filterSpinner = finder.castView(view, R.id.filterSpinner, "field 'filterSpinner'");
    view = finder.findRequiredView(source, R.id.pendingChange, "field 'pendingChange'");
    target.pendingChange = finder.castView(view, R.id.pendingChange, "field 'pendingChange'");
    view = finder.findRequiredView(source, R.id.workspace, "field 'workspace'");
    target.workspace = finder.castView(view, R.id.workspace, "field 'workspace'");
  }

  /**
   * Clears every field that inject set, so the fragment stops holding the destroyed view
   * hierarchy.
   */
  @Override public void reset(T target) {
    target.filterSpinner = null;
    target.pendingChange = null;
    target.workspace = null;
  }
}
