/*
 * Builds and shows an alert dialog each time it is called; no choice is stored, so nothing here
 * limits how often it appears.
 */
package mobi.dorvidex.exifeditor.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import mobi.dorvidex.exifeditor.R;

/**
 * Asks the user to rate the app; the rate button opens the app's page in the store.
 */
public class AppRater {

    public static void showRateDialog(final Context mContext) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The later button has a null listener and just closes the dialog.
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the market URI.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + mContext.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
