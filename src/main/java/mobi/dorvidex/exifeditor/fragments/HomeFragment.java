/*
 * Main screen: a banner ad, a toggle between the workspace and pending changes, and a sort
 * spinner. The shared state is selectedWorkspace together with the spinner position. onStart reads
 * both from the activity's preferences, creates the FileService that the spinner listener sorts
 * with, repaints the buttons and routes to UIHelper.setMain or UIHelper.setChanges. The click
 * handlers flip the flag and reroute. onStop stores both values again, and onDestroy releases the
 * ad view that onCreateView loaded.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.adapter.HomeSpinnerAdapter;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.helpers.UIHelper;
import mobi.dorvidex.exifeditor.services.FileService;

public class HomeFragment extends Fragment {
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Looked up by id rather than injected. It is loaded in onCreateView and destroyed in
     * onDestroy.
     */
    private AdView adView;
    /**
     * True while the workspace button is chosen; restored from "selectedWorkspace" in onStart.
     */
    private boolean selectedWorkspace = true;

    private Tracker mTracker;

    @InjectView(R.id.pendingChange)
    Button pendingChange;
    @InjectView(R.id.filterSpinner)
    Spinner filterSpinner;
    @InjectView(R.id.workspace)
    Button workspace;

    /**
     * Created in onStart, which also calls setFilters; the spinner listener reads this field each
     * time a sort is chosen.
     */
    private FileService service;


    public static HomeFragment newInstance(Bundle data) {
        HomeFragment mainFragment = new HomeFragment();
        mainFragment.setArguments(data);

        return mainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home, container, false);
        ButterKnife.inject(this, view);
        adView = (AdView) view.findViewById(R.id.adView);
        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Gives pendingChange its green background right away; onStart's setButtons later repaints
        // both buttons from the stored flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pendingChange.setBackgroundResource(R.drawable.ripple_green_borderless);
        } else {
            pendingChange.setBackgroundResource(R.drawable.greenrectbuttonnoborder);
        }



        // Switches only when the workspace is chosen, so repeated taps do nothing. The pending
        // changes button then becomes the light one with blue text and the content is routed
        // through UIHelper.setChanges.
        pendingChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedWorkspace) {
                    selectedWorkspace = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        workspace.setBackgroundResource(R.drawable.ripple_green_borderless);
                        pendingChange.setBackgroundResource(R.drawable.ripple_white_borderless);

                        workspace.setTextColor(Color.WHITE);
                        pendingChange.setTextColor(Color.parseColor("#3CA6E1"));
                    } else {
                        workspace.setBackgroundResource(R.drawable.greenrectbuttonnoborder);
                        pendingChange.setBackgroundResource(R.drawable.whiterectbuttonborderless);

                        workspace.setTextColor(Color.WHITE);
                        pendingChange.setTextColor(Color.parseColor("#3CA6E1"));
                    }

                    UIHelper.setChanges(HomeFragment.this);
                }
            }
        });

        // Mirror of the pendingChange handler: it acts only when the workspace is not chosen, then
        // repaints and routes back through UIHelper.setMain.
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
                        workspace.setBackgroundResource(R.drawable.whiterectbuttonborderless);

                        pendingChange.setTextColor(Color.WHITE);
                        workspace.setTextColor(Color.parseColor("#3CA6E1"));
                    }

                    UIHelper.setMain(HomeFragment.this);
                }
            }
        });
        return view;
    }

    /**
     * Repaints both buttons from the flag without calling UIHelper; the chosen button ends up
     * light with blue text and the other green with white text.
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
     * Fills the spinner from the sortby string array, so each spinner position is an index into
     * that array. It selects `which` and then attaches the listener.
     */
    public void setFilters(int which) {
        String[] sortArray = getResources().getStringArray(R.array.sortby);

        List<String> stringList = new ArrayList<String>();
        for (String s : sortArray)
            stringList.add(s);

        try {
            // Any exception from building or attaching the adapter is printed and swallowed,
            // leaving the spinner without the new adapter or listener.
            HomeSpinnerAdapter sortAdapter = new HomeSpinnerAdapter(getActivity(), stringList);

            filterSpinner.setAdapter(sortAdapter);
            filterSpinner.setSelection(which);

            filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                           int position, long id) {
                    // Passes the raw position, so this relies on onStart having created service
                    // before setFilters attached the listener.
                    service.sort(position);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the ad view that onCreateView loaded, after the superclass has done its teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adView.destroy();
    }


    @Override
    public void onStart() {
        super.onStart();

        mTracker.setScreenName("Home Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Must come before setFilters, whose listener calls service.sort.
        this.service = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Missing keys default to the first sort option (index 0) and to the workspace, so a first
        // launch shows the main view.
        int filterIndex = sharedPref.getInt("filterOption", 0);
        selectedWorkspace = sharedPref.getBoolean("selectedWorkspace", true);
        setButtons();
        // Restores the saved sort position; with 0 the first sortby entry is selected.
        setFilters(filterIndex);


        UIHelper.setBottomMenu(this, 1);
        // Routing comes last, after the buttons and spinner reflect the restored state.
        if (selectedWorkspace) {
            UIHelper.setMain(HomeFragment.this);
        } else {
            UIHelper.setChanges(HomeFragment.this);
        }


    }

    /**
     * Saves the spinner position and the toggle with a synchronous commit, so the next onStart
     * restores both.
     */
    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("filterOption", filterSpinner.getSelectedItemPosition());
        editor.putBoolean("selectedWorkspace", selectedWorkspace);
        editor.commit();
    }

}
