/*
 * write2SDFromInput copies a stream into a file under external storage in 4 KB chunks. After each
 * chunk it reports the percentage written through dialogoption, if one is set and the length is
 * known. It closes both streams in finally.
 */
package com.brilarix.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡文件读写, 下载时通过DialogOption报告进度
 */
public class FileUtils {

	private DialogOption dialogoption;

	/**
	 * 进度回调: value为已写入的百分比
	 */
	public interface DialogOption {
		/**
		 * The one call shown passes flag 1 and a null error.
		 */
		void showData(int flag, int value, String error);
	}

	public void setDialogoption(DialogOption dialogoption) {
		this.dialogoption = dialogoption;
	}

	/**
	 * 删除SD卡上的文件, path相对SD卡根目录
	 */
	public void deleteFile(String path) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 把输入流写入SD卡上dir目录下的fileName, length为总字节数(未知时<=0); 失败返回null
	 */
	public File write2SDFromInput(String dir, String fileName, InputStream input, int length) {
		File file = null;
		OutputStream output = null;
		try {
			File folder = new File(Environment.getExternalStorageDirectory(), dir);
			// The result of mkdirs is not checked; a missing folder shows up as an exception at
			// FileOutputStream.
			folder.mkdirs();
			file = new File(folder, fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			// Held as a long so written * 100 cannot overflow int, as it would past about 21 MB.
			long written = 0;
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
				written += count;
				if (dialogoption != null && length > 0) {
					// With length 10000, a first 4096-byte chunk reports 40.
					dialogoption.showData(1, (int) (written * 100 / length), null);
				}
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				// The caller's stream is closed here too, so it cannot be reused afterwards.
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
