/*
 * Shows the photo at the given path in a dialog sized to the display, with a single close button.
 * The title is cut from the path, and Picasso loads the local file into the image view, scaled to
 * fit the screen.
 */
package mobi.dorvidex.exifeditor.dialogs;

import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;

public class PhotoDialog extends DialogFragment {

    private String path;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // The only argument used; it serves for both the title and the image URI.
        path = getArguments().getString("path");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_dialog, container, false);
        try {
            // lastIndexOf returns -1 when the character is missing, and substring(-1) throws, so
            // the catch tries '/' instead and falls back to the whole path. The part kept starts
            // at the separator itself: "/sdcard/DCIM/a.jpg" gives "/a.jpg".
            getDialog().setTitle(path.substring(path.lastIndexOf('\\'), path.length()));
        } catch (Exception e) {
            try {
                getDialog().setTitle(path.substring(path.lastIndexOf('/'), path.length()));
            } catch (Exception ex) {
                getDialog().setTitle(path);
            }
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The display size in pixels becomes the upper bound for the decoded image.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        ImageView photo = (ImageView) rootView.findViewById(R.id.photo);
        Picasso.with(getActivity()).load("file://" + path).resize(displaymetrics.widthPixels, displaymetrics.heightPixels).centerInside().into(photo);


        Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // The close button gets a ripple background from Lollipop on and a rectangle drawable on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dismiss.setBackgroundResource(R.drawable.ripple_white);
        } else {
            dismiss.setBackgroundResource(R.drawable.whiterectbutton);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the photo view to analytics each time the dialog starts.
        mTracker.setScreenName("Photo Dialog");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
