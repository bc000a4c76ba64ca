/*
 * A dialog for changing one photo's flash value, opened with "flash" (display text) and "path"
 * arguments. FileHelper converts the text to a numeric flash code in onCreate. setFlash maps that
 * code to a spinner position. On save, FileHelper maps the chosen position back to a code string,
 * and FileService receives the old and new codes. "Show" searches for photos with the same numeric
 * code. All buttons close the dialog afterwards.
 */
package mobi.dorvidex.exifeditor.dialogs;

import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class FlashDialog extends DialogFragment {

  private String path;
  /**
   * Numeric code from FileHelper; flashString keeps the original text for display.
   */
  private int flash;
  private String flashString;
  private Spinner flashSpinner;
  private Tracker mTracker;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ExifEditor application = (ExifEditor) getActivity().getApplication();
    mTracker = application.getDefaultTracker();
    flashString = getArguments().getString("flash");
    flash = FileHelper.getFlashValueFromText(flashString);
    path = getArguments().getString("path");
  }

  /**
   * Builds the spinner from the flash string array and selects the row for the current code. Each
   * listed code has its own position in the order tested below.
   */
  private void setFlash() {
    String[] flashArray = getResources().getStringArray(R.array.flash);
    ArrayList<String> lst =
        new ArrayList<String>();
    lst.addAll(Arrays.asList(flashArray));
    try {
      ArrayAdapter<String> flashAdapter =
          new ArrayAdapter<String>(getActivity(), R.layout.spinnerelement,
              lst);
      flashAdapter.setDropDownViewResource(R.layout.spinnerelement);
      flashSpinner.setAdapter(flashAdapter);
      // For example, code 5 selects position 2 and code 95 selects position 26.
      if (flash == 0) {
        flashSpinner.setSelection(0);
      } else if (flash == 1) {
        flashSpinner.setSelection(1);
      } else if (flash == 5) {
        flashSpinner.setSelection(2);
      } else if (flash == 7) {
        flashSpinner.setSelection(3);
      } else if (flash == 8) {
        flashSpinner.setSelection(4);
      } else if (flash == 9) {
        flashSpinner.setSelection(5);
      } else if (flash == 13) {
        flashSpinner.setSelection(6);
      } else if (flash == 15) {
        flashSpinner.setSelection(7);
      } else if (flash == 16) {
        flashSpinner.setSelection(8);
      } else if (flash == 20) {
        flashSpinner.setSelection(9);
      } else if (flash == 24) {
        flashSpinner.setSelection(10);
      } else if (flash == 25) {
        flashSpinner.setSelection(11);
      } else if (flash == 29) {
        flashSpinner.setSelection(12);
      } else if (flash == 31) {
        flashSpinner.setSelection(13);
      } else if (flash == 32) {
        flashSpinner.setSelection(14);
      } else if (flash == 48) {
        flashSpinner.setSelection(15);
      } else if (flash == 65) {
        flashSpinner.setSelection(16);
      } else if (flash == 69) {
        flashSpinner.setSelection(17);
      } else if (flash == 71) {
        flashSpinner.setSelection(18);
      } else if (flash == 73) {
        flashSpinner.setSelection(19);
      } else if (flash == 77) {
        flashSpinner.setSelection(20);
      } else if (flash == 79) {
        flashSpinner.setSelection(21);
      } else if (flash == 80) {
        flashSpinner.setSelection(22);
      } else if (flash == 88) {
        flashSpinner.setSelection(23);
      } else if (flash == 89) {
        flashSpinner.setSelection(24);
      } else if (flash == 93) {
        flashSpinner.setSelection(25);
      } else if (flash == 95) {
        flashSpinner.setSelection(26);
      } else {
        // Any code not listed, such as 3, selects the last position, 27.
        flashSpinner.setSelection(27);
      }

    } catch (Exception e) {
      // On any exception from the block above, the adapter is set again and position 27 is chosen,
      // as for an unknown code.
      ArrayAdapter<String> flashadapter =
          new ArrayAdapter<String>(getActivity(), R.layout.spinnerelement,
              lst);
      flashadapter.setDropDownViewResource(R.layout.spinnerelement);
      flashSpinner.setAdapter(flashadapter);
      flashSpinner.setSelection(27);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_flash_dialog, container, false);
    getDialog().setTitle(getString(R.string.changeflash));
    // Must be found before setFlash below fills it.
    flashSpinner = (Spinner) rootView.findViewById(R.id.flashSpinner);
    TextView path = (TextView) rootView.findViewById(R.id.path);
    path.setText(this.path);
    setFlash();
    TextView tv = (TextView) rootView.findViewById(R.id.fromText);
    // Shows the original text rather than the numeric code.
    tv.setText(flashString);
    Button showFlash = (Button) rootView.findViewById(R.id.showFlash);
    showFlash.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        FileService fileService = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        // Recomputes the code from the text; this gives the same value stored in flash.
        fileService.searchForPhotosWithTheSame("flash",
            "" + FileHelper.getFlashValueFromText(flashString));
        dismiss();
      }
    });
    Button save = (Button) rootView.findViewById(R.id.save);
    Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
    save.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // FileHelper turns the spinner position back into the flash code string to write.
        String newFlash =
            FileHelper.getFlashFromIndex(flashSpinner
                .getSelectedItemPosition());

        FileService service = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        // The old value is passed as the numeric code in string form, not the display text.
        service.set("flash", FlashDialog.this.path, flash + "", newFlash);
        dismiss();
      }
    });

    dismiss.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    // Ripple backgrounds need API 21; older versions use plain rectangles.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      dismiss.setBackgroundResource(R.drawable.ripple_white);
      save.setBackgroundResource(R.drawable.ripple_red);
      showFlash.setBackgroundResource(R.drawable.ripple_white);
    } else {
      showFlash.setBackgroundResource(R.drawable.whiterectbutton);
      dismiss.setBackgroundResource(R.drawable.whiterectbutton);
      save.setBackgroundResource(R.drawable.redrectbutton);
    }
    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // A screen view hit is sent each time the dialog starts.
    mTracker.setScreenName("Flash Dialog");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
}
