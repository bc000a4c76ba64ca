/*
 * Drives the app once under Robolectric with native graphics, so drawing yields real pixels. It
 * seeds photos through Device, launches the activity, prints the header texts and one line per
 * list row, then renders the whole window into a PNG. Rows come straight from the adapter, so rows
 * off screen are printed too.
 */
package mobi.dorvidex.exifeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: puts each JPEG of -Dphotos into the media store, starts
 * StartActivity, prints the home screen and writes a screenshot to target/screen.png.
 * Run as: mvn -q test -Dtest=StartApp -Dphotos=folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A missing -Dphotos makes new File(null) throw NullPointerException, and a path that is
        // not a directory gives a null listFiles result, which also throws here.
        for (File file : new File(System.getProperty("photos")).listFiles()) {
            // Lower-casing first lets IMG.JPG and a.Jpeg match; the whole name must end in .jpg or
            // .jpeg, so a.jpeg.bak is skipped.
            if (file.getName().toLowerCase().matches(".*\\.jpe?g")) {
                Device.addPhoto(file.getName(), Files.readAllBytes(file.toPath()));
            }
        }
        StartActivity activity = Device.start();
        System.out.println(text(activity, R.id.workspace) + " | " + text(activity, R.id.pendingChange));
        ListView list = (ListView) activity.findViewById(R.id.listView);
        int[] fields = {R.id.filePath, R.id.aperture, R.id.iso, R.id.maker, R.id.model, R.id.focal,
                R.id.location, R.id.orientation, R.id.flash, R.id.size, R.id.wb};
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (int id : fields) {
                line.append(((Button) row.findViewById(id)).getText()).append(" | ");
            }
            System.out.println(line);
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the window was never laid out and has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static CharSequence text(StartActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
