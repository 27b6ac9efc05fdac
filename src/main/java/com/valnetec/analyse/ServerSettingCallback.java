/*
 * Handles the settings download and sets the compression format of the settings cache file. When
 * the server reply has status ok, onResponse merges its data object into the owning SettingCache,
 * then turns every database map back into JSON, deflates it and writes it to the cache path.
 * compress and decompress are the matching halves: the first is used for writing here, and the
 * second when SettingCache reads the file back. The no-argument constructor leaves owner null;
 * only the package constructor taking a SettingCache gives onResponse an owner to write to.
 */
package com.valnetec.analyse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

import com.valnetec.base.net.HttpCallback;

public class ServerSettingCallback implements HttpCallback {

  SettingCache owner;
  ServerSettingCallback(SettingCache cache) {
    owner = cache;
  }
  
  public ServerSettingCallback() {
  }
  
  /**
   * Compresses the first pSize bytes from index 0 at best compression into a zlib stream, draining
   * the deflater 1024 bytes at a time until it reports finished.
   */
  private static byte[] deflate(byte[] pImgData, int pFromPos, int pSize, int pOutputFmt) {
    ByteArrayOutputStream out = new ByteArrayOutputStream(pSize);
    Deflater compresser = new Deflater();
    try {
      compresser.setLevel(Deflater.BEST_COMPRESSION);
      compresser.setInput(pImgData, 0, pSize);
      compresser.finish();
      byte[] buf = new byte[1024];      
      while (!compresser.finished()) {
        int i = compresser.deflate(buf);
        out.write(buf, 0, i);
      }
    } finally {
      // end frees the deflater's native memory even when deflate throws.
      compresser.end();
    }
    return out.toByteArray();
  }
  
  public static byte[] compress(String test) throws UnsupportedEncodingException {
    byte[] bytes = test.getBytes("UTF-8");
    bytes = deflate(bytes, 0, bytes.length, Deflater.BEST_COMPRESSION);
    return bytes;
  }
  /**
   * An empty array returns "" without creating an Inflater. Truncated input, on which inflate
   * returns 0 without ever finishing, throws DataFormatException.
   */
  public static String decompress(byte[] bytes) throws DataFormatException,
  UnsupportedEncodingException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);
    if (bytes.length > 0) {
      Inflater decompresser = new Inflater();
      try {
        decompresser.setInput(bytes);
        // Decompress the bytes
        byte[] buf = new byte[1024];
        while (!decompresser.finished()) {
          int i = decompresser.inflate(buf);
          if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
            throw new DataFormatException("incomplete compressed data");
          }
          bos.write(buf, 0, i);
        }
      }finally {
        try {
          decompresser.end();
        } catch (Exception e) {
          e.printStackTrace();
        }        
      }
    }
    return new String(bos.toByteArray(), "UTF-8");
  }
  
  @Override
  public void onResponse(String json) {
    CocoLog.log("load setting from server " + json);
    try {
      JSONObject obj = new JSONObject(json);
      String status = obj.getString("status");
      if (status.equals("ok")) {
        JSONObject data = obj.getJSONObject("data");
        if (data != null) {
          // merge in memory
          // owner is a setting cache, loadCache memory merge
          owner.loadCache(data.toString());
          
          // write cache file
          JSONObject database = new JSONObject();
          // The whole in-memory state is written, not only this response, so the file holds older
          // cached entries merged with the server data.
          Iterator iterator = owner.databases.entrySet().iterator();
          while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            String key = (String) entry.getKey();
            Map<String, Object> val =  (Map<String, Object>) entry.getValue();
            try {
              // Each database map is copied into its own JSON object; loadCache stores only string
              // values, so every value here is a string.
              database.put(key, new JSONObject(val));
            } catch (JSONException e) {
              CocoLog.log("save cache exception " + e.getMessage());
            }
          }
          String cacheFile = owner.cacheFilePath();
          try {
            // The file is written compressed; SettingCache.readCacheFile reverses this with
            // decompress.
            FileWriter2.write(cacheFile, compress(database.toString()));
          } catch (IOException e) {
            CocoLog.log("write file exception " + e.getMessage());
          }
        }      
      }      
    } catch (JSONException error) {
      CocoLog.log("loadSettingFromServer exception, " + error.getMessage());
    }
  }

  @Override
  public void onFailure() {
    CocoLog.log("load setting from server failed");
  }

}
