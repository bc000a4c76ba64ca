/*
 * A dialog that shows a photo's path and its current white-balance label. The user picks a new
 * white balance from a spinner, and the dialog either saves it through FileService or searches for
 * photos that share the current value. onCreate must run first: it reads the "wb" label and the
 * "path" from the arguments and converts the label into wbValue. setWB and both button handlers
 * then use that value. Each time the dialog starts, a screen view is sent to the analytics
 * tracker.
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

public class WBDialog extends DialogFragment {

	private String path;
	/**
	 * wbString is the label passed in and shown as the "from" text. wbValue is its converted form:
	 * setWB compares it with "0" and "1", and save sends it as the old value.
	 */
	private String wbValue, wbString;
	/**
	 * Looked up in onCreateView, so setWB can only run after that lookup.
	 */
	private Spinner wbSpinner;
	private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The dialog must be created with an arguments Bundle, or getArguments() returns null and
		// this line throws.
		wbString= this.getArguments().getString("wb");
		wbValue= FileHelper.getWBValueFromString(wbString);
		path= this.getArguments().getString("path");
        ExifEditor application = (ExifEditor) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }

	/**
	 * Fill the wb spinner with values
	 */
	private void setWB() {
		String[] wbArray = this.getResources().getStringArray(R.array.wb);
		ArrayList<String> lst = new ArrayList<String>();
		// Copying into an ArrayList gives the adapter a resizable list, while a list from
		// Arrays.asList alone would reject add or remove.
		lst.addAll(Arrays.asList(wbArray));
		try {
			
			ArrayAdapter<String> wbAdapter = new ArrayAdapter<String>(
					getActivity(),
					R.layout.spinnerelement, lst);
			wbAdapter.setDropDownViewResource(R.layout.spinnerelement);

			wbSpinner.setAdapter(wbAdapter);

			// The value picks the entry by position in R.array.wb: "0" selects index 0, "1"
			// selects index 1, and anything else, null included, selects index 2.
			if ("0".equals(wbValue)) {
				wbSpinner.setSelection(0);
			} else if ("1".equals(wbValue)) {
				wbSpinner.setSelection(1);
			} else {
				wbSpinner.setSelection(2);
			}

		} catch (Exception e) {
			ArrayAdapter<String> wbAdapter = new ArrayAdapter<String>(
					getActivity(),
					R.layout.spinnerelement, lst);
			wbAdapter.setDropDownViewResource(R.layout.spinnerelement);
			wbSpinner.setAdapter(wbAdapter);

			wbSpinner.setSelection(2);

		}
	}
		

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View rootView=inflater.inflate(R.layout.fragment_wb_dialog, container, false);

        getDialog().setTitle(getString(R.string.changewb));
        
        //Initialize the spinner
        wbSpinner = (Spinner) rootView.findViewById(R.id.wbSpinner);
        
        //Set the path
        TextView path = (TextView) rootView.findViewById(R.id.path);
        // The local TextView named path shadows the field, so this.path is needed to reach the
        // stored file path.
        path.setText(this.path);
        
        //Fill the spinner and set the from text
        setWB();
		// Shows the label as it was passed in, not its converted value.
		TextView fromText = (TextView) rootView.findViewById(R.id.fromText);
		fromText.setText(wbString);
		
		 Button showWB = (Button) rootView.findViewById(R.id.showWB);
		 showWB.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 FileService fileService=new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
                 // Searches with the value the dialog opened with, not the spinner's current
                 // choice.
                 fileService.searchForPhotosWithTheSame("wb", wbValue);
                 dismiss();
             }
         });
		
		 Button save = (Button) rootView.findViewById(R.id.save);        
        Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
        
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On save, store the selected white balance.
                String newWB = wbSpinner.getSelectedItem().toString();
                FileService service=new FileService(getActivity(), ExifEditor.getInstance().getEventBus());
                // Arguments are the tag key, the file path, the old value made a String by
                // concatenation, and the chosen label converted with the same helper used in
                // onCreate.
                service.set("wb", WBDialog.this.path, "" +wbValue, FileHelper.getWBValueFromString(newWB));
                dismiss();
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On dismiss, dismiss the dialog.
                dismiss();
            }
        });
        
             
        // Set buttons' bg based on the platform they run on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dismiss.setBackgroundResource(R.drawable.ripple_white);
            save.setBackgroundResource(R.drawable.ripple_red);
            showWB.setBackgroundResource(R.drawable.ripple_white);
        } else {
            showWB.setBackgroundResource(R.drawable.whiterectbutton);
            dismiss.setBackgroundResource(R.drawable.whiterectbutton);
            save.setBackgroundResource(R.drawable.redrectbutton);
        }
        
        return rootView;

    }
    
    @Override
    public void onStart() {
        super.onStart();
        mTracker.setScreenName("WB Dialog");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
