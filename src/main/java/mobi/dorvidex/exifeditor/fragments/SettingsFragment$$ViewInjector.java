/*
 * Binds SettingsFragment's rate button: inject finds R.id.rate in the source, requires it to exist
 * and casts it to the field's type. reset sets the field back to null.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.view.View;

import butterknife.ButterKnife;

import mobi.dorvidex.exifeditor.R;

public class SettingsFragment$$ViewInjector<T extends mobi.dorvidex.exifeditor.fragments.SettingsFragment>  implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rate, "field 'rate'");
    target.rate = finder.castView(view, R.id.rate, "field 'rate'");
  }

  @Override public void reset(T target) {
    target.rate = null;
  }
}
