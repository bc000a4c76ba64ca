/*
 * Lists photos that have pending changes, each shown with those changes. onStart registers the
 * fragment on the application event bus and asks FileService to load the photos with pending
 * changes. onChangesLoaded then reads every pending Change from ChangeDAO, groups them by path,
 * and writes the count into the activity's pendingChange button. It then hands the photos and the
 * grouped map to one ChangesAdapter that is reused across loads. Scroll position is saved to the
 * activity's private preferences in onStop and reapplied in onResume, and bus registration lasts
 * from onStart to onStop.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.adapter.ChangesAdapter;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.db.ChangeDAO;
import mobi.dorvidex.exifeditor.event.LoadedChangesEvent;
import mobi.dorvidex.exifeditor.event.NewChangeAddedEvent;
import mobi.dorvidex.exifeditor.event.SortPhotoEvent;
import mobi.dorvidex.exifeditor.model.Change;
import mobi.dorvidex.exifeditor.model.FileDetails;
import mobi.dorvidex.exifeditor.services.FileService;

public class ChangesListFragment extends Fragment {

    /**
     * A new service is built on every onStart, each time with the application's event bus.
     */
    private FileService service;
    /**
     * Stays null until the first changes load, so sort events that arrive earlier are dropped by
     * onSort.
     */
    private ChangesAdapter adapter;

    @InjectView(R.id.listView)
    ListView listView;
    private Tracker mTracker;

    public ChangesListFragment() {
        // Required empty public constructor
    }

    public static ChangesListFragment newInstance(Bundle data) {
        ChangesListFragment frag = new ChangesListFragment();
        frag.setArguments(data);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_wall, container, false);
        ButterKnife.inject(this, view);
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        if (savedInstanceState != null) {
            int top = savedInstanceState.getInt("topchange");
            int index = savedInstanceState.getInt("indexchange");
            listView.setSelectionFromTop(index, top);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mTracker.setScreenName("Changes List Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ExifEditor.getInstance().getEventBus().register(this);
        service = new FileService(getActivity(),ExifEditor.getInstance().getEventBus());
        service.loadPhotosWithPendingChanges();
    }

    @Override
    public void onStop() {
        super.onStop();

        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // The first visible row plus its pixel offset lets setSelectionFromTop restore the exact
        // scroll. For example, a first child top of 12 with a top padding of 8 stores 4, and an
        // empty list stores 0.
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);

        int topPosition = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        editor.putInt("indexchange", index);
        editor.putInt("topchange", topPosition);
        // commit writes synchronously, so the values are on disk before the fragment leaves view.
        editor.commit();

        // Matches the register in onStart, so no bus events reach the fragment while it is
        // stopped.
        ExifEditor.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onResume() {

        super.onResume();

        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);


        // Both default to 0 when nothing was saved, which puts the list at its top.
        int top = sharedPref.getInt("topchange", 0);
        int index = sharedPref.getInt("indexchange", 0);

        listView.setSelectionFromTop(index, top);

    }

    @Subscribe
    public void onSort(SortPhotoEvent event) {
        if (adapter!=null) {
                adapter.sort(event.getPosition());
        }
    }

    @Subscribe
    public void onDeletedChange(NewChangeAddedEvent event) {
        // The button belongs to the activity's layout, not this fragment's view, so it is found
        // through getActivity().
        Button pendingChange=(Button) getActivity().findViewById(R.id.pendingChange);
        // Every "0" character in the string resource is replaced with the count, so a text of "0
        // changes" with a count of 3 becomes "3 changes".
        pendingChange.setText(getString(R.string.pendingchange).replace("0", "" + event.getChanges()));
    }

    @Subscribe
    public void onChangesLoaded(LoadedChangesEvent event) {

        //an event will come here once the service finishes fetching changes
        List<FileDetails> listOfModifiedPhotos=event.getChanges();
        ChangeDAO changeDAO = new ChangeDAO(getActivity());
        // The DAO is opened only for this single query and closed right after it.
        changeDAO.open();
        List<Change> changes = changeDAO.getAllPendingChanges();
        changeDAO.close();
        Map<String, List<Change>> changeMap = new HashMap<>();
        Button pendingChange=(Button) getActivity().findViewById(R.id.pendingChange);
        pendingChange.setText(getString(R.string.pendingchange).replace("0", "" + changes.size()));
        // Groups changes by file path. For example, changes c1 and c2 on path a and c3 on path b
        // give {a: [c1, c2], b: [c3]}, and a path with no changes gets no key.
        for (Change change: changes) {
            if (changeMap.containsKey(change.getPath())) {
                List<Change> changeForPath = changeMap.get(change.getPath());
                changeForPath.add(change);
                changeMap.put(change.getPath(), changeForPath);
            } else {
                List<Change> changeForPath = new ArrayList<>();
                changeForPath.add(change);
                changeMap.put(change.getPath(), changeForPath);
            }
        }
        if (adapter==null) {
            adapter = new ChangesAdapter(getActivity(), listOfModifiedPhotos, changeMap);
        } else {
                // Reusing the adapter gives it the photos and the change map of this load.
                adapter.setPhotos(listOfModifiedPhotos);
                adapter.setChanges(changeMap);
        }
        // The adapter is set on the list after every load, whether it was just created or reused.
        listView.setAdapter(adapter);

    }
}
