/*
 * Binds the four ImageButtons of BottomMenuFragment from its layout and wires each one to a click
 * method of the fragment. For each id, inject looks up the required view, casts it into the
 * target's package-level field, and sets a DebouncingOnClickListener on it. Each listener's
 * doClick calls the matching method: settings calls settings(), home calls click(), gallery calls
 * gallery_click(), and shoot calls camera_click(). reset nulls the four fields so the fragment
 * keeps no reference to released views, while the listeners stay on the views themselves.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.dorvidex.exifeditor.R;

public class BottomMenuFragment$$ViewInjector<T extends BottomMenuFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the description names both the field
        // and the method so the failure points at what needed the view.
        view = finder.findRequiredView(source, R.id.settings, "field 'settings' and method 'settings'");
        target.settings = finder.castView(view, R.id.settings, "field 'settings'");
        // The listener goes on the looked-up view itself, which is also the object stored in the
        // field, so field and click source are always the same button.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.settings();
                    }
                });
        view = finder.findRequiredView(source, R.id.home, "field 'home' and method 'click'");
        target.home = finder.castView(view, R.id.home, "field 'home'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.click();
                    }
                });
        view = finder.findRequiredView(source, R.id.gallery, "field 'gallery' and method 'gallery_click'");
        target.gallery = finder.castView(view, R.id.gallery, "field 'gallery'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.gallery_click();
                    }
                });
        view = finder.findRequiredView(source, R.id.shoot, "field 'shoot' and method 'camera_click'");
        target.shoot = finder.castView(view, R.id.shoot, "field 'shoot'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.camera_click();
                    }
                });
    }

    /**
     * Only the fields are cleared; nothing is done to the listeners set during inject.
     */
    @Override public void reset(T target) {
        target.settings = null;
        target.home = null;
        target.gallery = null;
        target.shoot = null;
    }
}
