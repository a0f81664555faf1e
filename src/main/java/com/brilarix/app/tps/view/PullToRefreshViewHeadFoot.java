package com.brilarix.app.tps.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 带头部和底部的下拉刷新容器
 */
public class PullToRefreshViewHeadFoot extends SwipeRefreshLayout {

	public PullToRefreshViewHeadFoot(Context context) {
		super(context);
	}

	public PullToRefreshViewHeadFoot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
