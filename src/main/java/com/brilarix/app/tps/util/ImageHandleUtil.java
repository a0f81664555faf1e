package com.brilarix.app.tps.util;

import android.graphics.Bitmap;

import com.brilarix.app.tps.common.util.FilePathHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到SD卡
 */
public class ImageHandleUtil {

	/**
	 * SD卡是否可读写
	 */
	public static boolean checkSDCardAvailable() {
		return FilePathHelper.INSTANCE.isSdCardMounted();
	}

	/**
	 * 把图片以PNG格式保存为path目录下的photoName.png
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		if (!checkSDCardAvailable() || photoBitmap == null) {
			return;
		}
		File dir = new File(path);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, photoName + ".png"));
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
