/*
 * Collects stateless static helpers for an EXIF editor. Dates move between Calendar and text in
 * DATE_FORMAT, and pending Change edits are written into an ExifInterface. getExifAttributes reads
 * tags into a FileDetails, turning GPS rationals into signed degrees through convertToDegree and
 * looking up a place name. getImagesPath lists JPEG paths from MediaStore. The remaining methods
 * translate orientation, white balance and flash between EXIF codes, list positions and display
 * text; each group's mappings share one order, so changing one means changing its partners, and
 * the only shared state is the DATE_FORMAT constant.
 */
package mobi.dorvidex.exifeditor.helpers;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.dorvidex.exifeditor.R;
import mobi.dorvidex.exifeditor.model.Change;
import mobi.dorvidex.exifeditor.model.FileDetails;

public class FileHelper {

    //SELECTED DATE FORMAT
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Formats the calendar's instant with DATE_FORMAT in the device's default time zone, not the
     * calendar's own zone, so the offset written by the Z pattern is numeric, such as +0000 or
     * +0100.
     */
    public static String fromCalendar(Calendar calendar) {
        return new SimpleDateFormat(DATE_FORMAT).format(calendar.getTime());
    }

    /**
     * Turns the ISO 8601 "Z" suffix into the numeric offset that the Z pattern of DATE_FORMAT
     * parses; every "Z" in the string is replaced, giving the same text toCalendar builds before
     * parsing.
     */
    public static String toCorrectDate(String iso8601string) {
        return iso8601string.replace("Z", "+0000");
    }

    /**
     * Parses DATE_FORMAT text, with a trailing Z accepted, into a UTC calendar holding the same
     * instant; text that does not match throws ParseException, and a null argument throws
     * NullPointerException at replace.
     */
    public static Calendar toCalendar(String iso8601string)
            throws ParseException {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String s = iso8601string.replace("Z", "+0000");
        Date date = new SimpleDateFormat(DATE_FORMAT).parse(s);
        // Only the instant is copied; the calendar keeps its UTC zone, so its field getters report
        // UTC time whatever offset the text carried.
        calendar.setTime(date);
        return calendar;
    }

    //*********************************************************************
    //*    Operations with EXIF
    //*********************************************************************

    public static ExifInterface setAttributes(ExifInterface exif, List<Change> changes) {
        // Each change whose name matches a branch overwrites that tag in memory only; unlisted
        // names are skipped and a later change for the same name wins. The file stays untouched
        // until saveAttributes is run on the returned instance, which is the same object passed
        // in.
        for (Change change : changes) {
            if (change.getParamName().equals("aperture")) {
                exif.setAttribute(ExifInterface.TAG_F_NUMBER, change.getNewValue());
            } else if (change.getParamName().equals("iso")) {
                exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, change.getNewValue());
            } else if (change.getParamName().equals("maker")) {
                exif.setAttribute(ExifInterface.TAG_MAKE, change.getNewValue());
            } else if (change.getParamName().equals("model")) {
                exif.setAttribute(ExifInterface.TAG_MODEL, change.getNewValue());
            } else if (change.getParamName().equals("flash")) {
                // ExifInterface expects the numeric flash code here, the form
                // getFlashFromIndex(int) returns, not a label.
                exif.setAttribute(ExifInterface.TAG_FLASH, change.getNewValue());
            } else if (change.getParamName().equals("focallen")) {
                // FocalDialog saves "50 mm"; the tag takes a rational, "50/1".
                exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, change.getNewValue().replace("mm", "").trim() + "/1");
            } else if (change.getParamName().equals("wb")) {
                // Takes the "0" or "1" form that getWBValueFromString produces.
                exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, change.getNewValue());
            } else if (change.getParamName().equals("orientation")) {
                // Takes the EXIF orientation code, as from getOrientationFromString or
                // getOrientationFromIndex, not the display text.
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, change.getNewValue());
            }
        }

        return exif;
    }

    /**
     * Lists file paths of images in external storage whose MIME type equals the one mapped to the
     * jpg extension, in the provider's default order since no sort order is given; the list is
     * empty when nothing matches.
     */
    public static ArrayList<String> getImagesPath(Context activity) {
        ArrayList<String> listOfAllImages = new ArrayList<>();
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name;
        String PathOfImage = null;
        uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String selectionMimeType = MediaStore.Images.Media.MIME_TYPE + "=?";
        // MimeTypeMap maps jpg to image/jpeg, so files with a .jpeg name stored under that type
        // match as well.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
        String[] selectionArgsJpg = new String[]{ mimeType };


        String[] projection = { MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

        // A null cursor from the provider would make the next line throw.
        cursor = activity.getContentResolver().query(uri, projection, selectionMimeType, selectionArgsJpg, null);

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        // moveToNext starts before the first row, so each row is visited once and an empty cursor
        // never enters the loop.
        while (cursor.moveToNext()) {
            PathOfImage = cursor.getString(column_index_data);

            listOfAllImages.add(PathOfImage);
        }
        // The paths are plain strings, so the list stays usable after the cursor is closed.
        cursor.close();
        return listOfAllImages;
    }

    /**
     * Shows the text and icon for an EXIF orientation code: the button gets the matching
     * orientation array entry, and the image gets a horizontal icon for codes 0 to 4 and a
     * vertical one otherwise. Array positions must stay in step with getOrientationFromString and
     * getOrientationFromIndex; code 6 is position 1 in all three.
     */
    public static void getOrientation(Context context, String data, Button b, ImageView orientation) {
        // "0" shows the undefined string instead of an array entry; equals is called on the
        // literals, so a null data falls through to the final else.
        if ("0".equals(data)) {
            b.setText(context.getResources().getString(R.string.undefined));
            orientation.setImageResource(R.drawable.orientationhorizontal);
        } else if ("1".equals(data)) {
            b.setText(context.getResources().getStringArray(R.array.orientation)[0]);
            orientation.setImageResource(R.drawable.orientationhorizontal);
        } else if ("2".equals(data)) {
            b.setText(context.getResources().getStringArray(R.array.orientation)[6]);
            orientation.setImageResource(R.drawable.orientationhorizontal);
        } else if ("3".equals(data)) {
            b.setText(context.getResources().getStringArray(R.array.orientation)[2]);
            orientation.setImageResource(R.drawable.orientationhorizontal);
        } else if ("4".equals(data)) {
            b.setText(context.getResources().getStringArray(R.array.orientation)[7]);
            orientation.setImageResource(R.drawable.orientationhorizontal);
        } else if ("5".equals(data)) {
            b.setText(context.getResources().getStringArray(R.array.orientation)[4]);
            orientation.setImageResource(R.drawable.orientationvertical);
        } else if ("6".equals(data)) {
            b.setText(context.getResources().getStringArray(R.array.orientation)[1]);
            orientation.setImageResource(R.drawable.orientationvertical);
        } else if ("7".equals(data)) {
            b.setText(context.getResources().getStringArray(R.array.orientation)[5]);
            orientation.setImageResource(R.drawable.orientationvertical);
        } else {
            b.setText(context.getResources().getStringArray(R.array.orientation)[3]);
            orientation.setImageResource(R.drawable.orientationvertical);
        }
    }

    /**
     * Copies the tags into fileDetails as the raw strings ExifInterface returns, null where a tag
     * is absent. It then derives signed decimal coordinates and, when both are non-zero, a place
     * name from the geocoder; the same object is filled and returned.
     */
    public static FileDetails getExifAttributes(Context context, FileDetails fileDetails, ExifInterface exif) {
        Float latitude = 0F;
        Float longitude = 0F;
        Geocoder gcd;
        // Locale.ENGLISH makes country and locality names come back in English, and these are
        // upper-cased into the location.
        gcd = new Geocoder(context, Locale.ENGLISH);
        fileDetails.setAperture(exif.getAttribute(ExifInterface.TAG_F_NUMBER));
        fileDetails.setWidth(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
        fileDetails.setExposureTime(exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
        fileDetails.setHeight(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
        fileDetails.setIso(exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
        fileDetails.setFlash(exif.getAttribute(ExifInterface.TAG_FLASH));
        fileDetails.setDateTime(exif.getAttribute(ExifInterface.TAG_DATETIME));
        fileDetails.setFocalLength(exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
        fileDetails.setGpsAltitude(exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
        fileDetails.setGpsDateStamp(exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
        fileDetails.setProcessing(exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
        fileDetails.setGpsTimeStamp(exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
        fileDetails.setMake(exif.getAttribute(ExifInterface.TAG_MAKE));
        fileDetails.setModel(exif.getAttribute(ExifInterface.TAG_MODEL));
        fileDetails.setOrientation(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
        fileDetails.setWhiteBalance(exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE));

        String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

        // All four GPS parts must be present; otherwise both coordinates stay 0 and no GPS or
        // location field is set.
        if ((LATITUDE != null)
                && (LATITUDE_REF != null)
                && (LONGITUDE != null)
                && (LONGITUDE_REF != null)) {

            // Any reference other than "N" counts as south and negates the value, so "S" with
            // about 40.4461 degrees gives about -40.4461.
            if (LATITUDE_REF.equals("N")) {
                latitude = convertToDegree(LATITUDE);
            } else {
                latitude = 0 - convertToDegree(LATITUDE);
            }

            // Likewise any reference other than "E" counts as west and gives a negative longitude.
            if (LONGITUDE_REF.equals("E")) {
                longitude = convertToDegree(LONGITUDE);
            } else {
                longitude = 0 - convertToDegree(LONGITUDE);
            }
        }
        // 0 doubles as the not-present marker, so a coordinate exactly 0 leaves its field unset;
        // stored values use Float's string form, such as "-40.4461".
        if (latitude != 0) {
            fileDetails.setGpsLatitude(latitude + "");
        }
        if (longitude != 0) {
            fileDetails.setGpsLongitude(longitude + "");
        }

        // The lookup runs only when both coordinates are non-zero, asks for at most one address
        // and may block while it resolves. An IOException is printed and leaves addresses null, so
        // the method still returns with the EXIF fields filled.
        if (latitude != 0 && longitude != 0) {
            List<Address> addresses = null;
            try {
                addresses = gcd.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                String cc = addresses.get(0).getCountryName();
                if (addresses.get(0).getLocality() == null) {
                    // getCountryName may return null too, and then no location is set.
                    if (cc != null)
                        fileDetails.setLocation(cc.toUpperCase());
                } else {
                    // With both names present the location reads country then locality,
                    // upper-cased: France and Paris give "FRANCE, PARIS".
                    fileDetails.setLocation((cc + ", " +
                            addresses.get(0).getLocality()).toUpperCase());
                }
                // The country name from getCountryName, null included, is what goes into the
                // country code field.
                fileDetails.setCountryCode(cc);
            }
        }

        return fileDetails;
    }

    // Converts an EXIF "deg/1,min/1,sec/1" rational triple to decimal degrees
    public static Float convertToDegree(String stringDMS){
        // Each of the three parts is numerator over denominator, combined as D + M/60 + S/3600.
        // "40/1,26/1,46/1" gives 40 + 0.4333 + 0.0128, about 40.4461; the caller applies the sign
        // from the reference tag.
        Float result;
        // Fewer than three comma parts, or a part without a slash, throws
        // ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException. A
        // zero denominator does not throw but yields Infinity or NaN.
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);
        Double D0 = new Double(stringD[0]);
        Double D1 = new Double(stringD[1]);
        Double FloatD = D0/D1;

        String[] stringM = DMS[1].split("/", 2);
        Double M0 = new Double(stringM[0]);
        Double M1 = new Double(stringM[1]);
        Double FloatM = M0/M1;

        String[] stringS = DMS[2].split("/", 2);
        Double S0 = new Double(stringS[0]);
        Double S1 = new Double(stringS[1]);
        Double FloatS = S0/S1;

        // The sum is kept in double and narrowed to float only here, leaving about seven
        // significant digits.
        result = new Float(FloatD + (FloatM/60) + (FloatS/3600));

        return result;
    }

    /**
     * Reverses getOrientation's choice of text: finds which orientation array entry equals s and
     * returns its EXIF code as a string, with "0" when nothing matches or s is null.
     */
    public static String getOrientationFromString(Context context, String s) {
        String result = "0";

        // The array is fetched again for each comparison, and checking position 3 first changes
        // nothing unless two entries hold the same text.
        if (context.getResources().getStringArray(R.array.orientation)[3].equals(s)) {
            result = "8";
        } else if (context.getResources().getStringArray(R.array.orientation)[0].equals(s)) {
            result = "1";
        } else if (context.getResources().getStringArray(R.array.orientation)[6].equals(s)) {
            result = "2";
        } else if (context.getResources().getStringArray(R.array.orientation)[2].equals(s)) {
            result = "3";
        } else if (context.getResources().getStringArray(R.array.orientation)[7].equals(s)) {
            result = "4";
        } else if (context.getResources().getStringArray(R.array.orientation)[4].equals(s)) {
            result = "5";
        } else if (context.getResources().getStringArray(R.array.orientation)[1].equals(s)) {
            result = "6";
        } else if (context.getResources().getStringArray(R.array.orientation)[5].equals(s)) {
            result = "7";
        } else {
            result = "0";
        }

        return result;
    }

    /**
     * Maps a white balance position to its label: 0 is AUTO, 1 is MANUAL, and any other position,
     * negative included, is UNDEFINED.
     */
    public static String getWBFromIndex(int index) {
        String s;
        if (index == 0) {
            s = "AUTO";
        } else if (index == 1) {
            s = "MANUAL";
        } else {
            s = "UNDEFINED";
        }
        return s;
    }

    /**
     * Turns the label back into the white balance value, "0" for AUTO and "1" for MANUAL;
     * UNDEFINED, null or any other text gives the empty string rather than a code.
     */
    public static String getWBValueFromString(String s) {
        String result = "";
        if ("AUTO".equals(s)) {
            result = "0";
        } else if ("MANUAL".equals(s)) {
            result = "1";
        }
        return result;
    }

    /**
     * Maps a list position to the EXIF orientation code in the order of the orientation string
     * array, so position 1 gives "6"; positions outside 0 to 7 give "0".
     */
    public static String getOrientationFromIndex(int index) {
        String s;
        if (index == 0) {
            s = "1";
        } else if (index == 1) {
            s = "6";
        } else if (index == 2) {
            s = "3";
        } else if (index == 3) {
            s = "8";
        } else if (index == 4) {
            s = "5";
        } else if (index == 5) {
            s = "7";
        } else if (index == 6) {
            s = "2";
        } else if (index == 7) {
            s = "4";
        } else {
            s = "0";
        }
        return s;
    }

    /**
     * Converts a flash label to its EXIF code by exact, case-sensitive match, so "FIRED, NO
     * RETURN" gives 5. Unknown text or null gives -1, which getFlashFromIndex(Context, String)
     * turns into the empty string.
     */
    public static int getFlashValueFromText(String flash) {
        int i = -1;
        try {
            if ("NO FLASH".equals(flash)) {
                i = 0;
            } else if ("FIRED".equals(flash)) {
                i = 1;
            } else if ("FIRED, NO RETURN".equals(flash)) {
                i = 5;
            } else if ("FIRED, RETURNED".equals(flash)) {
                i = 7;
            } else if ("ON, NO FIRE".equals(flash)) {
                i = 8;
            } else if ("ON, FIRED".equals(flash)) {
                i = 9;
            } else if ("ON, NO RETURN".equals(flash)) {
                i = 13;
            } else if ("ON, RETURNED".equals(flash)) {
                i = 15;
            } else if ("OFF, NO FIRE".equals(flash)) {
                i = 16;
            } else if ("OFF, NO FIRE, NO RETURN".equals(flash)) {
                i = 20;
            } else if ("AUTO, NO FIRE".equals(flash)) {
                i = 24;
            } else if ("AUTO, FIRED".equals(flash)) {
                i = 25;
            } else if ("AUTO, FIRED, NO RETURN".equals(flash)) {
                i = 29;
            } else if ("AUTO, FIRED, RETURN".equals(flash)) {
                i = 31;
            } else if ("NO FLASH FUNCTION".equals(flash)) {
                i = 32;
            } else if ("OFF, NO FLASH FUNCTION".equals(flash)) {
                i = 48;
            } else if ("FIRED, RED-EYE ON".equals(flash)) {
                i = 65;
            } else if ("FIRED, RED-EYE ON, NO RETURN".equals(flash)) {
                i = 69;
            } else if ("FIRED, RED-EYE ON, RETURNED".equals(flash)) {
                i = 71;
            } else if ("ON, RED-EYE ON".equals(flash)) {
                i = 73;
            } else if ("ON, RED-EYE ON, NO RETURN".equals(flash)) {
                i = 77;
            } else if ("ON, RED-EYE ON, RETURNED".equals(flash)) {
                i = 79;
            } else if ("OFF, RED-EYE ON".equals(flash)) {
                i = 80;
            } else if ("AUTO, NO FIRE, RED-EYE ON".equals(flash)) {
                i = 88;
            } else if ("AUTO, FIRED, RED-EYE ON".equals(flash)) {
                i = 89;
            } else if ("AUTO, FIRED, RED-EYE ON, NO RETURN".equals(flash)) {
                i = 93;
            } else if ("AUTO, FIRED, RED-EYE ON, RETURNED".equals(flash)) {
                i = 95;
            }
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Parses index as an EXIF flash code and returns its label, reversing getFlashValueFromText:
     * "25" gives "AUTO, FIRED". A number with no label gives the empty string, and null or
     * non-numeric text gives the undefined resource string because parseInt throws into the catch.
     */
    public static String getFlashFromIndex(Context context, String index) {
        String s;
        try {
            // The text is parsed again for each comparison, so an unparsable value already fails
            // on this first parse.
            if (Integer.parseInt(index) == 0) {
                s = "NO FLASH";
            } else if (Integer.parseInt(index) == 1) {
                s = "FIRED";
            } else if (Integer.parseInt(index) == 5) {
                s = "FIRED, NO RETURN";
            } else if (Integer.parseInt(index) == 7) {
                s = "FIRED, RETURNED";
            } else if (Integer.parseInt(index) == 8) {
                s = "ON, NO FIRE";
            } else if (Integer.parseInt(index) == 9) {
                s = "ON, FIRED";
            } else if (Integer.parseInt(index) == 13) {
                s = "ON, NO RETURN";
            } else if (Integer.parseInt(index) == 15) {
                s = "ON, RETURNED";
            } else if (Integer.parseInt(index) == 16) {
                s = "OFF, NO FIRE";
            } else if (Integer.parseInt(index) == 20) {
                s = "OFF, NO FIRE, NO RETURN";
            } else if (Integer.parseInt(index) == 24) {
                s = "AUTO, NO FIRE";
            } else if (Integer.parseInt(index) == 25) {
                s = "AUTO, FIRED";
            } else if (Integer.parseInt(index) == 29) {
                s = "AUTO, FIRED, NO RETURN";
            } else if (Integer.parseInt(index) == 31) {
                s = "AUTO, FIRED, RETURN";
            } else if (Integer.parseInt(index) == 32) {
                s = "NO FLASH FUNCTION";
            } else if (Integer.parseInt(index) == 48) {
                s = "OFF, NO FLASH FUNCTION";
            } else if (Integer.parseInt(index) == 65) {
                s = "FIRED, RED-EYE ON";
            } else if (Integer.parseInt(index) == 69) {
                s = "FIRED, RED-EYE ON, NO RETURN";
            } else if (Integer.parseInt(index) == 71) {
                s = "FIRED, RED-EYE ON, RETURNED";
            } else if (Integer.parseInt(index) == 73) {
                s = "ON, RED-EYE ON";
            } else if (Integer.parseInt(index) == 77) {
                s = "ON, RED-EYE ON, NO RETURN";
            } else if (Integer.parseInt(index) == 79) {
                s = "ON, RED-EYE ON, RETURNED";
            } else if (Integer.parseInt(index) == 80) {
                s = "OFF, RED-EYE ON";
            } else if (Integer.parseInt(index) == 88) {
                s = "AUTO, NO FIRE, RED-EYE ON";
            } else if (Integer.parseInt(index) == 89) {
                s = "AUTO, FIRED, RED-EYE ON";
            } else if (Integer.parseInt(index) == 93) {
                s = "AUTO, FIRED, RED-EYE ON, NO RETURN";
            } else if (Integer.parseInt(index) == 95) {
                s = "AUTO, FIRED, RED-EYE ON, RETURNED";
            } else {
                s = "";
            }
        } catch (Exception e) {
            s = context.getResources().getString(R.string.undefined);
        }
        return s;
    }

    /**
     * Maps a position in the flash label list to its EXIF code as text, in the order of
     * getFlashValueFromText, so position 11 gives "25", the code for "AUTO, FIRED"; positions
     * outside 0 to 26 give the empty string.
     */
    public static String getFlashFromIndex(int index) {
        String s;
        if (index == 0) {
            s = "0";
        } else if (index == 1) {
            s = "1";
        } else if (index == 2) {
            s = "5";
        } else if (index == 3) {
            s = "7";
        } else if (index == 4) {
            s = "8";
        } else if (index == 5) {
            s = "9";
        } else if (index == 6) {
            s = "13";
        } else if (index == 7) {
            s = "15";
        } else if (index == 8) {
            s = "16";
        } else if (index == 9) {
            s = "20";
        } else if (index == 10) {
            s = "24";
        } else if (index == 11) {
            s = "25";
        } else if (index == 12) {
            s = "29";
        } else if (index == 13) {
            s = "31";
        } else if (index == 14) {
            s = "32";
        } else if (index == 15) {
            s = "48";
        } else if (index == 16) {
            s = "65";
        } else if (index == 17) {
            s = "69";
        } else if (index == 18) {
            s = "71";
        } else if (index == 19) {
            s = "73";
        } else if (index == 20) {
            s = "77";
        } else if (index == 21) {
            s = "79";
        } else if (index == 22) {
            s = "80";
        } else if (index == 23) {
            s = "88";
        } else if (index == 24) {
            s = "89";
        } else if (index == 25) {
            s = "93";
        } else if (index == 26) {
            s = "95";
        } else {
            s = "";
        }
        return s;
    }

}
