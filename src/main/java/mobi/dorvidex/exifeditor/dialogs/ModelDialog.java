/*
 * Lets the user change the camera model stored for one photo, in the same way as the maker dialog
 * but keyed by "model". The path and current model come from the arguments in onCreate. The view
 * shows both and puts the model into an editable field. The search button looks for photos with
 * the same model, and save sends the path, old model and typed model to FileService.set. Every
 * button ends by dismissing, and each start is reported to the analytics tracker.
 */
package mobi.dorvidex.exifeditor.dialogs;

import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.application.ExifEditor;
import mobi.dorvidex.exifeditor.services.FileService;

public class ModelDialog extends DialogFragment {

    private String path;
    private String model;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        path = getArguments().getString("path");
        // Both strings are read once from the required arguments bundle; the listeners below use
        // these fields, not the views.
        model = getArguments().getString("model");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_model_dialog, container, false);
        getDialog().setTitle(getString(R.string.changemodel));
        TextView name = (TextView) rootView.findViewById(R.id.fromText);
        name.setText(model);
        TextView path = (TextView) rootView.findViewById(R.id.path);
        path.setText(this.path);
        final EditText newName = (EditText) rootView.findViewById(R.id.newName);
        // The edit box is prefilled, so the user edits the existing text instead of typing the
        // whole model.
        newName.setText(model);
        final Button showFolder = (Button) rootView.findViewById(R.id.showFolder);
        showFolder.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                FileService fileService = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
                // The search uses the model as it was when the dialog opened, not any edited text.
                fileService.searchForPhotosWithTheSame("model", model);
                dismiss();
            }
        });
        final Button save = (Button) rootView.findViewById(R.id.save);
        save.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The typed text is read only when save is clicked, so every edit made up to then
                // is included.
                String newModel = newName.getText().toString();
                FileService service = new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
                // The explicit ModelDialog.this is needed because a local TextView named path
                // hides the field inside onCreateView.
                service.set("model", ModelDialog.this.path, model, newModel);
                dismiss();
            }
        });
        Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // Backgrounds depend on the platform level: ripple drawables from Lollipop on, plain
        // rectangle drawables before it, with save in red.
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
        // The screen name is set before the hit is sent, so the hit carries it.
        mTracker.setScreenName("Model Dialog");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
