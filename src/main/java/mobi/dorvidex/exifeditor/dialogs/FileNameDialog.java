/*
 * A dialog that shows a photo's file name and folder and renames the file within the same folder.
 * "Save" renames the file on disk only when the target is free or differs only in case. After a
 * rename succeeds it rescans the new path with the media scanner and tells FileService the old and
 * new paths. "Show folder" passes the file's folder to FileService as a filter. Every button
 * closes the dialog.
 */
package mobi.dorvidex.exifeditor.dialogs;

import android.app.DialogFragment;
import android.media.MediaScannerConnection;
import android.net.Uri;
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

import java.io.File;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.services.FileService;

public class FileNameDialog extends DialogFragment {

  /**
   * Full path of the file; the folder is always taken as everything before its last '/'.
   */
  private String path;
  private String name;
  private Tracker mTracker;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ExifEditor application = (ExifEditor) getActivity().getApplication();
    mTracker = application.getDefaultTracker();
    path = getArguments().getString("path");
    name = getArguments().getString("name");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_name_dialog, container, false);
    getDialog().setTitle(getString(R.string.filename));
    TextView tv = (TextView) rootView.findViewById(R.id.fromText);
    tv.setText(name);
    TextView path = (TextView) rootView.findViewById(R.id.path);
    path.setText(this.path);
    final EditText newName = (EditText) rootView.findViewById(R.id.newName);
    // Prefills the edit field with the current name so a small change needs little typing.
    newName.setText(name);
    Button showFolder = (Button) rootView.findViewById(R.id.showFolder);
    showFolder.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // For example "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM", without the trailing slash.
        String dir = FileNameDialog.this.path.substring(0, FileNameDialog.this.path.lastIndexOf('/'));
        FileService fileService = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
        fileService.addFilter(dir);
        dismiss();
      }
    });
    Button save = (Button) rootView.findViewById(R.id.save);
    save.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String dir = FileNameDialog.this.path.substring(0, FileNameDialog.this.path.lastIndexOf('/'));
        File f = new File(FileNameDialog.this.path);
        boolean success = false;
        // The target keeps the original folder; only the typed name changes.
        File f2 = new File(dir + "/" + newName.getText().toString());
        if (f.exists() && (!f2.exists() || f.getName().equalsIgnoreCase(f2.getName()))) {
          // Another existing file of that name is never replaced; the same name in another case
          // is this file on storage that ignores case. renameTo returns false if the target cannot
          // be created, and nothing further happens.
          success = f.renameTo(f2);
        }
        // Every step below runs only after a rename that returned true.
        if (success == true) {
          // Asks the media scanner to index the file under its new path. The completion callback
          // does nothing, so the scan result is not checked.
          MediaScannerConnection.scanFile(getActivity(), new String[]{f2.getAbsolutePath()}, null,
              new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s,
                                            Uri uri) {
                }
              });
          FileService fileService = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
          // FileService receives the old and new full paths so it can carry the rename over into
          // its own records.
          fileService.renamePhotoAndChanges(FileNameDialog.this.path, dir + "/" + newName.getText().toString());
        }
        // Runs whether or not the rename happened, so a refused or failed rename just closes the
        // dialog with no message.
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
    // Ripple drawables require API 21; earlier versions use rectangle drawables.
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
    // Sends a screen view hit on every start of the dialog.
    mTracker.setScreenName("File Name Dialog");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
}
