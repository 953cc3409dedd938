/*
 * Stores string values as files in a cache directory, one file per key, with an optional expiry
 * header. It keeps running totals of file count and bytes so it can evict the least recently used
 * files when a limit would be exceeded. put writes the file and then has DiskStorage record it
 * under the limits. get touches the file, reads it back and lets ValueCodec judge expiry and strip
 * the header, deleting expired entries. DiskStorage's map of file to last-access time is the state
 * that both paths and eviction share.
 */
package com.lormevio.common;

import android.content.Context;

import com.lormevio.funds.LormevioFund;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheManager {

  /**
   * Keyed by absolute directory path followed by the process suffix, so each directory gets one
   * instance per process.
   */
  private static Map<String, CacheManager> instances = new HashMap<>();

  public static CacheManager getInstance() {
    return getInstance(LormevioFund.getAppContext());
  }

  public static CacheManager getInstance(Context context) {
    return getInstance(context, "ACache");
  }

  /**
   * Returns a ACache instance which sets cache directory name specific
   *
   * @param cacheName directory name of cache
   */
  public static CacheManager getInstance(Context context, String cacheName) {
    File f = new File(context.getCacheDir(), cacheName);
    // 50,000,000 bytes (decimal, not 50 MiB) and effectively no file-count limit.
    return getInstance(f, 1000 * 1000 * 50, Integer.MAX_VALUE);
  }

  /**
   * Returns a ACache instance which sets directory, max cache size and max cache count specific
   */
  public static CacheManager getInstance(File cacheDir, long max_size, int max_count) {

    // An existing instance is returned as is, so size and count limits passed in later calls for
    // the same directory are ignored.
    CacheManager manager = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
    if (manager == null) {

      String cachePath = cacheDir.getAbsolutePath() + getProcessSuffix();

      manager = new CacheManager(cacheDir, max_size, max_count);
      instances.put(cachePath, manager);

    }
    return manager;
  }

  private static String getProcessSuffix() {
    return "_" + android.os.Process.myPid();
  }

  private DiskStorage storage;

  private CacheManager(File cacheDir, long maxSizeInBytes, int maxFileNum) {
    // The directory must exist or be creatable; otherwise construction fails with a
    // RuntimeException.
    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
      throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
    }
    storage = new DiskStorage(cacheDir, maxSizeInBytes, maxFileNum);

  }

  public synchronized void put(String key, String value) {
    File file = storage.getFile(key);
    BufferedWriter out = null;
    try {
      // -1 marks a new key. An existing file's size and count are taken off the totals before
      // recordFile adds the file again, so an overwrite is not counted twice.
      long oldSize = file.exists() ? file.length() : -1;
      // Opening without append truncates any previous value, so a shorter value leaves no stale
      // tail.
      out = new BufferedWriter(new FileWriter(file), 1024);
      out.write(value);
      out.flush();
      if (oldSize >= 0) {
        storage.mTotalSize.addAndGet(-oldSize);
        storage.mFileCount.addAndGet(-1);
      }
      // Dropping the entry first keeps the file being written out of the eviction that recordFile
      // may run before re-adding it with the current time.
      storage.mFileToLastModifiedMap.remove(file);
      storage.recordFile(file);
    } catch (Exception e) {
      return;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {

        }
      }
    }
  }

  /**
   * @param saveTimeInSeconds 单位s
   */
  public void put(String key, String value, int saveTimeInSeconds) {
    // ValueCodec prepends the current time and the lifetime: 60 seconds stored at millis
    // 1234567890123 gives "1234567890123-60 " followed by the value.
    this.put(key, ValueCodec.wrap(saveTimeInSeconds, value));
  }

  public String get(String key) {
    // Reading counts as use: touchFile moves the key's timestamp to now, which protects it from
    // the next eviction.
    File file = storage.touchFile(key);
    if (!file.exists()) {
      return null;
    }
    BufferedReader reader = null;
    String str = "";
    try {
      reader = new BufferedReader(new FileReader(file));
      String txt = "";

      // Lines are joined without their separators, so a value written with line breaks comes back
      // without them.
      while ((txt = reader.readLine()) != null) {

        str += txt;
      }
      // A value without a valid header never expires and is returned unchanged by unwrap.
      if (ValueCodec.isExpired(str)) {
        str = null;
      } else {
        str = ValueCodec.unwrap(str);
      }

    } catch (IOException e) {
      return null;
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {

        }
      }
    }
    // 已过期的缓存被删除
    if (null == str) {
      remove(key);
    }
    return str;
  }

  /**
   * put json object into cache.
   */
  public void put(String key, JSONObject value, int saveTimeInSeconds) {
    if (value != null)
      this.put(key, value.toString(), saveTimeInSeconds);
  }

  public JSONObject getJSONObject(String key) {
    String JSONString = get(key);
    JSONObject obj = null;
    try {
      // Missing, expired and unparsable values all end as null, because any exception from the
      // constructor is swallowed.
      obj = new JSONObject(JSONString);
    } catch (Exception e) {

    }
    return obj;
  }

  public JSONArray getJSONArray(String key) {
    String JSONString = get(key);
    JSONArray obj = null;
    try {
      // As with getJSONObject, every failure yields null rather than an exception.
      obj = new JSONArray(JSONString);
    } catch (Exception e) {
    }
    return obj;
  }

  public boolean remove(String key) {
    return this.storage.remove(key);
  }


  /**
   * Tracks the directory's files: each file's last-access time in a synchronized map, plus atomic
   * count and byte totals that put, remove and eviction adjust. Limits are fixed at construction.
   */
  public class DiskStorage {

    protected File mCacheDirectory;
    private final Map<File, Long> mFileToLastModifiedMap = Collections.synchronizedMap(
        new HashMap<File, Long>());
    private final AtomicInteger mFileCount;
    private final AtomicLong mTotalSize;
    private final long mMaxCacheSizeInBytes;
    private final int mMaxFileNum;

    private DiskStorage(File cacheDirectory, long maxSizeInBytes, int maxFileNum) {
      this.mCacheDirectory = cacheDirectory;

      mMaxCacheSizeInBytes = maxSizeInBytes;
      this.mMaxFileNum = maxFileNum;
      mTotalSize = new AtomicLong();
      mFileCount = new AtomicInteger();

      // The scan runs on its own thread, so just after construction the totals can read zero and
      // the map be empty.
      scanExistingFiles();
    }

    /**
     * Scans files in cache and stores data in {@link #mFileToLastModifiedMap} for
     * further use.
     */
    private void scanExistingFiles() {
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          File[] files = mCacheDirectory.listFiles();
          if (files != null) {
            int totalSize = 0;
            int fileCount = 0;
            for (File file : files) {
              long size = fileSize(file);
              totalSize += size;
              fileCount++;
              // Access times are seeded from the files' modification times, so the order set
              // earlier through setLastModified carries over.
              mFileToLastModifiedMap.put(file, file.lastModified());
            }
            mTotalSize.set(totalSize);
            mFileCount.set(fileCount);
          }
        }
      });
      thread.start();
    }

    /**
     * Applies the count limit first, then the byte limit, evicting the oldest file each round.
     * With a limit of 3 and 3 recorded, 4 > 3 evicts one, the count drops to 2, the check becomes
     * 3 and stops, and the new file raises the count back to 3.
     */
    private void recordFile(File file) {
      // Check file count in cache
      int curFileCount = mFileCount.get() + 1;
      while (curFileCount > mMaxFileNum) {
        long sizeToReduce = evictOldest();
        mTotalSize.addAndGet(-sizeToReduce);
        curFileCount = mFileCount.addAndGet(-1) + 1;
      }
      mFileCount.addAndGet(1);
      // Check file size in cache
      long curCacheSizeInBytes = fileSize(file);
      long totalSize = mTotalSize.get();
      // Example: with 45,000,000 bytes recorded, a 10,000,000-byte new file and a 50,000,000
      // limit, oldest files are evicted until the rest plus the new file fit.
      while (totalSize + curCacheSizeInBytes > mMaxCacheSizeInBytes) {
        long sizeToReduce = evictOldest();
        totalSize = mTotalSize.addAndGet(-sizeToReduce);
      }
      mTotalSize.addAndGet(curCacheSizeInBytes);
      // Both the file's own time and the map entry are set to now, keeping disk and memory in the
      // same order.
      Long now = System.currentTimeMillis();
      file.setLastModified(now);
      mFileToLastModifiedMap.put(file, now);
    }

    private File touchFile(String key) {
      File file = getFile(key);
      Long now = System.currentTimeMillis();
      file.setLastModified(now);
      mFileToLastModifiedMap.put(file, now);
      return file;
    }

    private File getFile(String key) {
      // The file name is the decimal key hash, possibly negative, so keys with equal hash codes
      // share one file.
      File file = new File(mCacheDirectory, "" + key.hashCode());

      File absoluteFile = file.getParentFile();
      // Returns null only when the cache directory is gone and can't be recreated.
      if (!absoluteFile.exists() && !absoluteFile.mkdirs()) {
        return null;
      }
      return file;
    }

    private boolean remove(String key) {
      // Counters change only when the delete succeeds.
      File file = touchFile(key);
      long size = fileSize(file);
      boolean deleted = file.delete();
      if (deleted) {
        mFileToLastModifiedMap.remove(file);
        mFileCount.addAndGet(-1);
        mTotalSize.addAndGet(-size);
      }
      return deleted;
    }

    /**
     * Removes the oldest file from cache.
     *
     * @return File size in bytes that was deleted.
     */
    private long evictOldest() {
      // With nothing tracked, 0 is returned and no file is removed.
      if (mFileToLastModifiedMap.isEmpty()) {
        return 0;
      }

      File oldestFile = null;
      Long oldestLastModified = null;

      Set<Map.Entry<File, Long>> entries = mFileToLastModifiedMap.entrySet();
      // Iterating a synchronized map requires holding its lock, which holds off other threads'
      // puts during the scan.
      synchronized (mFileToLastModifiedMap) {
        // Linear scan for the smallest timestamp; on ties the first entry met wins.
        for (Map.Entry<File, Long> entry : entries) {
          if (oldestFile == null) {
            oldestFile = entry.getKey();
            oldestLastModified = entry.getValue();
          } else {
            Long lastValueModified = entry.getValue();
            if (lastValueModified < oldestLastModified) {
              oldestFile = entry.getKey();
              oldestLastModified = lastValueModified;
            }
          }
        }
      }

      final long fileSize = fileSize(oldestFile);
      // The entry is dropped whether or not deletion succeeds, and the size is returned either way.
      oldestFile.delete();
      mFileToLastModifiedMap.remove(oldestFile);
      return fileSize;
    }

    /**
     * Returns value's size in bytes.
     *
     * @return size in bytes
     */
    private long fileSize(File file) {
      // File.length gives 0 for a missing file, so absent keys add nothing to the totals.
      return file.length();
    }
  }

  /**
   * Header layout: a 13-digit zero-padded millisecond time, '-', the lifetime in seconds and a
   * space, e.g. "0000012345678-60 ", with the value directly after.
   */
  private static class ValueCodec {

    private static boolean isExpired(String str) {
      // getBytes uses the platform charset; the header is ASCII, so its byte positions match
      // character positions.
      return isExpired(str.getBytes());
    }

    private static boolean isExpired(byte[] data) {
      String[] strs = splitHeader(data);
      if (strs == null || strs.length != 2) {
        return false;
      }
      //去0
      String saveTimeStr = strs[0];
      while (saveTimeStr.startsWith("0")) {
        saveTimeStr = saveTimeStr.substring(1, saveTimeStr.length());
      }
      long saveTimeInMills = Long.valueOf(saveTimeStr);
      long deleyTimeInSeconds = Long.valueOf(strs[1]);
      // Expired once the current time passes save time plus lifetime: 1234567890123 with 60 s
      // expires after 1234567950123.
      return System.currentTimeMillis() > saveTimeInMills + deleyTimeInSeconds * 1000;
    }

    private static String wrap(int saveTimeInSeconds, String value) {
      return buildHeader(saveTimeInSeconds) + value;
    }

    private static String unwrap(String str) {
      if (str == null) {
        return str;
      }
      // The first space ends the header, so everything after it is the value, spaces included.
      return hasValidHeader(str.getBytes()) ? str.substring(str.indexOf(' ') + 1,
          str.length()) : str;
    }

    private static boolean hasValidHeader(byte[] data) {
      // Valid means more than 15 bytes, '-' at index 13 right after the 13 time digits, and the
      // first space after index 14, so the lifetime has at least one digit.
      return data != null && data.length > 15 && data[13] == '-' && indexOfChar(
          data, ' ') > 14;
    }

    private static String[] splitHeader(byte[] data) {
      if (!hasValidHeader(data)) {
        return null;
      }
      // Bytes 0 to 12 hold the time; bytes from 14 up to the first space hold the lifetime.
      String strSaveTime = new String(copyRange(data, 0, 13));
      String deleyTime = new String(copyRange(data, 14, indexOfChar(data, ' ')));
      return new String[]{strSaveTime, deleyTime};
    }

    private static int indexOfChar(byte[] haystack, char needle) {
      for (int i = 0; i < haystack.length; ++i) {
        if (haystack[i] == needle) {
          return i;
        }
      }
      return -1;
    }

    private static byte[] copyRange(byte[] from, int start, int end) {
      int length = end - start;
      // A reversed range throws. A range running past the end is zero-filled, because only the
      // available bytes are copied.
      if (length < 0) {
        throw new IllegalArgumentException(start + " > " + end);
      }
      byte[] destination = new byte[length];
      System.arraycopy(from, start, destination, 0, Math.min(from.length - start, length));
      return destination;
    }

    private static String buildHeader(int saveTimeInSeconds) {
      String savaTime = "" + System.currentTimeMillis();
      // Padding keeps the '-' at index 13 when the time has fewer than 13 digits.
      while (savaTime.length() < 13) {
        savaTime = "0" + savaTime;
      }
      return "" + savaTime + "-" + saveTimeInSeconds + " ";
    }
  }
}
