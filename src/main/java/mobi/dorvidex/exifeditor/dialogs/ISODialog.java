/*
 * A dialog for changing one photo's ISO value, opened with "path" and "iso" string arguments. The
 * current value is shown and prefilled unchanged. Save passes the typed text to FileService as the
 * new value, and the search button looks for photos with the same ISO. Each button closes the
 * dialog.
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

public class ISODialog extends DialogFragment {

  private String path;
  /**
   * ISO text used as given, with no parsing, for display, search and as the old value on save.
   */
  private String iso;
  private Tracker mTracker;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ExifEditor application = (ExifEditor) getActivity().getApplication();
    mTracker = application.getDefaultTracker();
    path = getArguments().getString("path");
    iso = getArguments().getString("iso");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_iso_dialog, container, false);
    getDialog().setTitle(getString(R.string.changeiso));
    TextView tv = (TextView) rootView.findViewById(R.id.fromText);
    tv.setText(iso);
    TextView path = (TextView) rootView.findViewById(R.id.path);
    path.setText(this.path);
    final EditText newName = (EditText) rootView.findViewById(R.id.newName);
    newName.setText(iso);
    Button showFolder = (Button) rootView.findViewById(R.id.showFolder);
    showFolder.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        FileService fileService = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        // Although the button is named for a folder, it runs a search on the unmodified ISO text.
        fileService.searchForPhotosWithTheSame("iso", iso);
        dismiss();
      }
    });
    Button save = (Button) rootView.findViewById(R.id.save);
    save.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String newISO = newName.getText().toString();
        FileService service = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        // The typed text goes to FileService as is, empty or not; no number check happens here.
        service.set("iso", ISODialog.this.path, iso, newISO);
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
    // Ripple backgrounds require API 21; earlier versions use rectangle drawables.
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
    // Sends a screen view hit on each start of the dialog.
    mTracker.setScreenName("ISO Dialog");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
}
