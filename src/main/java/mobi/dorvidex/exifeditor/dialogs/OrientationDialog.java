/*
 * Lets the user pick a new orientation for one photo from a spinner filled from the orientation
 * string array. onCreate reads the current orientation text and the path. onCreateView looks up
 * the spinner first, then calls setOrientation to fill it and preselect the entry for the current
 * value, and then shows the path and current text. Both the search and save actions turn display
 * text into the stored form with FileHelper.getOrientationFromString before calling FileService.
 * The spinner field is shared between setOrientation and the save listener.
 */
package mobi.dorvidex.exifeditor.dialogs;

import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.helpers.FileHelper;
import mobi.dorvidex.exifeditor.services.FileService;

public class OrientationDialog extends DialogFragment {

    private String path;
    private String orientation;
    /**
     * Kept as a field because setOrientation and the save listener both use it after onCreateView
     * assigns it.
     */
    private Spinner orientationSpinner;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        orientation = getArguments().getString("orientation");
        path = getArguments().getString("path");
    }

    /**
     * Turns the current orientation into a numeric string, parses it and maps it to a position:
     * 1→0, 6→1, 3→2, 8→3, 5→4, 7→5, 2→6, 4→7, and anything else →8. For example, if the conversion
     * gives "6" the second entry is selected. The positions assume the array resource lists its
     * entries in this order, with at least nine of them.
     */
    private void setOrientation() {
        String[] orientationArray = getResources().getStringArray(R.array.orientation);
        ArrayList<String> lst = new ArrayList<>();
        lst.addAll(Arrays.asList(orientationArray));
        // An empty or null orientation has nothing to match, so the list comes with the last
        // entry, UNDEFINED, selected.
        if ("".equals(orientation) || orientation == null) {
            orientationSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinnerelement, lst));
            orientationSpinner.setSelection(8);
            return;
        }
        // If the conversion or Integer.parseInt throws, for example on a non-numeric result, the
        // catch builds the same adapter and selects position 8.
        try {
            ArrayAdapter<String> orientationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnerelement, lst);
            // The dropdown rows use the same spinnerelement layout as the closed spinner, so both
            // look alike.
            orientationAdapter.setDropDownViewResource(R.layout.spinnerelement);
            orientationSpinner.setAdapter(orientationAdapter);
            String orientInt = FileHelper.getOrientationFromString(getActivity(), orientation);
            if (Integer.parseInt(orientInt) == 1) {
                orientationSpinner.setSelection(0);
            } else if (Integer.parseInt(orientInt) == 6) {
                orientationSpinner.setSelection(1);
            } else if (Integer.parseInt(orientInt) == 3) {
                orientationSpinner.setSelection(2);
            } else if (Integer.parseInt(orientInt) == 8) {
                orientationSpinner.setSelection(3);
            } else if (Integer.parseInt(orientInt) == 5) {
                orientationSpinner.setSelection(4);
            } else if (Integer.parseInt(orientInt) == 7) {
                orientationSpinner.setSelection(5);
            } else if (Integer.parseInt(orientInt) == 2) {
                orientationSpinner.setSelection(6);
            } else if (Integer.parseInt(orientInt) == 4) {
                orientationSpinner.setSelection(7);
            } else {
                orientationSpinner.setSelection(8);
            }
        } catch (Exception e) {
            // The adapter is built again here because the exception may have been thrown before
            // setAdapter ran.
            ArrayAdapter<String> orientationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnerelement, lst);
            orientationAdapter.setDropDownViewResource(R.layout.spinnerelement);
            orientationSpinner.setAdapter(orientationAdapter);
            orientationSpinner.setSelection(8);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_orientation_dialog, container, false);
        getDialog().setTitle(getString(R.string.changeorientation));

        orientationSpinner = (Spinner) rootView.findViewById(R.id.orientationSpinner);


        TextView path = (TextView) rootView.findViewById(R.id.path);
        path.setText(this.path);

        // This must run after orientationSpinner is assigned above, because setOrientation calls
        // setAdapter on it.
        setOrientation();

        TextView fromText = (TextView) rootView.findViewById(R.id.fromText);
        // The original text is shown as it was received, not the label the spinner selected.
        fromText.setText(orientation);

        final Button showOrientation = (Button) rootView.findViewById(R.id.showOrientation);
        showOrientation.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                FileService fileService = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
                // The search receives the converted orientation value, not the display text passed
                // in the arguments.
                fileService.searchForPhotosWithTheSame("orientation", FileHelper.getOrientationFromString(getActivity(), orientation));
                dismiss();
            }
        });

        Button save = (Button) rootView.findViewById(R.id.save);
        Button dismiss = (Button) rootView.findViewById(R.id.dismiss);

        save.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                FileService service = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
                // Takes the text of the view shown for the selected item.
                TextView selectedView = (TextView) orientationSpinner.getSelectedView();
                // The label is read from the row view, so it is text from the same string array
                // that fills the spinner.
                String newOrientation = selectedView.getText().toString();
                // The old value goes to FileService.set as the received display text, while the
                // new value is first converted by FileHelper.
                service.set("orientation", OrientationDialog.this.path, orientation, FileHelper.getOrientationFromString(getActivity(), newOrientation));
                dismiss();
            }
        });

        dismiss.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });


        // Ripple backgrounds from Lollipop on and rectangle drawables before it; only save uses
        // the red variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dismiss.setBackgroundResource(R.drawable.ripple_white);
            save.setBackgroundResource(R.drawable.ripple_red);
            showOrientation.setBackgroundResource(R.drawable.ripple_white);
        } else {
            dismiss.setBackgroundResource(R.drawable.whiterectbutton);
            showOrientation.setBackgroundResource(R.drawable.whiterectbutton);
            save.setBackgroundResource(R.drawable.redrectbutton);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start of the dialog sends one screen view under this name.
        mTracker.setScreenName("Orientation Dialog");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
