/*
 * Fires an ACTION_VIEW Intent for the parsed url; when no app takes it, the
 * ActivityNotFoundException is logged and swallowed.
 */
package com.ralvetec.client.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a link in whatever app outside handles it. */
public final class ExternalLinkOpener {
    public static void open(Context context, String url) {
        try {
            // NEW_TASK lets a Context that is not an activity, such as the application, start it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ErrorLogger.logError("ExternalLinkOpener", e);
        }
    }
}
