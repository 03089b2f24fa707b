package com.tutk.kalaymodule.avmodule.localgallery.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.tutk.hausetopia.android.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands local files to another app through the system share sheet.
 */
public class FileShare {

    /**
     * @param email    Address for the EXTRA_EMAIL field; empty for none.
     * @param subject  Subject line; empty for none.
     * @param title    Title of the chooser.
     * @param paths    Absolute paths of the files.
     * @param mimeType Type of all the files, e.g. "image/*".
     * @param message  Text sent with the files.
     */
    public static void sendFiles(Context context, String email, String subject, String title,
                                 ArrayList<String> paths, String mimeType, String message) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // Each file is shared as a content URI under the app's provider authority; a path
            // outside the provider's configured paths throws.
            uris.add(FileProvider.getUriForFile(context,
                    context.getString(R.string.provider_author), new File(path)));
        }

        // One file goes with ACTION_SEND and a single stream; any other count, including none,
        // uses ACTION_SEND_MULTIPLE with a list.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        // email and subject must not be null; an empty value leaves the extra out.
        if (!email.isEmpty()) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }
        if (!subject.isEmpty()) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Lets the receiving app read the content URIs without holding a permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intent, title);
        // Needed when context is not an activity, e.g. the application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
