/*
 * Pages through image URLs as full-screen zoomable TouchImageViews, creating one per page; tapping
 * any page finishes the hosting activity.
 */
package com.brilarix.app.tps.view.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.setImgFromApi
import com.ortiz.touchview.TouchImageView

class ImagePageAdapter(private val placeholder: Drawable?, private val imageUrls: List<String>, private val activity: Activity) : PagerAdapter() {
    private val loadingDrawable = UiUtils.getDrawable(R.drawable.loading_half)
    private val errorDrawable = UiUtils.getDrawable(R.drawable.img_err)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imgPath = imageUrls[position]
        val imageView = TouchImageView(activity)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The caller's placeholder is shown only while the container has no child yet and only if
        // it is non-null and not the loading or error drawable; otherwise, e.g. for a later page
        // or a null placeholder, imgPath is loaded.
        if (container.childCount != 0 || placeholder == null
                || placeholder == loadingDrawable || placeholder == errorDrawable)
            imageView.setImgFromApi(imgPath)
        else
            imageView.setImageDrawable(placeholder)
        container.addView(imageView)
        imageView.setOnClickListener { activity.finish() }
        return imageView
    }

    override fun getCount(): Int = imageUrls.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`
}
