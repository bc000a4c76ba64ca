/*
 * A dialog for viewing and changing one photo's aperture, opened with "path" and "aperture" string
 * arguments. onCreate reads the arguments and strips any text up to a single "/". onCreateView
 * builds the spinner through setAperture and wires three buttons. "Show" asks FileService to
 * search for photos with the same aperture. "Save" writes either the typed number or the chosen
 * spinner entry. Both then close the dialog. Every FileService call gets the activity and the
 * application's event bus.
 */
package mobi.dorvidex.exifeditor.dialogs;

import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.services.FileService;

public class ApertureDialog extends DialogFragment {

  private String path;
  /**
   * The aperture value with any prefix before a single "/" removed. It is shown as the "from"
   * text, used as the search key and passed to FileService as the old value on save.
   */
  private String aperture;
  /**
   * Assigned in onCreateView before setAperture runs, because setAperture reads it.
   */
  private Spinner apertureSpinner;
  private Tracker mTracker;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast requires the app's Application class to be ExifEditor; the tracker comes from it.
    ExifEditor application = (ExifEditor) getActivity().getApplication();
    mTracker = application.getDefaultTracker();
    aperture = getArguments().getString("aperture");
    path = getArguments().getString("path");
    // For example "f/2.8" splits into two parts and becomes "2.8". A value with no slash, or with
    // more than one, is kept as it is.
    if (aperture.split("/").length == 2) {
      aperture = aperture.split("/")[1];
    }
  }

  /**
   * Fills the spinner from the aperture string array and selects the entry matching the current
   * value. Positions run from 22.0 at index 0 down to 1.0 at index 9, and anything unmatched
   * selects index 10.
   */
  private void setAperture() {
    String[] apertureArray = getResources().getStringArray(R.array.aperture);
    ArrayList<String> lst =
        new ArrayList<String>();
    lst.addAll(Arrays.asList(apertureArray));
    try {
      // An empty or null value has nothing to match, so the list comes with the "other" entry
      // selected.
      if ("".equals(aperture) || aperture == null) {
        apertureSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinnerelement, lst));
        apertureSpinner.setSelection(10);
      } else {
        ArrayAdapter<String> apertureadapter =
            new ArrayAdapter<String>(getActivity(), R.layout.spinnerelement,
                lst);
        apertureadapter.setDropDownViewResource(R.layout.spinnerelement);
        apertureSpinner.setAdapter(apertureadapter);
        // Each branch parses the string again and compares it exactly. Text such as "2.80" also
        // parses to 2.8 and selects index 6, because both parse to the same double.
        if (Double.parseDouble(aperture) == 1.0) {
          apertureSpinner.setSelection(9);
        } else if (Double.parseDouble(aperture) == 1.4) {
          apertureSpinner.setSelection(8);
        } else if (Double.parseDouble(aperture) == 2.0) {
          apertureSpinner.setSelection(7);
        } else if (Double.parseDouble(aperture) == 2.8) {
          apertureSpinner.setSelection(6);
        } else if (Double.parseDouble(aperture) == 4.0) {
          apertureSpinner.setSelection(5);
        } else if (Double.parseDouble(aperture) == 5.6) {
          apertureSpinner.setSelection(4);
        } else if (Double.parseDouble(aperture) == 8.0) {
          apertureSpinner.setSelection(3);
        } else if (Double.parseDouble(aperture) == 11.0) {
          apertureSpinner.setSelection(2);
        } else if (Double.parseDouble(aperture) == 16.0) {
          apertureSpinner.setSelection(1);
        } else if (Double.parseDouble(aperture) == 22.0) {
          apertureSpinner.setSelection(0);
        } else {
          // A numeric value outside the list, such as 3.5, ends up here.
          apertureSpinner.setSelection(10);
        }

      }
    } catch (Exception e) {
      // Text that is not a number, such as "f2", makes parseDouble throw, and control lands here.
      // The adapter is built and set again so the spinner has its list whichever step threw.
      ArrayAdapter<String> apertureadapter =
          new ArrayAdapter<String>(getActivity(), R.layout.spinnerelement,
              lst);
      apertureadapter.setDropDownViewResource(R.layout.spinnerelement);
      apertureSpinner.setAdapter(apertureadapter);
      apertureSpinner.setSelection(10);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_aperture_dialog, container, false);
    getDialog().setTitle(getString(R.string.changeaperture));
    // The spinner must be found before setAperture is called below.
    apertureSpinner = (Spinner) rootView.findViewById(R.id.apertureSpinner);
    final EditText et = (EditText) rootView.findViewById(R.id.apertureTyped);
    // Opens a numeric keyboard that also allows a decimal point.
    et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    TextView path = (TextView) rootView.findViewById(R.id.path);
    path.setText(this.path);
    setAperture();
    TextView tv = (TextView) rootView.findViewById(R.id.fromText);
    tv.setText(aperture);
    Button showAperture = (Button) rootView.findViewById(R.id.showAperture);
    showAperture.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        FileService fileService = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        // Searches with the stripped value, so "f/4" is searched as "4".
        fileService.searchForPhotosWithTheSame("aperture", aperture);
        dismiss();
      }
    });
    Button save = (Button) rootView.findViewById(R.id.save);
    Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
    save.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        FileService service = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        // Typed text takes precedence; the spinner is only read when the field is empty.
        String value = et.getText().toString();
        if ("".equals(value) || value == null) {
          // Reads the text of the spinner's selected row view. This local tv hides the outer one.
          TextView tv = (TextView) apertureSpinner.getSelectedView();
          String newAperture = tv.getText().toString();
          if (newAperture.split("/").length == 2) {
            // A row text such as "f/5.6" gives "5.6". A row without exactly one "/" is saved as an
            // empty value.
            service.set("aperture", ApertureDialog.this.path, aperture, newAperture.split("/")[1]);
          } else {
            service.set("aperture", ApertureDialog.this.path, aperture, "");
          }
        } else {
          service.set("aperture", ApertureDialog.this.path, aperture, value);
        }
        dismiss();
      }
    });

    dismiss.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    // Ripple drawables need API 21 (Lollipop), so older devices get plain rectangle backgrounds.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      dismiss.setBackgroundResource(R.drawable.ripple_white);
      save.setBackgroundResource(R.drawable.ripple_red);
      showAperture.setBackgroundResource(R.drawable.ripple_white);
    } else {
      dismiss.setBackgroundResource(R.drawable.whiterectbutton);
      showAperture.setBackgroundResource(R.drawable.whiterectbutton);
      save.setBackgroundResource(R.drawable.redrectbutton);
    }
    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Sends a screen view hit each time the dialog starts, so showing it again counts again.
    mTracker.setScreenName("Aperture Dialog");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
}
