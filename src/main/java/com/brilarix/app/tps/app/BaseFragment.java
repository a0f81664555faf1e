/*
 * Fixes the order of view setup for tab fragments. The layout is inflated first so later hooks can
 * find views in it. Arguments and saved state are read next, then init, listeners, data and other
 * setup run in that order. refreshFragment is never called from this class.
 */
package com.brilarix.app.tps.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tab页Fragment的基类: onCreateView依次调用布局、参数、初始化、监听、数据和其他的钩子
 */
public abstract class BaseFragment extends Fragment {

	public abstract void refreshFragment();
	public abstract View loadXml(LayoutInflater inflater);
	public abstract void getIntentData(Bundle savedInstanceState);
	public abstract void init();
	public abstract void setListener();
	public abstract void setData();
	public abstract void setOther();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = loadXml(inflater);
		// savedInstanceState is null on a first creation.
		getIntentData(savedInstanceState);
		init();
		setListener();
		setData();
		setOther();
		return view;
	}
}
