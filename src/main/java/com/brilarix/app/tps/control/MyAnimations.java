/*
 * Moves a fan menu's child buttons between their laid-out places and the toggle button's corner.
 * xOffset and yOffset give that corner's distance in pixels; they are shared static state set by
 * initOffset. Each child's leftMargin and bottomMargin give its own place, so each translation
 * covers the difference. Pop-out starts the children in index order and collapse starts them in
 * reverse, each staggered over 100 ms in total.
 */
package com.brilarix.app.tps.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 扇形菜单动画: 子按钮(靠容器左下角, 以leftMargin/bottomMargin定位)从左下角的显示/隐藏按钮处弹出和收回
 */
public class MyAnimations {

	/** 显示/隐藏按钮距容器左边和底边的距离(像素) */
	private static int xOffset = 18;
	private static int yOffset = 18;

	/**
	 * Call this before animating so the 12 dp offsets match the screen; until then the 18 px
	 * defaults apply.
	 */
	public static void initOffset(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		xOffset = (int) (12 * density);
		yOffset = (int) (12 * density);
	}

	/**
	 * 子按钮依次弹出
	 */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewgroup.getChildAt(i);
			child.setVisibility(View.VISIBLE);
			MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
			// Example: leftMargin 100 and xOffset 18 start the child 82 px left of its place, and
			// bottomMargin 60 with yOffset 18 starts it 42 px lower, at the corner, before it
			// slides home.
			Animation animation = new TranslateAnimation(xOffset - mlp.leftMargin, 0,
					mlp.bottomMargin - yOffset, 0);
			animation.setDuration(durationMillis);
			// With 3 children the delays are 0, 50 and 100 ms; max keeps a single child from
			// dividing by zero.
			animation.setStartOffset(i * 100 / Math.max(1, count - 1));
			animation.setInterpolator(new OvershootInterpolator(2f));
			child.startAnimation(animation);
		}
	}

	/**
	 * 子按钮依次收回, 结束后隐藏
	 */
	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = viewgroup.getChildAt(i);
			MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
			Animation animation = new TranslateAnimation(0, xOffset - mlp.leftMargin,
					0, mlp.bottomMargin - yOffset);
			animation.setDuration(durationMillis);
			// Reversed so the last child moves first: with 3 children the delays are 100, 50 and 0
			// ms.
			animation.setStartOffset((count - 1 - i) * 100 / Math.max(1, count - 1));
			animation.setInterpolator(new AnticipateInterpolator(2f));
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation a) {
				}

				@Override
				public void onAnimationRepeat(Animation a) {
				}

				@Override
				public void onAnimationEnd(Animation a) {
					// View animations do not move the real view, so without GONE the child would
					// reappear at its place once the collapse ends.
					child.setVisibility(View.GONE);
				}
			});
			child.startAnimation(animation);
		}
	}

	/**
	 * 绕自身中心的旋转动画, 停在结束角度
	 */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		// fillAfter keeps the drawn result at toDegrees after the animation ends.
		rotate.setFillAfter(true);
		return rotate;
	}
}
