/*
 * Robolectric tests that run FileHelper's static conversions in both directions and compare them
 * with the app's string arrays, so a label array and a code table that fall out of step fail here.
 * The EXIF cases write a small JPEG to a temporary file, apply tags through FileHelper and read
 * them back with a fresh ExifInterface.
 */
package mobi.dorvidex.exifeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.ExifInterface;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import mobi.dorvidex.exifeditor.helpers.FileHelper;
import mobi.dorvidex.exifeditor.model.Change;
import mobi.dorvidex.exifeditor.model.FileDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * FileHelper's tables between EXIF codes, labels and list positions, its coordinate and date
 * conversions, and the tags it reads and writes.
 */
@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {
    /**
     * Application context from Robolectric; it supplies the string arrays and the views that
     * getOrientation fills in.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void orientationCodesLabelsAndPositionsAgree() {
        String[] labels = context.getResources().getStringArray(R.array.orientation);
        Button button = new Button(context);
        ImageView icon = new ImageView(context);
        // The first eight labels map to codes and back. The array has a ninth label, checked
        // below, that maps to code 0.
        for (int position = 0; position < 8; position++) {
            String code = FileHelper.getOrientationFromIndex(position);
            FileHelper.getOrientation(context, code, button, icon);
            assertEquals(labels[position], button.getText().toString());
            assertEquals(code, FileHelper.getOrientationFromString(context, labels[position]));
        }
        // Code 6 must set the vertical icon, which is checked by the drawable's resource id.
        FileHelper.getOrientation(context, "6", button, icon);
        assertEquals(R.drawable.orientationvertical, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Code 0 gives the fixed text UNDEFINED rather than an array label, even though the ninth
        // label parses back to 0.
        FileHelper.getOrientation(context, "0", button, icon);
        assertEquals("UNDEFINED", button.getText().toString());
        assertEquals("0", FileHelper.getOrientationFromIndex(8));
        assertEquals("0", FileHelper.getOrientationFromString(context, labels[8]));
    }

    @Test
    public void flashCodesLabelsAndPositionsAgree() {
        String[] labels = context.getResources().getStringArray(R.array.flash);
        // Positions 0 to 26 give codes whose labels parse back to the same number.
        for (int position = 0; position < 27; position++) {
            String code = FileHelper.getFlashFromIndex(position);
            assertEquals(labels[position], FileHelper.getFlashFromIndex(context, code));
            assertEquals(Integer.parseInt(code), FileHelper.getFlashValueFromText(labels[position]));
        }
        // Past the table, and for a code without a label such as 2, the answer is empty. A null
        // code gives UNDEFINED, and the 28th label parses to -1.
        assertEquals("", FileHelper.getFlashFromIndex(27));
        assertEquals("", FileHelper.getFlashFromIndex(context, "2"));
        assertEquals("UNDEFINED", FileHelper.getFlashFromIndex(context, null));
        assertEquals(-1, FileHelper.getFlashValueFromText(labels[27]));
    }

    @Test
    public void whiteBalanceLabelsAndValuesAgree() {
        String[] labels = context.getResources().getStringArray(R.array.wb);
        for (int position = 0; position < 3; position++) {
            assertEquals(labels[position], FileHelper.getWBFromIndex(position));
        }
        // Only the first two labels carry a value; the third maps to empty text.
        assertEquals("0", FileHelper.getWBValueFromString(labels[0]));
        assertEquals("1", FileHelper.getWBValueFromString(labels[1]));
        assertEquals("", FileHelper.getWBValueFromString(labels[2]));
    }

    @Test
    public void rationalDegreesMinutesSecondsBecomeDecimalDegrees() {
        // 12 + 20/60 + 44/3600 = 12.34556. The second case divides each rational first: 45 +
        // 30.75/60 + 45/3600 = 45.525.
        assertEquals(12.3456, FileHelper.convertToDegree("12/1,20/1,44/1"), 0.0001);
        assertEquals(45.525, FileHelper.convertToDegree("90/2,3075/100,45/1"), 0.0001);
    }

    @Test
    public void datesKeepTheirOffsetAndRoundTrip() throws Exception {
        // 10:00 at +0200 reads back as hour 8, the same instant at zero offset.
        Calendar calendar = FileHelper.toCalendar("2020-01-01T10:00:00.000+0200");
        assertEquals(8, calendar.get(Calendar.HOUR_OF_DAY));
        // A trailing Z is rewritten as +0000, so the pattern with a numeric offset can parse it.
        assertEquals("2020-01-01T10:00:00.000+0000", FileHelper.toCorrectDate("2020-01-01T10:00:00.000Z"));
        assertEquals(10, FileHelper.toCalendar("2020-01-01T10:00:00.000Z").get(Calendar.HOUR_OF_DAY));

        // A calendar in a non-zero zone goes through fromCalendar, toCorrectDate and toCalendar
        // and keeps the same milliseconds.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        String stored = FileHelper.toCorrectDate(FileHelper.fromCalendar(now));
        assertEquals(now.getTimeInMillis(), FileHelper.toCalendar(stored).getTimeInMillis());
        // The pattern needs milliseconds, so a date without them must throw ParseException.
        try {
            FileHelper.toCalendar("2020-01-01T10:00:00+0200");
            fail("a date without milliseconds parsed");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void eachChangeGoesIntoItsOwnTag() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), Device.jpeg(16, 16));
        // The keys are the parameter names FileHelper knows. The focal length is given with a unit
        // and comes back as the rational 35/1.
        String[][] edits = {{"aperture", "5.6"}, {"iso", "800"}, {"maker", "Nikon"}, {"model", "D750"},
                {"flash", "25"}, {"focallen", "35 mm"}, {"wb", "1"}, {"orientation", "8"}};
        List<Change> changes = new ArrayList<>();
        for (String[] edit : edits) {
            Change change = new Change();
            change.setParamName(edit[0]);
            change.setNewValue(edit[1]);
            changes.add(change);
        }
        // setAttributes returns the ExifInterface it was given; the tags reach the file only
        // through saveAttributes.
        FileHelper.setAttributes(new ExifInterface(file.getPath()), changes).saveAttributes();

        ExifInterface exif = new ExifInterface(file.getPath());
        // The f-number is read back as a double with a tolerance rather than as tag text.
        assertEquals(5.6, exif.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0), 0.001);
        assertEquals("800", exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
        assertEquals("Nikon", exif.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals("D750", exif.getAttribute(ExifInterface.TAG_MODEL));
        assertEquals("25", exif.getAttribute(ExifInterface.TAG_FLASH));
        assertEquals("35/1", exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
        assertEquals("1", exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
        assertEquals("8", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
    }

    @Test
    public void southAndWestRefsGiveNegativeCoordinates() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), Device.jpeg(16, 16));
        ExifInterface exif = new ExifInterface(file.getPath());
        // A file without GPS tags leaves the latitude null.
        FileDetails none = FileHelper.getExifAttributes(context, new FileDetails(), exif);
        assertNull(none.getGpsLatitude());

        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "33/1,51/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "151/1,12/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        FileDetails details = FileHelper.getExifAttributes(context, new FileDetails(), exif);
        // 33 + 51/60 = 33.85 and 151 + 12/60 = 151.2, made negative by the S and W refs.
        assertEquals(-33.85, Double.parseDouble(details.getGpsLatitude()), 0.001);
        assertEquals(-151.2, Double.parseDouble(details.getGpsLongitude()), 0.001);
    }
}
