package com.brilarix.app.tps.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 异步加载网络图片并显示到ImageView
 */
public class AsynImageLoader {

	private final Context mContext;

	public AsynImageLoader(Context context) {
		this.mContext = context;
	}

	public void loadDrawableFromNet(ImageView imageView, String imageUrl) {
		Glide.with(mContext).load(imageUrl).into(imageView);
	}
}
