/*
 * Keeps a fragment container in step with a RadioGroup, so the i-th child button of the group
 * selects the i-th fragment in the list. The constructor adds the initial fragment and registers
 * itself as the group's listener. On each check change it finds the checked button's index, hides
 * the current fragment, then shows or adds the chosen one in a single transaction. After that it
 * calls the optional extra listener. currentTab is the only changing state; it holds the index
 * last shown so the next switch knows what to hide.
 */
package com.brilarix.app.tps.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部RadioGroup切换Fragment: 第i个按钮显示第i个Fragment, 其他的隐藏
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private final List<Fragment> fragments;
	private final RadioGroup rgs;
	private final FragmentActivity fragmentActivity;
	private final int fragmentContentId;
	private int currentTab;
	private onRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	/**
	 * 切换后的额外回调
	 */
	public interface onRgsExtraCheckedChangedListener {
		void onRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int showTag) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		// showTag must be a valid index into fragments; it is the fragment hidden at the first
		// switch.
		this.currentTab = showTag;
		fragmentActivity.getSupportFragmentManager().beginTransaction()
				.add(fragmentContentId, fragments.get(showTag)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	public void setOnRgsExtraCheckedChangedListener(onRgsExtraCheckedChangedListener listener) {
		this.onRgsExtraCheckedChangedListener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Matching goes by child position, so the fragments list must be ordered like the group's
		// children; a checked id that matches no child does nothing.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.onRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				break;
			}
		}
	}

	private void showTab(int idx) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		ft.hide(fragments.get(currentTab));
		Fragment fragment = fragments.get(idx);
		// A fragment is added only the first time it is chosen and is only shown after that, so
		// its view and state stay alive while hidden.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(fragmentContentId, fragment);
		}
		ft.commit();
		currentTab = idx;
	}
}
