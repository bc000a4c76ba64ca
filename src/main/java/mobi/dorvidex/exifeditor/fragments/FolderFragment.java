/*
 * Shows a two-button toggle that switches between browsing folders and a list of added folders,
 * with the sort spinner hidden. The shared state is selectedWorkspace. onStart reads it from the
 * activity's preferences, repaints both buttons through setButtons and hands the fragment to
 * UIHelper.setFolder or UIHelper.setFolderChanges. Each click handler flips the flag, repaints the
 * buttons and calls the matching UIHelper method, and onStop writes the flag back. onCreateView
 * must inject the views before setNewNames or the listeners touch them.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.helpers.UIHelper;

public class FolderFragment extends Fragment {
    /**
     * True while the workspace (browse) button is the chosen one. The default only lasts until
     * onStart loads "selectedWorkspaceFolders" from preferences.
     */
    private boolean selectedWorkspace = true;
    @InjectView(R.id.pendingChange)
    Button pendingChange;
    @InjectView(R.id.workspace)
    Button workspace;
    @InjectView(R.id.filterSpinner)
    Spinner filterSpinner;
    /**
     * Set in onCreateView from the application, so onStart depends on the view having been created
     * first.
     */
    private Tracker mTracker;

    /**
     * Stores the bundle as the fragment arguments; nothing in this class reads them back.
     */
    public static FolderFragment newInstance(Bundle data) {
        FolderFragment mainFragment = new FolderFragment();
        mainFragment.setArguments(data);
        return mainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same home layout that HomeFragment inflates, so setNewNames has to adapt it for
        // folders.
        View view = inflater.inflate(R.layout.home, container, false);
        // The injected fields stay null until this call, so setNewNames and the listeners below
        // must come after it.
        ButterKnife.inject(this, view);
        setNewNames();
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();



        // Acts only when the workspace is currently chosen, so tapping the already chosen button
        // neither repaints nor reloads. The chosen button gets a white background with blue text
        // and the other gets green with white text.
        pendingChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedWorkspace) {
                    selectedWorkspace = false;
                    // Lollipop and newer use ripple drawables; older releases use plain rectangle
                    // drawables with the same text colours.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        workspace.setBackgroundResource(R.drawable.ripple_green_borderless);
                        pendingChange.setBackgroundResource(R.drawable.ripple_white_borderless);

                        workspace.setTextColor(Color.WHITE);
                        pendingChange.setTextColor(Color.parseColor("#3CA6E1"));
                    } else {
                        workspace.setBackgroundResource(R.drawable.greenrectbuttonnoborder);
                        pendingChange.setBackgroundResource(R.drawable.whiterectbutton);

                        workspace.setTextColor(Color.WHITE);
                        pendingChange.setTextColor(Color.parseColor("#3CA6E1"));
                    }
                    // Called after the flag and colours change, so UIHelper sees the fragment in
                    // its new state.
                    UIHelper.setFolderChanges(FolderFragment.this);
                }
            }
        });

        // Mirror of the pendingChange handler: it acts only when the workspace is not chosen, then
        // switches back and loads the folder browser through UIHelper.setFolder.
        workspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectedWorkspace) {
                    selectedWorkspace = true;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        pendingChange.setBackgroundResource(R.drawable.ripple_green_borderless);
                        workspace.setBackgroundResource(R.drawable.ripple_white_borderless);

                        pendingChange.setTextColor(Color.WHITE);
                        workspace.setTextColor(Color.parseColor("#3CA6E1"));
                    } else {
                        pendingChange.setBackgroundResource(R.drawable.greenrectbuttonnoborder);
                        workspace.setBackgroundResource(R.drawable.whiterectbutton);

                        pendingChange.setTextColor(Color.WHITE);
                        workspace.setTextColor(Color.parseColor("#3CA6E1"));
                    }
                    UIHelper.setFolder(FolderFragment.this);
                }
            }
        });
        return view;
    }

    /**
     * Repaints both buttons from the current flag without calling UIHelper. onStart uses it after
     * restoring the flag; for example, a stored false paints pendingChange white with blue text
     * and workspace green.
     */
    private void setButtons() {
        if (selectedWorkspace) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pendingChange.setBackgroundResource(R.drawable.ripple_green_borderless);
                workspace.setBackgroundResource(R.drawable.ripple_white_borderless);

                pendingChange.setTextColor(Color.WHITE);
                workspace.setTextColor(Color.parseColor("#3CA6E1"));
            } else {
                pendingChange.setBackgroundResource(R.drawable.greenrectbuttonnoborder);
                workspace.setBackgroundResource(R.drawable.whiterectbutton);

                pendingChange.setTextColor(Color.WHITE);
                workspace.setTextColor(Color.parseColor("#3CA6E1"));
            }
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                workspace.setBackgroundResource(R.drawable.ripple_green_borderless);
                pendingChange.setBackgroundResource(R.drawable.ripple_white_borderless);

                workspace.setTextColor(Color.WHITE);
                pendingChange.setTextColor(Color.parseColor("#3CA6E1"));
            } else {
                workspace.setBackgroundResource(R.drawable.greenrectbuttonnoborder);
                pendingChange.setBackgroundResource(R.drawable.whiterectbutton);

                workspace.setTextColor(Color.WHITE);
                pendingChange.setTextColor(Color.parseColor("#3CA6E1"));
            }
        }
    }

    /**
     * Relabels the shared layout's buttons for folders and removes the sort spinner from the
     * layout entirely with GONE, not just hiding it.
     */
    private void setNewNames() {
        workspace.setText(getString(R.string.browsefolder));
        pendingChange.setText(getString(R.string.addedfolders));
        filterSpinner.setVisibility(View.GONE);
    }





    /**
     * Order matters here: restore the flag, repaint, then route to the matching folder view, so
     * the buttons and the content agree.
     */
    @Override
    public void onStart() {
        super.onStart();
        mTracker.setScreenName("Folder Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Uses its own key, separate from HomeFragment's "selectedWorkspace", so each screen
        // remembers its own choice. A missing key defaults to the workspace.
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        selectedWorkspace = sharedPref.getBoolean("selectedWorkspaceFolders", true);
        setButtons();

        if (selectedWorkspace) {
            UIHelper.setFolder(FolderFragment.this);
        } else {
            UIHelper.setFolderChanges(FolderFragment.this);
        }

        UIHelper.setBottomMenu(this, 2);
    }

    /**
     * commit writes synchronously, so the choice is already stored when onStart reads it next
     * time.
     */
    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("selectedWorkspaceFolders", selectedWorkspace);
        editor.commit();
    }
}
