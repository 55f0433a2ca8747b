/*
 * Hands straight on to JumpPageUtils.forward: starts page, and finishes the calling activity when
 * finish is set.
 */
package com.common.toollibrary.utils;

import android.app.Activity;

public final class Jump {
    public static void forward(Activity activity, Class<?> page, boolean finish) {
        JumpPageUtils.forward(activity, page, finish);
    }
}
