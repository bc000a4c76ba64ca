/*
 * A dialog for changing one photo's focal length, opened with "path" and "focal" string arguments.
 * The edit field shows the value without "mm". Save writes the typed number with " mm" appended.
 * The search button looks for photos whose focal length matches the value with "mm" and every
 * space removed. Each button closes the dialog.
 */
package mobi.dorvidex.exifeditor.dialogs;

import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.services.FileService;

public class FocalDialog extends DialogFragment {

  private String path;
  /**
   * Raw focal text as received, including any "mm" suffix; it is also the old value passed on
   * save.
   */
  private String focal;
  private Tracker mTracker;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ExifEditor application = (ExifEditor) getActivity().getApplication();
    mTracker = application.getDefaultTracker();
    path = getArguments().getString("path");
    focal = getArguments().getString("focal");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_focal_dialog, container, false);
    getDialog().setTitle(getString(R.string.changefocal));
    TextView tv = (TextView) rootView.findViewById(R.id.fromText);
    tv.setText(focal);
    TextView path = (TextView) rootView.findViewById(R.id.path);
    path.setText(this.path);
    final EditText newName = (EditText) rootView.findViewById(R.id.newName);
    // A null "focal" argument throws here; a value such as "35 mm" shows as "35".
    newName.setText(focal.replace("mm", "").trim());
    Button showFolder = (Button) rootView.findViewById(R.id.showFolder);
    showFolder.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        FileService fileService = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        // This button runs a focal-length search, not a folder filter. Removing every space turns
        // "35 mm" into "35".
        fileService.searchForPhotosWithTheSame("focallen",
            focal.replace("mm", "").replace(" ", ""));
        dismiss();
      }
    });
    Button save = (Button) rootView.findViewById(R.id.save);
    save.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String newFocal = newName.getText().toString();
        FileService service = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        // The unit is added back here, so typing "50" saves "50 mm".
        service.set("focallen", FocalDialog.this.path, focal, newFocal + " mm");
        dismiss();
      }
    });
    Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
    dismiss.setOnClickListener(new OnClickListener() {
      @Override
      //Dismisses the dialog
      public void onClick(View v) {
        dismiss();
      }
    });
    // Ripple drawables exist only from API 21, so older devices get rectangle drawables.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      dismiss.setBackgroundResource(R.drawable.ripple_white);
      save.setBackgroundResource(R.drawable.ripple_red);
      showFolder.setBackgroundResource(R.drawable.ripple_white);
    } else {
      showFolder.setBackgroundResource(R.drawable.whiterectbutton);
      dismiss.setBackgroundResource(R.drawable.whiterectbutton);
      save.setBackgroundResource(R.drawable.redrectbutton);
    }
    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Records a screen view each time the dialog starts.
    mTracker.setScreenName("Focal Dialog");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
}
