/*
 * Draws a status-bar style strip from bitmaps loaded and scaled once in the constructor, and picks
 * what to paint on each draw from the state field. initIamgeSrc reads raw drawable resources,
 * sizes the strip from screen width and a dp height, and shrinks the icons by display density and
 * a resource divisor. In onDraw, state 0 paints the strip with one icon bottom-centred. State 1
 * paints the strip, a second icon, and a small image rotated by degree about its own centre.
 * Callers change state and degree, and each draw pass reads them.
 */
package com.brilarix.app.tps.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.brilarix.app.tps.R;

import java.io.InputStream;

public class AnimView extends View {
	/**
	 * One matrix is reused on every draw; state 1 resets it first so translations and rotations
	 * from earlier frames do not pile up.
	 */
	Matrix matrix = new Matrix();

	/**
	 * Angle in degrees handed to postRotate; its starting value is parsed from a string resource
	 * in the constructor.
	 */
	public float degree;// 动画主体旋转的角度
	private Bitmap nBitmap, cBitmap, iconBitmap, iiBitmap, nnBitmap, ccBitmap,
			nBitmap1, conbitmap1, iconBitmap1;
	private int bitmapWidth, bitmapHeight; // 图片的宽,高
	/**
	 * Static, so every construction overwrites the shared screen size read in initIamgeSrc.
	 */
	public static int mScreenHeight;
	public static int mScreenWidth;
	/**
	 * Field initializers run before the constructor body, so this divisor is already parsed when
	 * initIamgeSrc uses it; a non-integer resource string throws NumberFormatException.
	 */
	private int iThree = Integer.parseInt(getResources().getString(
			R.string.ithree));
	/**
	 * Strip height in dp, converted with dp2px for both the layout height and the scaled strip
	 * bitmap.
	 */
	private float number75 = Float.parseFloat(getResources().getString(R.string.number75));
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * onDraw paints only for 0 and 1; any other value leaves just what super.onDraw draws.
	 */
	int state;

	public AnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		degree = Integer.parseInt(getResources().getString(R.string.ifive));
		// Placeholder sizes, replaced in initIamgeSrc by the scaled ccBitmap's size, which the
		// rotation pivot needs.
		bitmapWidth = Integer.parseInt(getResources().getString(R.string.izero));
		bitmapHeight = Integer.parseInt(getResources().getString(R.string.izero));
		initIamgeSrc();
	}

	/**
	 * 初始化 图片源
	 */
	private void initIamgeSrc() {
		InputStream nInputStream = getResources().openRawResource(
				R.drawable.navigation_two);
		BitmapDrawable nBitmapDrawable = new BitmapDrawable(nInputStream);
		nBitmap = nBitmapDrawable.getBitmap();
		// Width 0 with a height of number75 converted from dp to pixels.
		setLayoutParams(new ViewGroup.LayoutParams(0, dp2px(getContext(),number75)));

		InputStream cInputStream = getResources().openRawResource(R.drawable.qq);
		BitmapDrawable cBitmapDrawable = new BitmapDrawable(cInputStream);
		cBitmap = cBitmapDrawable.getBitmap();
		InputStream iInputStream = getResources().openRawResource(
				R.drawable.deal_one);
		BitmapDrawable iBitmapDrawable = new BitmapDrawable(iInputStream);
		iconBitmap = iBitmapDrawable.getBitmap();
		/********************************************************************************/
		InputStream n1InputStream = getResources().openRawResource(
				R.drawable.navigation_two);
		BitmapDrawable n1BitmapDrawable = new BitmapDrawable(n1InputStream);
		nBitmap1 = n1BitmapDrawable.getBitmap();
		InputStream i1InputStream = getResources().openRawResource(
				R.drawable.deal_two);
		BitmapDrawable i1BitmapDrawable = new BitmapDrawable(i1InputStream);
		iconBitmap1 = i1BitmapDrawable.getBitmap();
		/********************************************************************************/
		// 获得屏幕的宽度和高度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		nnBitmap = Bitmap.createScaledBitmap(nBitmap, mScreenWidth / iThree,
				(dp2px(getContext(),number75)), true);// 状态栏bitmap
		// The source pixel size is treated as dp, multiplied by density, then integer-divided by
		// iThree, so any remainder is dropped.
		ccBitmap = Bitmap.createScaledBitmap(cBitmap,
				(dp2px(getContext(),  cBitmap.getWidth())) / iThree,
				(dp2px(getContext(),cBitmap.getHeight())) / iThree, true);// 状态栏中间的小图标bitmap
		bitmapWidth = ccBitmap.getWidth();
		bitmapHeight = ccBitmap.getHeight();

		iiBitmap = Bitmap.createScaledBitmap(iconBitmap,
				dp2px(getContext(), iconBitmap.getWidth()) / iThree,
				dp2px(getContext(), iconBitmap.getHeight()) / iThree, true);// 状态栏icon图标
		Bitmap.createScaledBitmap(nBitmap1, mScreenWidth / iThree,
				(dp2px(getContext(),number75)), true);// 状态栏bitmap.
		conbitmap1 = Bitmap.createScaledBitmap(iconBitmap1,
				dp2px(getContext(), iconBitmap1.getWidth()) / iThree,
				dp2px(getContext(), iconBitmap1.getHeight()) / iThree, true);// 状态栏icon图标
	}

	/**
	 * 重绘
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (state == 0) {
			canvas.drawBitmap(nnBitmap, 0, 0, null);
			// x centres the icon horizontally in the strip; y lines up the icon's bottom edge with
			// the strip's bottom edge.
			canvas.drawBitmap(
					iiBitmap,
					(nnBitmap.getWidth() - iiBitmap.getWidth()) / 2.0f,
					nnBitmap.getHeight() - iiBitmap.getHeight(),
					null);
			 
		} else if (state == 1) {
			// The image is translated to an offset of half the strip-minus-image width on both
			// axes. It is then rotated about its centre at that offset, so it spins in place
			// rather than about the canvas origin.
			matrix.reset();
			// 放置状态栏图片bitmap
			canvas.drawBitmap(nnBitmap, 0, 0, null);
			canvas.drawBitmap(
					conbitmap1,
					(nnBitmap.getWidth() - conbitmap1.getWidth()) / 2.0f,
					nnBitmap.getHeight() - conbitmap1.getHeight() ,
					null);
			// 距离左边和顶部的距离
			matrix.postTranslate( (nnBitmap.getWidth()
					-ccBitmap.getWidth())/2.0f, (nnBitmap.getWidth() -ccBitmap.getWidth())/2.0f);
			// 围绕旋转 中心 (状态栏bitmap的距离左边和顶部的距离 + 状态栏中间图片的bitmap
			matrix.postRotate(degree,
					 bitmapWidth/2+(nnBitmap.getWidth() -ccBitmap.getWidth())/2, bitmapHeight/2+(nnBitmap.getWidth() -ccBitmap.getWidth())/2);
			// 放置动画 图片
			canvas.drawBitmap(ccBitmap, matrix, null);
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		// Truncates toward zero: 10.6 dp at density 1.5 gives 15.9, returned as 15.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Context context, float pxValue) {
		// Inverse of dp2px, also truncating: 31 px at density 2.0 gives 15.5, returned as 15.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale);
	}
}
