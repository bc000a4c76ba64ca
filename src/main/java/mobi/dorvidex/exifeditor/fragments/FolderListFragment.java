/*
 * Lists the folders under external storage and keeps marks on the selected ones, driven by events
 * on the application's Otto bus. The fragment is registered on the bus from onStart to onStop.
 * onStart creates a FileService and starts fillFiles, and the resulting LoadedFoldersEvent builds
 * a FileArrayAdapter and attaches it to the list. Filter added and removed events then add or drop
 * marks on that adapter. onStop saves the scroll position into preferences and onResume restores
 * it.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import java.util.List;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.adapter.FileArrayAdapter;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.event.FilterAddedEvent;
import mobi.dorvidex.exifeditor.event.FilterRemovedEvent;
import mobi.dorvidex.exifeditor.event.LoadedFoldersEvent;
import mobi.dorvidex.exifeditor.model.Filter;
import mobi.dorvidex.exifeditor.model.Item;
import mobi.dorvidex.exifeditor.services.FileService;

public class FolderListFragment extends Fragment {
    /**
     * Recreated on every onStart. Its results arrive as bus events handled below, not as return
     * values.
     */
    private FileService service;
    /**
     * Created only in onFoldersLoaded and replaced on each LoadedFoldersEvent; the filter handlers
     * change whichever adapter is current.
     */
    private FileArrayAdapter adapter;
    @InjectView(R.id.listView)
    ListView listView;
    private Tracker mTracker;

    public static FolderListFragment newInstance(Bundle data) {
        FolderListFragment mainFragment = new FolderListFragment();
        mainFragment.setArguments(data);
        return mainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wall, container, false);
        ButterKnife.inject(this, view);
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Only the index is restored here, after layout via post; onResume restores both the index
        // and the top offset from preferences.
        if (savedInstanceState != null) {
            // Only the index is restored here, after layout via post; onResume restores both the
            // index and the top offset from preferences.
            final int index = savedInstanceState.getInt("folderindex");
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(index);
                }
            });
        }

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        mTracker.setScreenName("Folder List Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Registering before fillFiles runs lets a LoadedFoldersEvent it posts reach
        // onFoldersLoaded.
        ExifEditor.getInstance().getEventBus().register(this);
        this.service = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        // The scan starts at the root of external storage.
        this.service.fillFiles(Environment.getExternalStorageDirectory());


    }


    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Saves the first visible row and its pixel offset below the list's top padding. For
        // example, a first child at top -30 with padding 0 stores -30, so setSelectionFromTop puts
        // that row 30 px above the edge again. With no children, top is 0.
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        editor.putInt("folderindex", index);
        editor.putInt("foldertop", top);

        editor.commit();
        // Unregistered last, matching the register call in onStart, so no events are handled while
        // the fragment is stopped.
        ExifEditor.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Defaults of 0 and 0 show the list from its first row at the top edge.
        int top = sharedPref.getInt("foldertop", 0);
        int index = sharedPref.getInt("folderindex", 0);
        listView.setSelectionFromTop(index, top);
    }


    /**
     * Marks the path of every filter carried by the event in the current adapter.
     */
    @Subscribe
    public void onFilterCreated(FilterAddedEvent event) {

        List<Filter> list = event.getFilters();
        for (Filter f : list) {
            adapter.addFilter(f.getPath());
        }

    }

    /**
     * Drops the mark for the single path named by the event.
     */
    @Subscribe
    public void onFilterRemoved(FilterRemovedEvent event) {
        adapter.removeFilter(event.getPath());
    }

    /**
     * Builds a fresh adapter from the event's folders and photos, passing the screen width in
     * pixels. It re-marks the event's selected photos before attaching, so the marks appear as
     * soon as the list is shown.
     */
    @Subscribe
    public void onFoldersLoaded(LoadedFoldersEvent event) {

        List<Item> list = event.getFolders();
        DisplayMetrics dm =getResources().getDisplayMetrics();

        this.adapter = new FileArrayAdapter(getActivity(), R.layout.folders_list_view_item, list, event.getPhotos(),  dm.widthPixels);

        for (Filter f : event.getSelectedPhotos()) {
            adapter.addFilter(f.getPath());
        }
        listView.setAdapter(this.adapter);

    }
}
