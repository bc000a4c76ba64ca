/*
 * Swaps screens in an activity's two fragment containers. Five methods fill the main container
 * with a new list or settings fragment, and setBottomMenu keeps the bottom container's menu
 * matched to the current screen. Each method uses the calling fragment only to reach its
 * FragmentManager, so the caller must still be attached. Commits are made without a back stack
 * entry, so the back button does not step through these swaps. The commits run later on the main
 * thread, and like any commit they throw IllegalStateException once the activity has saved its
 * state.
 */
package mobi.dorvidex.exifeditor.helpers;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.fragments.BottomMenuFragment;
import mobi.dorvidex.exifeditor.fragments.ChangesListFragment;
import mobi.dorvidex.exifeditor.fragments.FolderListFragment;
import mobi.dorvidex.exifeditor.fragments.MainPhotoListFragment;
import mobi.dorvidex.exifeditor.fragments.SelectedFolderListFragment;
import mobi.dorvidex.exifeditor.fragments.SettingsFragment;

public class UIHelper{

    /**
     * Puts a new bottom menu in the container, marked with activeFrame. It uses add when the
     * container is empty and replace when the menu there marks another screen, so the container
     * never holds two stacked menus. A menu that already marks this screen stays, so a camera
     * result that it waits for still reaches it when the screen starts again.
     * The transaction is not added to the back stack and is committed asynchronously.
     */
    public static void setBottomMenu(Fragment fragment, int activeFrame){
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if(fragmentManager.findFragmentById(R.id.bottomMenu) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.bottomMenu, BottomMenuFragment.newInstance(activeFrame)).commit();
        } else if (fragmentManager.findFragmentById(R.id.bottomMenu).getArguments().getInt("which") != activeFrame) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.bottomMenu, BottomMenuFragment.newInstance(activeFrame)).commit();
        };
    }

    /**
     * Always builds a new photo list and shows it in the main container, even when one is already
     * there, so the old fragment and its state are dropped; add is used only when the container is
     * empty.
     */
    public static void setMain(Fragment fragment){
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if(fragmentManager.findFragmentById(R.id.mainFragment) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.mainFragment, MainPhotoListFragment.newInstance(null)).commit();
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.mainFragment, MainPhotoListFragment.newInstance(null)).commit();
        };
    }

    /**
     * Follows the same add-or-replace rule as setMain, with a new changes list.
     */
    public static void setChanges(Fragment fragment){
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if(fragmentManager.findFragmentById(R.id.mainFragment) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.mainFragment, ChangesListFragment.newInstance(null)).commit();
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.mainFragment, ChangesListFragment.newInstance(null)).commit();
        };
    }

    /**
     * Follows the same rule, with a new folder list replacing whatever the main container holds.
     */
    public static void setFolder(Fragment fragment){
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if(fragmentManager.findFragmentById(R.id.mainFragment) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.mainFragment, FolderListFragment.newInstance(null)).commit();
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.mainFragment, FolderListFragment.newInstance(null)).commit();
        };
    }

    /**
     * Follows the same rule, with a new selected-folder list.
     */
    public static void setFolderChanges(Fragment fragment){
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if(fragmentManager.findFragmentById(R.id.mainFragment) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.mainFragment, SelectedFolderListFragment.newInstance(null)).commit();
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.mainFragment, SelectedFolderListFragment.newInstance(null)).commit();
        };
    }

    /**
     * Follows the same rule, so returning to settings always shows a new settings fragment.
     */
    public static void setSettings(Fragment fragment){
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if(fragmentManager.findFragmentById(R.id.mainFragment) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.mainFragment, SettingsFragment.newInstance(null)).commit();
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.mainFragment, SettingsFragment.newInstance(null)).commit();
        };
    }

}
