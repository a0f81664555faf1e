/*
 * Shows full-screen guide pages in a SwitchLayout above a row of dot images. The disabled dot
 * marks the current page. Dots and pages are matched by index: each dot's tag holds its index, and
 * tapping a dot moves the layout there. Page changes reported by the layout update the dots
 * through setCurPoint. The skip button shows on every page except index 2, where the start button
 * replaces it. Both buttons open LoginActivity and close the guide.
 */
package com.brilarix.app.tps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.control.OnViewChangeListener;
import com.brilarix.app.tps.control.SwitchLayout;

/**
 * ClassName：GuideActivity2 
 * Description：新手指导界面
 */
public class GuideActivity2 extends Activity {
	// 创建SwitchLayout
	SwitchLayout switchLayout;
	// 创建底部指示图片变量LinearLayout
	LinearLayout linearLayout;
	// 底部指示图片数组
	ImageView[] mImageView;
	// 记录数量
	int mViewCount;
	// 记录当前选中位置
	int mCurSel;
	// 跳过按钮
	TextView skip;
	// 开始按钮
	TextView btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested just before this, because window features must be
		// requested before content is set.
		setContentView(R.layout.activity_guide_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 初始化
		initMyGrub();
	}

	/**
	 * @MethodName initMyGrub
	 * @Description 初始化控件 
	 */
	private void initMyGrub() {
		//创建SwitchLayout
		switchLayout = (SwitchLayout) findViewById(R.id.switchLayout_welcome);
		//创建底部指示图片变量LinearLayout
		linearLayout = (LinearLayout) findViewById(R.id.LinerLayoutID);
		// 设置指导图片显示隐藏
		switchLayout.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.VISIBLE);
		//创建跳过按钮
		skip = (TextView) findViewById(R.id.btn_skip_guide);
		//设置监听
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() removes the guide from the back stack, so Back from the login screen
				// does not return here.
				Intent intent=new Intent(GuideActivity2.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//初始化 立即体验按钮
		btnStart = (TextView) findViewById(R.id.btn_start_guide);
		// Hidden at first because the guide opens on page 0, where skip is shown instead.
		btnStart.setVisibility(View.GONE);
		//设置监听
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity2.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 获取数量
		mViewCount = switchLayout.getChildCount();
		// 初始化指示图片容器
		mImageView = new ImageView[mViewCount];
		// Needs the dot container to hold at least as many ImageView children as there are pages,
		// in the same order.
		for (int i = 0; i < mViewCount; i++) {
			mImageView[i] = (ImageView) linearLayout.getChildAt(i);
			//设置为可用
			mImageView[i].setEnabled(true);
			//设置监听
			mImageView[i].setOnClickListener(new MOnClickListener());
			//标记对象
			mImageView[i].setTag(i);
		}
		// 记录当前页
		mCurSel = 0;
		// 当前页的点设置为不可用
		mImageView[mCurSel].setEnabled(false);
		// 监听图片改变
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
	}

	/**
	 * Class：MOnClickListener
	 * Description 点击事件处理类
	 */
	private class MOnClickListener implements View.OnClickListener {
		/**
		 * The tag is the Integer index set in initMyGrub.
		 */
		@Override
		public void onClick(View v) {
			// 获取位置
			int pos = (Integer) (v.getTag());
			// 设置点
			setCurPoint(pos);
			// 切图,从当前位置切换到指定位置
			switchLayout.snapToScreen(pos);
		}
	}

	/**
	 * Class：MOnViewChangeListener
	 * Description 图片改变监听器
	 */
	private class MOnViewChangeListener implements OnViewChangeListener {
		@Override
		public void onViewChange(int currentIndex) {
			// 当前位置小于0，或者相等时，什么都不做
			if (currentIndex < 0 || mCurSel == currentIndex) {
				return;
			}
			// 当前位置大于总大小
			if (currentIndex > mViewCount - 1) {
				// A page index past the last one closes the guide. setCurPoint below then ignores
				// that out-of-range index.
				finish();
			}
			// 设置当前点
			setCurPoint(currentIndex);
		}
	}

	/**
	 * @MethodName setCurPoint
	 * @Description 设置当前图片点
	 * @param index
	 *            索引
	 */
	private void setCurPoint(int index) {
		// 小于0，或者大于总大小，或者等于当前位置时，什么都不做
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			// Rejecting out-of-range or unchanged indexes keeps mCurSel a valid array position, so
			// re-enabling the old dot cannot overrun the array.
			return;
		}
		// 恢复之前位置的点为可用
		mImageView[mCurSel].setEnabled(true);
		// 将指定位置的点设置为不可用
		mImageView[index].setEnabled(false);
		//跳转到最后一张图片
		if(index==2){
			//将跳过图标隐藏
			skip.setVisibility(View.GONE);
			//将开始图标显示
			btnStart.setVisibility(View.VISIBLE);
		}else{
			//将跳过图标显示
			skip.setVisibility(View.VISIBLE);
			//将开始图标隐藏GONE
			btnStart.setVisibility(View.GONE);
		}
		// 更新当前索引
		mCurSel = index;
	}
}
