/*
 * Names a responses subfolder of the app cache directory; building the File does not create the
 * folder.
 */
package com.obrovia.morgenstern.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "responses");
    }
}
