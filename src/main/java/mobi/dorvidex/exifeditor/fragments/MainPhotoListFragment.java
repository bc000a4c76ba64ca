/*
 * Shows the photo list. onStart registers on the shared event bus, builds a FileService and scans
 * photos on a background AsyncTask. It then posts the LoadedPhotoEvent from the UI thread, so
 * onPhotosLoaded fills a PhotoAdapter with the photos and the pending changes. Later bus events
 * (sort, rename, relocate, resize, new change) update that adapter in place, and onSort and
 * onFileRenamed do nothing until a load has set it. The scroll position is kept in the activity's
 * private preferences under "index" and "top": onStop writes it, and onResume and each load
 * reapply it.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.util.List;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.adapter.PhotoAdapter;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.db.ChangeDAO;
import mobi.dorvidex.exifeditor.db.PhotoDAO;
import mobi.dorvidex.exifeditor.event.FileRenamedEvent;
import mobi.dorvidex.exifeditor.event.FileResizedEvent;
import mobi.dorvidex.exifeditor.event.FilterAddedEvent;
import mobi.dorvidex.exifeditor.event.LoadedPhotoEvent;
import mobi.dorvidex.exifeditor.event.LocationChangedEvent;
import mobi.dorvidex.exifeditor.event.NewChangeAddedEvent;
import mobi.dorvidex.exifeditor.event.SortPhotoEvent;
import mobi.dorvidex.exifeditor.helpers.UIHelper;
import mobi.dorvidex.exifeditor.model.Change;
import mobi.dorvidex.exifeditor.model.FileDetails;
import mobi.dorvidex.exifeditor.services.FileService;

public class MainPhotoListFragment extends Fragment {

    private PhotoAdapter adapter;
    @InjectView(R.id.listView)
    ListView listView;

    @InjectView(R.id.progress_wheel)
    ProgressWheel progress_wheel;

    @InjectView(R.id.progressLoadText)
    TextView progressLoadText;


    private Tracker mTracker;

    private FileService service;

    public static MainPhotoListFragment newInstance(Bundle data) {
        MainPhotoListFragment fragment = new MainPhotoListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wall, container, false);
        // Fills listView, progress_wheel and progressLoadText from rootView; they must be bound
        // before the visibility calls below.
        ButterKnife.inject(this, rootView);
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // The spinner and its text stay visible until onPhotosLoaded hides them.
        progress_wheel.setVisibility(View.VISIBLE);
        progressLoadText.setVisibility(View.VISIBLE);

        // On recreation the saved "index" is applied through post, so setSelection runs after the
        // list is laid out; Bundle.getInt gives 0 when the key is absent.
        if (savedInstanceState != null) {
            final int index = savedInstanceState.getInt("index");
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(index);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering before the load starts lets the LoadedPhotoEvent posted below reach
        // onPhotosLoaded; onStop unregisters, so events posted while stopped are not delivered
        // here.
        ExifEditor.getInstance().getEventBus().register(this);
        // A new FileService is built on each start; the filter button set up in onPhotosLoaded
        // uses this instance to clear filters.
        service = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        mTracker.setScreenName("Main Photos Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        new AsyncTask<Void, LoadedPhotoEvent, LoadedPhotoEvent>() {
            @Override
            protected LoadedPhotoEvent doInBackground(Void... params) {
                // Runs the photo scan off the UI thread and hands its result to onPostExecute.
                return service.goThroughPhotosAsync();
            }

            @Override
            protected void onPostExecute(final LoadedPhotoEvent msg) {
                try {
                    // onPostExecute runs on the UI thread, so the event is posted from there; any
                    // exception thrown while posting is printed and then dropped.
                    ExifEditor.getInstance().getEventBus().post(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();


    }


    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Saves the first visible row and its top edge's offset below the list padding. For
        // example, row 12 with getTop() 20 and a top padding of 50 stores index 12 and top -30,
        // which setSelectionFromTop later restores. An empty list has no child 0, so top falls
        // back to 0.
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        editor.putInt("index", index);
        editor.putInt("top", top);
        // commit writes synchronously, so the position is stored before the fragment moves further
        // through its lifecycle.
        editor.commit();
        ExifEditor.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the position saved in onStop (0 and 0 when none) and posts the restore so that it
        // runs after pending layout; onPhotosLoaded repeats this once it sets a new adapter.
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        final int top = sharedPref.getInt("top", 0);
        final int index = sharedPref.getInt("index", 0);
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(index, top);
            }
        });


    }

    @Subscribe
    public void onSort(SortPhotoEvent event) {
        // Sort events that arrive before the first load are ignored, because no adapter exists
        // yet.
        if (adapter != null) {
            adapter.sort(event.getPosition());
        }
    }

    @Subscribe
    public void onFilterAdded(FilterAddedEvent event) {
        // Any added filter makes UIHelper.setMain run with this fragment; the event's contents are
        // not read.
        UIHelper.setMain(this);
    }

    @Subscribe
    public void onLocationChanged(LocationChangedEvent event) {
        String path = event.getPath();
        // Hands the adapter the event's longitude, latitude, getCc value and location text for the
        // given path.
        adapter.relocate(path, event.getLon(), event.getLat(), event.getCc(), event.getLocation());
    }

    @Subscribe
    public void onPhotoResized(FileResizedEvent event) {
        // Updates the on-screen row first and then persists the new size: the stored FileDetails
        // for the path is read, its width and height are replaced, and the record is written back
        // between open and close.
        String path = event.getPath();
        adapter.resize(path, event.getWidth(), event.getHeight());

        PhotoDAO photoDAO = new PhotoDAO(this.getActivity());
        photoDAO.open();
        FileDetails fileDetails = photoDAO.findPhotoByPath(path);
        fileDetails.setWidth(event.getWidth());
        fileDetails.setHeight(event.getHeight());
        photoDAO.updatePhoto(fileDetails);
        photoDAO.close();
    }

    @Subscribe
    public void onPhotosLoaded(LoadedPhotoEvent event) {

        // A positive filtered count shows the activity's filterBar; tapping it hides the bar and
        // asks the service to clear filters.
        if (event.getFiltered() > 0) {


            final Button filterBar = (Button) getActivity().findViewById(R.id.filterBar);
            filterBar.setVisibility(View.VISIBLE);
            filterBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterBar.setVisibility(View.GONE);
                    service.clearFilters();
                }
            });
        }

        List<FileDetails> list = event.getPhotos();

        ChangeDAO changeDAO = new ChangeDAO(getActivity());
        changeDAO.open();
        // Pending changes are read once here and given both to the adapter and to the
        // pending-change counter.
        List<Change> changes = changeDAO.getAllPendingChanges();
        changeDAO.close();

        Button pendingChange = (Button) getActivity().findViewById(R.id.pendingChange);
        // Every '0' character in the pendingchange string is replaced with the count, so with 3
        // pending changes each 0 becomes 3.
        pendingChange.setText(getString(R.string.pendingchange).replace("0", changes.size() + ""));


        progress_wheel.setVisibility(View.GONE);
        progressLoadText.setVisibility(View.GONE);
        // Each load replaces the adapter outright, so later handlers act on the latest photo list.
        adapter = new PhotoAdapter(getActivity(), list, changes);
        listView.setAdapter(adapter);

        // Restores the position saved in onStop against the freshly set adapter.
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        final int top = sharedPref.getInt("top", 0);
        final int index = sharedPref.getInt("index", 0);
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(index, top);
            }
        });

    }

    @Subscribe
    public void onFileRenamed(FileRenamedEvent event) {
        String old = event.getOld();
        String newPath = event.getNewPath();
        // Renames are ignored until a list has loaded.
        if (adapter != null) {
            adapter.renameFile(old, newPath);
        }
    }


    @Subscribe
    public void onNewChange(NewChangeAddedEvent event) {
        Change change = event.getChange();
        Button pendingChange = (Button) getActivity().findViewById(R.id.pendingChange);
        // The counter uses the event's getChanges() value rather than re-reading the database; a
        // null change only refreshes the counter.
        pendingChange.setText(getString(R.string.pendingchange).replace("0", event.getChanges() + ""));

        if (change != null)
            adapter.addChange(change);
    }


}
