/*
 * Saves and loads Java-serialized objects as files on external storage, and does nothing unless
 * that storage is mounted. Both write and path lookup build the same path: the storage root, then
 * dirNames[0] and dirNames[1] as directories, then dirNames[2] plus ".obj" as the file name. I/O
 * errors are printed rather than thrown.
 */
package com.brilarix.app.tps.util;

import android.app.Activity;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化工具类
 */
public class SerializableUtils {


  /**
   * Appended to dirNames[2] so that writeObject and getCacheFileAbsolutePath name the same file.
   */
  private static final String SUFFIX = ".obj";


  /**
   * 
   * 功能描述:读取对象，通过文件缓存
   * @param activity
   * @param absoultePath
   * @return
   */

  public static Object readObject(Activity activity, String absoultePath) {
    // Stays null if storage is unmounted or reading fails, so callers must handle a null result.
    Object obj = null;
    try {
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        // Expects a full path, such as the one getCacheFileAbsolutePath returns.
        ObjectInputStream objectIn = new com.brilarix.common.utils.SerializableUtils.CacheObjectInputStream(
            new BufferedInputStream(new FileInputStream(absoultePath)));
        obj = objectIn.readObject();
        objectIn.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return obj;
  }
  
  public static <E> void writeObject(Activity activity, String[] dirNames,
          E obj) {
    try {
      if (Environment.MEDIA_MOUNTED.equals(Environment
              .getExternalStorageState())) {
        StringBuilder sbuilder = getCacheRootDirectory(dirNames);
        File file = new File(sbuilder.toString());
        // The directories must exist before FileOutputStream opens the file inside them.
        if (!file.exists()) {
          file.mkdirs();
          
        }
        // For example, {"a","b","c"} gives <storage root>/a/b/c.obj.
        sbuilder.append(File.separator).append(dirNames[2]).append(SUFFIX);
        ObjectOutputStream objectOut = new ObjectOutputStream(
                new BufferedOutputStream(new FileOutputStream(sbuilder.toString())));
        objectOut.writeObject(obj);
        objectOut.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 获取缓存 根目录
   * @param dirNames
   * @return
   */
  public static StringBuilder getCacheRootDirectory(String[] dirNames) {
    StringBuilder sbuilder = new StringBuilder();
    // Needs at least two entries in dirNames, or it throws ArrayIndexOutOfBoundsException.
    sbuilder.append(Environment.getExternalStorageDirectory()).append(
            File.separator).append(dirNames[0]).append(File.separator).append(
                    dirNames[1]);
    return sbuilder;
  }
  
  /**
   * Needs three entries and returns the same path that writeObject writes to.
   */
  public static StringBuilder getCacheFileAbsolutePath(String[] dirNames){
    StringBuilder sbuilder = getCacheRootDirectory(dirNames);
    sbuilder.append(File.separator).append(dirNames[2]).append(SUFFIX);
    return sbuilder;
  }
}
