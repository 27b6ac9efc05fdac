/*
 * Reads a file into a byte array, 4096 bytes at a time, through a buffer that grows as needed, and
 * closes the stream even when a read fails.
 */
package com.valnetec.analyse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a whole file; an absent file throws.
 */
final public class FileBytes {
  final public static byte[] read(String path) throws IOException {
    FileInputStream in = new FileInputStream(path);
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      int n;
      while ((n = in.read(buf)) != -1) {
        out.write(buf, 0, n);
      }
      return out.toByteArray();
    } finally {
      // Runs on the normal return and on an exception alike.
      in.close();
    }
  }
}
