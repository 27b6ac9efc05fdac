package com.valnetec.analyse;

import android.os.Environment;

/**
 * Where the SDK keeps its files: the external storage root, as the push SDK's log does.
 */
final public class StorageDirs {
  final public static String getRootPath() {
    // The result ends in a slash, so a relative name can be appended directly.
    return Environment.getExternalStorageDirectory().getPath() + "/";
  }
}
