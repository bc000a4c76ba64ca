/*
 * Runs the settings screen, whose only wired control is the rate button, which opens AppRater's
 * rating dialog for the current activity. onCreateView binds the button and takes the
 * application's default Tracker. Each onStart sends a screen view named Settings Fragment and
 * calls UIHelper.setBottomMenu with this fragment and 5.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.helpers.UIHelper;
import mobi.dorvidex.exifeditor.rate.AppRater;

public class SettingsFragment extends Fragment {
    private Tracker mTracker;

    @InjectView(R.id.rate)
    Button rate;


    public static SettingsFragment newInstance(Bundle data) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(data);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings, container, false);
        // The rate field is filled here, so this must come before setOnClickListener.
        ButterKnife.inject(this, rootView);
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        // mTracker is set here and used in onStart, which runs after the view is created.
        mTracker = application.getDefaultTracker();
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRater.showRateDialog(getActivity());
            }
        });




        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mTracker.setScreenName("Settings Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        UIHelper.setBottomMenu(this, 5);
    }

    @Override
    public void onStop() {
        // Does nothing beyond the base class; this fragment does not register on the event bus.
        super.onStop();
    }
}
