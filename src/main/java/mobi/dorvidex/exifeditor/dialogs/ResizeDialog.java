/*
 * Scales a photo by a percentage chosen on a SeekBar and writes the result back over the same file
 * as a JPEG. onCreate reads the path and the width and height strings. onProgressChanged keeps a
 * preview of the target size up to date. On save, the click handler decodes the file, scales and
 * compresses it, then posts a FileResizedEvent with the path and new size on the application bus
 * and dismisses. Decoding, scaling and writing all run inside the click handler, on the UI thread.
 */
package mobi.dorvidex.exifeditor.dialogs;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.FileOutputStream;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.event.FileResizedEvent;

public class ResizeDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    private String path;
    private TextView toText;
    private TextView fromText;
    private SeekBar bar;
    /**
     * Width and height stay strings and are parsed with Double.parseDouble at each use, so both
     * "1920" and "1920.0" work; a non-numeric value throws NumberFormatException.
     */
    private String width;
    private String height;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        this.path = getArguments().getString("path");
        width = getArguments().getString("width");
        height = getArguments().getString("height");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_size_dialog, container, false);
        getDialog().setTitle(getString(R.string.resize));
        fromText = (TextView) rootView.findViewById(R.id.fromText);
        fromText.setText(width + " px x " + height + " px");
        toText = (TextView) rootView.findViewById(R.id.newName);

        bar = (SeekBar) rootView.findViewById(R.id.sizeSeekBar);
        // The listener is registered before setProgress, so when this call changes the progress,
        // onProgressChanged fills toText.
        bar.setOnSeekBarChangeListener(this);
        bar.setProgress(100);
        final Button save = (Button) rootView.findViewById(R.id.save);
        save.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Disabling save first keeps a second click from starting another resize while
                // this one runs.
                save.setEnabled(false);
                getDialog().setTitle(getString(R.string.resizing));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 decodes at full colour depth before scaling.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                int width, height;
                int progress = bar.getProgress();
                // A progress of 0 is raised to 1%. Example: 1920x1080 at 50 gives 960x540.
                if (progress == 0) {
                    progress = 1;
                }
                double x = 0.01 * progress;
                // The cast to int truncates; 1% of 150 px gives 1 px. A side is never below 1 px,
                // so 1% of 50 px gives 1 px too.
                width = Math.max(1, (int) (Double.parseDouble(ResizeDialog.this.width) * x));
                height = Math.max(1, (int) (Double.parseDouble(ResizeDialog.this.height) * x));
                // Passing true turns on filtering, which smooths the result when scaling down.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                try {
                    File file = new File(path);
                    // The output stream opens on the original path, so the file is overwritten
                    // with the scaled JPEG.
                    FileOutputStream fOut = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();
                    } finally {
                        fOut.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Bus mBus = ExifEditor.getInstance().getEventBus();
                    // Runs whether or not the write succeeded, since a write failure is only
                    // logged. The new dimensions are sent as decimal strings, for example "960"
                    // and "540".
                    mBus.post(new FileResizedEvent(path, width + "", height + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog closes only after the file has been written and the event posted.
                dismiss();
            }
        });
        Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dismiss.setBackgroundResource(R.drawable.ripple_white);
            save.setBackgroundResource(R.drawable.ripple_red);
        } else {
            dismiss.setBackgroundResource(R.drawable.whiterectbutton);
            save.setBackgroundResource(R.drawable.redrectbutton);
        }

        return rootView;
    }

    /**
     * Previews the target size with the same 1% floor, truncation and 1 px minimum used when
     * saving, so the preview matches the result.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (progress == 0) {
            progress = 1;
        }
        double x = 0.01 * progress;
        // Example: width "4000", height "3000" at progress 25 gives x = 0.25 and shows "1000 px x
        // 750 px".
        toText.setText(Math.max(1, (int) (Double.parseDouble(width) * x)) + " px x " + Math.max(1, (int) (Double.parseDouble(height) * x)) + " px");
    }

    /**
     * Empty because the SeekBar listener interface requires it; the preview changes only in
     * onProgressChanged.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Also required by the interface; the size is read from the bar when save is clicked.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start of the dialog is logged as a view of this screen.
        mTracker.setScreenName("Resize Dialog");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
