package cn.jalsario.wifidrone.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where snapshots and videos are saved: a folder for each MediaType under the app's external
 * storage, set up when the control screen binds it.
 */
public class ActivityBinder {

    private static File root;

    public static void bind(Activity activity) {
        // Null when external storage is unavailable; isStorageAvailable then reports false, and a
        // null parent makes folder paths relative to the working directory.
        root = activity.getExternalFilesDir(null);
        for (MediaType type : MediaType.values()) {
            // A failed mkdirs is ignored here; createFilePath tries the folder again for each
            // file.
            new File(getSaveFolder(type)).mkdirs();
        }
    }

    public static boolean isStorageAvailable() {
        return root != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSaveFolder(MediaType type) {
        return new File(root, type.name()).getPath();
    }

    /**
     * A new file named by the time in the type's folder, or null when the folder can't be made.
     */
    public static String createFilePath(Context context, MediaType type) {
        File folder = new File(getSaveFolder(type));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        // Millisecond precision keeps captures within one second apart; two in the same
        // millisecond get the same name.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // Snapshots end in .jpg; every other type, so Video, ends in .avi.
        return new File(folder, name + (type == MediaType.SnapShot ? ".jpg" : ".avi")).getPath();
    }
}
