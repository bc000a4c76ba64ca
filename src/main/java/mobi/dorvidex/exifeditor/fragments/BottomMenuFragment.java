/*
 * A bottom navigation bar of four image buttons. Home, gallery and settings ask the host
 * StartActivity to switch to the matching screen. Shoot launches the system camera to write a
 * photo into a time-named file under Pictures/ExifEditor. The target Uri is held in fileUri and
 * carried through instance state, so onActivityResult can pass the file to the media scanner and
 * then return to the home screen. The "which" argument picks the button that gets the highlighted
 * background. ButterKnife.inject in onCreateView binds the buttons and wires the @OnClick methods.
 */
package mobi.dorvidex.exifeditor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.StartActivity;

public class BottomMenuFragment extends Fragment {

    @InjectView(R.id.settings)
    ImageButton settings;

    @InjectView(R.id.home)
    ImageButton home;

    @InjectView(R.id.gallery)
    ImageButton gallery;

    @InjectView(R.id.shoot)
    ImageButton shoot;

    /**
     * onActivityResult matches on this code, so only results from camera_click are handled.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    /**
     * Set by each camera_click and read back in onActivityResult after the camera returns.
     */
    private Uri fileUri;
    private static final int MEDIA_TYPE_IMAGE = 1;

    /** Create a file Uri for saving an image, or null when no file can be made */
    private static Uri getOutputMediaFileUri(int type){
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile(int type){


        // The folder sits under the shared public Pictures directory, so photos saved here are
        // visible to other apps and the gallery.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"ExifEditor");
        // Create the storage directory if it does not exist

            if (! mediaStorageDir.exists()){
                if (! mediaStorageDir.mkdirs()){
                    Log.d("ExifEditor", "failed to create directory");
                    // With null here getOutputMediaFileUri gives no Uri, and the camera is not asked.
                    return null;
                }
            }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name follows IMG_yyyyMMdd_HHmmss.jpg at one-second resolution, so two shots taken in
        // the same second get the same path.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * Each navigation handler casts the host to StartActivity, so this fragment only works inside
     * that activity and throws ClassCastException elsewhere.
     */
    @OnClick(R.id.home)
    void click() {
        ((StartActivity) getActivity()).newFragment(StartActivity.Navigation.HOME, null);
    }

    @OnClick(R.id.gallery)
    void gallery_click() {
        ((StartActivity) getActivity()).newFragment(StartActivity.Navigation.GALLERY, null);
    }

    @OnClick(R.id.shoot)
    void camera_click() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The Uri is kept in a field, and in the saved state if the fragment is recreated
        // meanwhile, so onActivityResult can find the file.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null)
            return;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);// set the image file name
        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @OnClick(R.id.settings)
    void settings() {
        ((StartActivity) getActivity()).newFragment(StartActivity.Navigation.SETTINGS, null);
    }

    /**
     * Only which values 1, 2, 3 and 5 highlight a button (home, gallery, shoot, settings); any
     * other value leaves all four with their default background.
     */
    public static BottomMenuFragment newInstance(int which) {
        BottomMenuFragment fragment = new BottomMenuFragment();
        Bundle b = new Bundle();
        b.putInt("which", which);
        fragment.setArguments(b);
        return fragment;

    }

    /**
     * Kept public and empty so the framework can recreate the fragment and restore its arguments.
     */
    public BottomMenuFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera Uri when the fragment is recreated while the camera app is
        // open.
        if (savedInstanceState != null)
            fileUri = savedInstanceState.getParcelable("fileUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_menu, container, false);
        ButterKnife.inject(this, view);


        if (getArguments() != null) {
            int which = getArguments().getInt("which");
            if (which == 1){
                home.setBackgroundResource(R.drawable.bluerectbutton);
            }else if(which == 2){
                gallery.setBackgroundResource(R.drawable.bluerectbutton);
            }else if(which == 3){
                shoot.setBackgroundResource(R.drawable.bluerectbutton);
            }else if(which == 5){
                settings.setBackgroundResource(R.drawable.bluerectbutton);
            }
        } else {
            // Without arguments, home is highlighted.
            home.setBackgroundResource(R.drawable.bluerectbutton);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled or failed capture is ignored and the screen stays as it is.
            if (resultCode == Activity.RESULT_OK) {

                // Turns the file Uri back into an absolute path for the scanner, with a null MIME
                // type so the scanner infers the type itself.
                MediaScannerConnection.scanFile(getActivity(),
                        new String[] { new File(fileUri.getPath()).getAbsolutePath() }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            // Runs on a scanner thread after the scan, so the home screen is shown
                            // from the main thread, and only while the fragment is attached.
                            public void onScanCompleted(String path, Uri uri) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        if (getActivity() != null)
                                            ((StartActivity) getActivity()).newFragment(StartActivity.Navigation.HOME, null);
                                    }
                                });
                            }
                        });
            }
        }

    }
}
