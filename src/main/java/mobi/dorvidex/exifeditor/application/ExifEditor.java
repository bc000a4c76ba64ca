package mobi.dorvidex.exifeditor.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;

/**
 * The application: holds the one event bus that the services, fragments and adapters share, and
 * the analytics tracker that every screen and dialog reports its views to.
 */
public class ExifEditor extends Application {
    private static final String TRACKING_ID = "YOUR_TRACKING_ID";
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static ExifEditor instance;

    private Bus eventBus;
    private Tracker mTracker;

    public static ExifEditor getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Otto's default Bus enforces the main thread, so anything posted from a background thread
        // must reach the main thread first.
        eventBus = new Bus();
    }

    public Bus getEventBus() {
        return eventBus;
    }

    /**
     * Created on first use and kept for the life of the application.
     */
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized so that two threads arriving first together cannot create two
        // trackers.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
