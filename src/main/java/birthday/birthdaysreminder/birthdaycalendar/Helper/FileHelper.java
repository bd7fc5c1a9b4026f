package birthday.birthdaysreminder.birthdaycalendar.Helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import birthday.birthdaysreminder.birthdaycalendar.MyApplication;

import java.io.File;

/**
 * The app's own files: the folder for downloaded birthday calendars, and pictures by path.
 */
public class FileHelper {

    public static String getBirthdaysFolderPath() {
        File folder = new File(MyApplication.applicationContext.getFilesDir(), "birthdays");
        // Runs on every call; an existing folder is left as it is.
        folder.mkdirs();
        return folder.getPath();
    }

    /**
     * The picture at the path, cropped to a centred square of size pixels; null when there is none.
     */
    public static Bitmap getSquaredBitmapFromPath(String path, int size) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        // Scales the shorter side to size and crops the middle: 400x300 at size 100 keeps the
        // centre.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }
}
