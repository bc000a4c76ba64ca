package mobi.dorvidex.exifeditor;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import mobi.dorvidex.exifeditor.fragments.FolderFragment;
import mobi.dorvidex.exifeditor.fragments.HomeFragment;
import mobi.dorvidex.exifeditor.fragments.SettingsFragment;

/**
 * The launcher activity: shows one screen at a time in its container, with the bottom menu below
 * it, and opens on the home screen.
 */
public class StartActivity extends Activity {

    public enum Navigation {
        HOME, GALLERY, SETTINGS
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Only a fresh start adds the home screen. On a restore the fragment manager brings back
        // the screen that was showing, and adding home here would replace it.
        if (savedInstanceState == null) {
            newFragment(Navigation.HOME, null);
        }
    }

    /**
     * Replaces whatever screen is in the container. Any value but GALLERY or SETTINGS, null
     * included, opens home.
     */
    public void newFragment(Navigation navigation, Bundle data) {
        Fragment fragment;
        if (navigation == Navigation.GALLERY) {
            fragment = FolderFragment.newInstance(data);
        } else if (navigation == Navigation.SETTINGS) {
            fragment = SettingsFragment.newInstance(data);
        } else {
            fragment = HomeFragment.newInstance(data);
        }
        // No back-stack entry is added, so Back leaves the activity rather than returning to the
        // previous screen.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
