/*
 * Builds the app's storage paths and reads and writes simple files in them. Folder paths are
 * assembled as strings ending in a separator and passed through ensureDirectory, which creates
 * missing folders, so a null path means the folder could not be made. Properties files are stored
 * as key=value lines, and saveProperties merges into what loadProperties reads back rather than
 * replacing the file's keys. Bitmaps are written as JPEG at quality 100. clearCache empties the
 * cache folder through a recursive delete that keeps every directory.
 */
package com.brilarix.app.tps.common.util

import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FilePathHelper {

    /**
     * This name is appended both to the internal files directory and to the external storage root.
     */
    private const val appFolderName = "TPSDriver"

    /**
     * This subfolder goes under whichever base buildCacheDirPath picks, for example
     * /sdcard/TPSDriver/cache/ when storage is mounted.
     */
    private const val cacheFolderName = "cache"


    /**
     * 判断SDcard是否挂载
     */
    val isSdCardMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()


    /**
     * 获取缓存目录
     */
    fun getCachePath(): String? {
        return buildCacheDirPath(cacheFolderName)
    }

    /**
     * 获取app的files目录
     */
    fun getAppFilesDir(): String? {
        val context = UiUtils.getContext()
        // 路径示例：/data/data/包名/files/TPSDriver/
        return (context.filesDir.path + "/" + appFolderName + "/").apply {
            // The return inside apply makes getAppFilesDir itself return null when the folder is
            // missing and cannot be created.
            if (!ensureDirectory(this)) {
                return null
            }
        }
    }

    /**
     * 构建缓存目录路径
     * 当有SD卡的时候，优先取SD卡缓存目录
     *
     * @return 缓存目录路径（如果目录创建失败则返回null）
     */
    private fun buildCacheDirPath(dirName: String): String? {
        return StringBuilder().apply {
            // The mount state chooses the base, so the cache folder moves between external and
            // internal storage when that state changes.
            if (isSdCardMounted) {
                //SD卡缓存路径
                append(getExternalAppDir())
            } else {
                //应用内部缓存路径
                append(getInternalCacheDir())
            }
            // 添加子目录
            append(dirName).append(File.separator)
        }.toString().apply {
            // The same non-local return makes buildCacheDirPath yield null when the folder cannot
            // be created.
            if (!ensureDirectory(this)) {
                return null
            }
        }
    }

    /**
     * 获取SD卡APP根目录路径
     */
    fun getExternalAppDir(): String {
        // 路径示例：/sdcard/TPSDriver/
        return StringBuilder().apply {
            // Unlike the cache and files paths, this path is returned without creating the folder.
            append(Environment.getExternalStorageDirectory().absolutePath)
            append(File.separator).append(appFolderName).append(File.separator)
        }.toString()
    }

    /**
     * 获取应用内部缓存目录
     *
     * @return 缓存目录路径（如果目录不存在则返回null）
     */
    private fun getInternalCacheDir(): String? {
        val context = UiUtils.getContext()
        // A null cacheDir gives null; otherwise a trailing slash is added so the caller can append
        // a subfolder directly.
        context.cacheDir?.absolutePath?.let {
            // 路径示例：/data/data/包名/cache/
            return "$it/"
        }
        return null
    }

    /**
     * 目录确保存在，不存在则创建
     *
     * @param dirPath 目录路径
     * @return true: 目录已存在或创建成功
     */
    private fun ensureDirectory(dirPath: String): Boolean {
        // If a regular file sits at the path, isDirectory is false and mkdirs fails, so the result
        // is false.
        val dir = File(dirPath)
        // 目录已存在返回true，否则创建目录
        return (dir.exists() && dir.isDirectory) || dir.mkdirs()
    }


    /**
     * 保存properties文件
     */
    fun saveProperties(filePath: String, properties: LinkedHashMap<String, String>?) {
        // Null, empty or blank input returns before any file is touched.
        if (properties == null || properties.size == 0 || filePath.isBlank()) {
            return
        }
        val file = File(filePath)
        try {
            // loadProperties creates the file and its parent folders when they are missing, so in
            // that case the merge starts from an empty map.
            val temp = loadProperties(filePath)
            for (key in properties.keys) {
                // Removing keys before putAll moves updated keys to the end of the LinkedHashMap.
                // For example, a file with a=1,b=2 merged with {a=9} is written as b=2,a=9.
                temp.remove(key)
            }
            temp.putAll(properties)
            // The file is truncated, and then each entry is appended with a carriage return, which
            // readLines treats as a line break.
            file.writeText("")
            for ((key, value) in temp.entries) {
                file.appendText(key + "=" + value + "\r")
            }
        } catch (e: Exception) {
            // Exceptions are logged and not rethrown, so callers get no sign of a failed save.
            com.brilarix.common.utils.Logger.e(e)
        }
    }

    /**
     * 读取properties文件
     */
    fun loadProperties(filePath: String): LinkedHashMap<String, String> {
        val properties = LinkedHashMap<String, String>()
        if (filePath.isBlank()) {
            return properties
        }
        val file = File(filePath)
        try {
            // Reading creates missing parent folders and an empty file, so the first load leaves
            // an empty file on disk.
            if (!file.parentFile.exists()) {
                if (!file.parentFile.mkdirs()) {
                    return properties
                }
            }
            // 文件不存在且创建失败时，直接返回
            if ((!file.exists() || !file.isFile) && !file.createNewFile()) {
                return properties
            }
            file.readLines().map {
                // Limit 2 splits only at the first =, so a=b=c gives key a and value b=c. A line
                // with no = has no split[1], and the exception stops filling the map at that line.
                it.split("=", limit = 2)
            }.forEach { split ->
                properties[split[0]] = split[1]
            }
        } catch (e: Exception) {
            // Whatever entries were stored before a failure are still returned.
            com.brilarix.common.utils.Logger.e(e)
        }
        return properties
    }

    /**
     * 保存bitmap到本地文件
     *
     * @param bitmap    需要保存的位图
     * @param filePath  要保存的文件路径
     * @param overwrite 当文件存在时，是否先删除旧文件
     * @return 路径和位图都不为null时返回true，否则返回false
     */
    fun saveBitmapToFile(bitmap: Bitmap?, filePath: String?, overwrite: Boolean): Boolean {
        if (filePath == null) {
            return false
        }
        val file = File(filePath)
        if (file.exists()) {
            // 文件已存在时，根据overwrite判断是否删除旧文件
            if (overwrite) {
                // The delete runs before the null-bitmap check, so with overwrite true and a null
                // bitmap the old file is removed and false is returned.
                file.delete()
            }
        }
        // 位图为null，终止保存
        if (bitmap == null) {
            return false
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            // The stream opened above is closed in finally whether or not compress succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            fos?.close()
        }
        return true
    }

    /**
     * 保存bitmap到文件，并返回文件路径
     *
     * @return 文件路径或null
     */
    fun saveBitmapAndGetPath(mBitmap: Bitmap, savePath: String): String? {
        val file = File(savePath)
        try {
            if (!file.exists()) {
                // Parent folders and the file are created only when the file is missing; otherwise
                // the stream writes over the existing file.
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            val fos = FileOutputStream(file)
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.apply {
                flush()
                close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Any IOException, including one from creating the file, yields null instead of the
            // path.
            return null
        }
        return file.absolutePath
    }

    /**
     * 删除单个文件
     *
     * @param sPath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    fun deleteFile(sPath: String): Boolean {
        var flag = false
        val file = File(sPath)
        // 路径为文件且存在则进行删除
        if (file.isFile && file.exists()) {
            flag = file.delete()
        }
        return flag
    }

    /**
     * 删除目录下的所有文件（包括子目录中的文件），目录本身保留
     *
     * @param dirPath 目录的文件路径
     * @return 全部删除成功返回true，否则返回false
     */
    private fun deleteDirectoryContents(dirPath: String?): Boolean {
        // Subdirectories are emptied but kept, and the walk stops at the first failure. An empty
        // directory returns true because flag starts true.
        if (dirPath == null) {
            return false
        }
        var path = dirPath

        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!path.endsWith(File.separator)) {
            path = path + File.separator
        }
        val dirFile = File(path)
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory) {
            return false
        }
        var flag = true
        //删除文件夹下的所有文件(包括子目录中的文件)
        val files = dirFile.listFiles() ?: return false
        for (i in files.indices) {
            //删除子文件
            if (files[i].isFile) {
                flag = deleteFile(files[i].absolutePath)
                if (!flag) break
            } else {
                //删除子目录中的文件
                flag = deleteDirectoryContents(files[i].absolutePath)
                if (!flag) break
            }
        }
        return flag

    }

    /**
     * 清空缓存目录数据
     */
    fun clearCache() {
        // getCachePath creates the cache folder if it is missing before it is emptied. A null path
        // makes the delete return false, and the result is ignored.
        deleteDirectoryContents(getCachePath())
    }
}
