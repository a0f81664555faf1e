/*
 * Caches serializable objects as files on external storage. writeObject builds the directory from
 * the external storage root plus path[0] and path[1], creates it, and writes the object to path[2]
 * with ".obj" appended. getCacheFileAbsolutePath returns that same file path as a string that can
 * be passed to readObject. Both methods do nothing unless external storage is mounted. Reading
 * goes through CacheObjectInputStream, which refuses classes outside three package prefixes.
 */
package com.brilarix.common.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;

public class SerializableUtils {
	/**
	 * 缓存对象信息的类型
	 */
	private static final String SUFFIX = ".obj";

	/**
	 * 从指定文件读取缓存对象
	 * 
	 * @param activity
	 *            当前activity
	 * @param path
	 *            缓存文件路径
	 * @return 读取到的对象，失败时为null
	 */
	public static Object readObject(Activity activity, String path) {
		Object object = null;
		ObjectInputStream objectIn;
		try {
			// When storage is not mounted, reading is skipped and the method returns null. It also
			// returns null on any I/O or class failure, including a class rejected by
			// CacheObjectInputStream, because InvalidClassException is an IOException.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				objectIn = new CacheObjectInputStream(new BufferedInputStream(
						new FileInputStream(path)));
				object = objectIn.readObject();
				objectIn.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 将对象写入缓存文件
	 * 
	 * @param activity
	 *            当前activity
	 * @param path
	 *            缓存路径的各部分，path[2]为文件名
	 * @param obj
	 *            要缓存的对象
	 */
	public static <E> void writeObject(Activity activity,String[] path,E obj) {
		try {
			// "mounted" is the value of Environment.MEDIA_MOUNTED, so this is the same check
			// readObject makes.
			if ("mounted".equals(Environment.getExternalStorageState())) {
				StringBuilder sbuilder = getCacheRootDirectory(path);
				File file = new File(sbuilder.toString());
				
				// The directory must exist before FileOutputStream opens the file, otherwise the
				// open throws, the exception is caught, and nothing is written.
				if(!file.exists()){
					file.mkdirs();
				}
				
				// path needs at least three elements. For example, {"app","cache","user"} writes
				// to <external root>/app/cache/user.obj.
				sbuilder.append(File.separator).append(path[2])
						.append(SUFFIX);
				ObjectOutputStream objectOut = new ObjectOutputStream(
						new BufferedOutputStream(new FileOutputStream(
								sbuilder.toString())));
				objectOut.writeObject(obj);
				objectOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拼装缓存目录的地址
	 * 
	 * @param path
	 *            缓存路径的各部分，使用path[0]和path[1]
	 * @return 缓存目录地址
	 */
	public static StringBuilder getCacheRootDirectory(String[] path) {
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append(Environment.getExternalStorageDirectory())
				.append(File.separator).append(path[0])
				.append(File.separator)
				.append(path[1]);
		return sbuilder;
	}

	/**
	 * 缓存对象信息的文件完整路径
	 * 
	 * @param path
	 *            缓存路径的各部分，path[2]为文件名
	 * @return 缓存文件完整路径
	 */
	public static StringBuilder getCacheFileAbsolutePath(
			String[] path) {
		// getCacheRootDirectory returns a new builder on each call, so appending here changes no
		// other caller's value.
		return getCacheRootDirectory(path).append(File.separator)
				.append(path[2]).append(SUFFIX);
	}

	/**
	 * 缓存文件放在外部存储，别的应用也能改写：只还原本应用和 java.lang、java.util 中的类，
	 * 其他类一律拒绝
	 */
	public static class CacheObjectInputStream extends ObjectInputStream {
		public CacheObjectInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// 数组按元素类判断，基本类型数组的元素名只有一个字母
			String name = desc.getName().replaceFirst("^\\[+L?", "");
			// A one-letter remainder is a primitive array element type and passes. Any longer name
			// must start with one of the three prefixes.
			if (name.length() > 1 && !name.startsWith("com.brilarix.") && !name.startsWith("java.lang.")
					&& !name.startsWith("java.util.")) {
				throw new InvalidClassException(desc.getName(), "缓存中不允许的类");
			}
			return super.resolveClass(desc);
		}
	}

}
