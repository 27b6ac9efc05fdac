/*
 * Writes a byte array to a path, replacing any file already there, once any missing parent folders
 * exist.
 */
package com.valnetec.analyse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a whole file, making its folders first.
 */
final public class FileWriter2 {
  final public static void write(String path, byte[] data) throws IOException {
    File file = new File(path);
    File dir = file.getParentFile();
    // A bare file name has no parent, so no folder is made; a failed mkdirs throws before the file
    // is opened.
    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
      throw new IOException("cannot make " + dir);
    }
    FileOutputStream out = new FileOutputStream(file);
    try {
      out.write(data);
    } finally {
      out.close();
    }
  }
}
