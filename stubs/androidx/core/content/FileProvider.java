package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for androidx.core's FileProvider (androidx.core is not served here): only
 * getUriForFile, a content URI of the authority and the file's name.
 */
public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Unlike androidx, which maps configured paths and rejects other files, this keeps only
        // the file name.
        return new Uri.Builder().scheme("content").authority(authority).appendPath(file.getName()).build();
    }
}
