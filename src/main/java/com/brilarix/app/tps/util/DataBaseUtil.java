package com.brilarix.app.tps.util;

import android.content.Context;
import android.os.Environment;

import com.brilarix.app.tps.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把res/raw中的省市区数据库拷贝到应用的databases目录(MyDB.db)
 */
public class DataBaseUtil {

	private static final String DB_NAME = "MyDB.db";
	private final Context context;

	public DataBaseUtil(Context context) {
		this.context = context;
	}

	public void copyDataBase() throws IOException {
		File dbFile = new File("/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
				+ context.getPackageName() + "/databases/" + DB_NAME);
		dbFile.getParentFile().mkdirs();
		InputStream is = context.getResources().openRawResource(R.raw.areas);
		FileOutputStream fos = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[8 * 1024];
			int count;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
		} finally {
			fos.close();
			is.close();
		}
	}
}
