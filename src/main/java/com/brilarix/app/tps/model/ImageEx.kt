/*
 * Builds display URLs for server images and holds Glide options that turn off caching.
 */
package com.brilarix.app.tps.model

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.FilePathHelper
import java.net.URLEncoder

object ImageEx {
    fun getUrl(url: String): String {
        val prefix = "${Configuration.RDS_HOST.removeSuffix("APP/")}rdsPermissionTool/getShowImage?path="
        // A path under the local cache directory is returned unchanged; any other path is
        // URL-encoded into the getShowImage query, whose base is RDS_HOST without a trailing
        // "APP/".
        return if (!url.startsWith(FilePathHelper.getCachePath().orEmpty())) prefix + URLEncoder.encode(url) else url
    }

    val glideOptions = RequestOptions().skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.loading_half)
            .error(R.drawable.img_err)
}
