/*
 * Shows a full-screen start page whose background image is fetched for the code
 * "startupPage_driver", with a skip label counting down each second and a jump scheduled six
 * seconds later. The jump, or a tap on skip, checks the stored token and last login time: a recent
 * login opens Main2Activity, otherwise an update check runs and then leads to LoginActivity. The
 * Timer and Handler are both stopped in onDestroy so no tick or jump runs after the screen is
 * gone.
 */
package com.brilarix.app.tps.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.AppCodeBean;
import com.brilarix.app.tps.common.util.AppContextHolder;
import com.brilarix.app.tps.common.util.PrefUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.controller.UserInfoCtrl;
import com.brilarix.app.tps.model.ApkModel;
import com.brilarix.app.tps.model.ImageEx;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class NewSplashActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvSkip;
    private Handler handler;
    private Runnable delayedJumpTask;
    private LinearLayout llLayout;
    /**
     * Decremented before display, so ticks at 1 s to 6 s show 5 down to 0; the seventh tick
     * reaches -1, cancels the timer and hides the label.
     */
    private int countdownSeconds = 6;
    Timer timer = new Timer();
    //设置广告页的加载图片样式
    private RequestOptions glideOptions = new RequestOptions()
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.loading_half).error(R.drawable.img_err);
    /**
     * Runs on the Timer's own thread, so the counter and the label are changed only inside
     * runOnUiThread.
     */
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    tvSkip.setText("跳过 " + countdownSeconds);
                    if (countdownSeconds < 0) {
                        timer.cancel();
                        tvSkip.setVisibility(View.GONE);
                    }

                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化[跳过]界面和事件
     */
    private void initSkipView() {
        tvSkip = (TextView) findViewById(R.id.tv);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv) {
            // Navigation happens first and the pending six-second jump is then removed, so a skip
            // press is not followed by a second navigation.
            checkLoginAndNavigate();
            if (delayedJumpTask != null) {
                handler.removeCallbacks(delayedJumpTask);
            }
        }
    }

    @Override
    protected void initViews() {
        //判断当前Activity是否被重新带到前台
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //结束当前页面操作，不进行当前Activity的初始化操作
            finish();
            return;
        }
        //启动广告页隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);

        //获取广告页
        try {
            // The callback is a Kotlin Function1: invoke casts its argument to AppCodeBean and the
            // handler returns null in place of a Unit.
            UserInfoCtrl.INSTANCE.getAppPhotoCode("startupPage_driver", this, new Function1() {
                @Override
                public Object invoke(Object o) {
                    return onAppCodeLoaded((AppCodeBean) o);
                }

                public Unit onAppCodeLoaded(AppCodeBean response) {
                    // Uses the first URL only when the list exists, is non-empty and its first
                    // entry is non-blank; otherwise the code is requested once more below.
                    if (response.getUrlList() != null && !response.getUrlList().isEmpty() && !TextUtils.isEmpty(response.getUrlList().get(0))) {
                        // Memory and disk caching are off, so the image is fetched on each start;
                        // glideOptions supplies the loading and error drawables.
                        Glide.with(AppContextHolder.INSTANCE.getAppContext()).asBitmap().load(ImageEx.INSTANCE.getUrl(response.getUrlList().get(0))).apply(glideOptions).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                                llLayout.setBackground(drawable);
                            }
                        });
                    } else {
                        // The second request applies the same checks but does not retry again, so
                        // a second empty answer leaves llLayout's background unchanged.
                        UserInfoCtrl.INSTANCE.getAppPhotoCode("startupPage_driver", NewSplashActivity.this, new Function1() {
                            @Override
                            public Object invoke(Object o) {
                                return onAppCodeLoaded((AppCodeBean) o);
                            }

                            public Unit onAppCodeLoaded(AppCodeBean response) {

                                if (response.getUrlList() != null && !response.getUrlList().isEmpty()) {
                                    if (!TextUtils.isEmpty(response.getUrlList().get(0))) {
                                        Glide.with(AppContextHolder.INSTANCE.getAppContext()).asBitmap()
                                                .load(ImageEx.INSTANCE.getUrl(response.getUrlList().get(0)))
                                                .apply(glideOptions).into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                                                llLayout.setBackground(drawable);
                                            }
                                        });
                                    }
                                }
                                return null;
                            }

                        });
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // If starting the request throws, the error is printed and the countdown and delayed
            // jump are still set up.
            e.printStackTrace();
        }


        //跳过
        initSkipView();
        //设置跳过时间倒计时
        timer.schedule(countdownTask, 1000, 1000);
        //延时检查登录状态并跳转
        handler = new Handler();
        delayedJumpTask = new Runnable() {
            @Override
            public void run() {
                checkLoginAndNavigate();
            }
        };
        // The six-second delay matches the countdown start, so the jump fires about when the label
        // reaches 0.
        handler.postDelayed(delayedJumpTask, 6000);
    }

    private void checkLoginAndNavigate() {
        // Age in milliseconds of the stored last login; a missing value defaults to "0", making
        // the age the whole current time, which fails the limit below.
        long loginTime = System.currentTimeMillis() - Long.parseLong(PrefUtils.getString("lastLoginTime", "0"));
        //验证登录token是否被清空退出登录和是否过期（29天）
        if (!"".equals(PrefUtils.getString("keyToken", "")) && loginTime < 2505600000L) {
            UiUtils.startActivity(Main2Activity.class);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            // The update check runs only while this splash is the current activity, so a jump
            // firing after another screen came to the front does nothing.
            Activity activity = UiUtils.getCurrentActivity();
            boolean isSplashOnTop = activity instanceof NewSplashActivity;
            if (isSplashOnTop) {
                requestOrCheckUpdate();
            }
        }
    }
    private void requestOrCheckUpdate() {
        try {
            ApkModel.instance.updateApk(new ApkModel.OnRequestUpdateListener() {
                @Override
                public void onResult(boolean hasUpdate) {
                    // When an update is found nothing happens here; leaving for login then depends
                    // on onCancelUpdate.
                    if (!hasUpdate) {
                        UiUtils.startActivity(LoginActivity.class);
                        NewSplashActivity.this.finish();
                    }
                }
                @Override
                public void onCancelUpdate() {
                    UiUtils.startActivity(LoginActivity.class);
                    NewSplashActivity.this.finish();
                }
            });
        } catch (Exception e) {
            // If the update request throws, login is opened directly so the user is not left on
            // the splash.
            e.printStackTrace();
            UiUtils.startActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer and removing the pending Runnable keep ticks and the delayed jump
        // from touching a destroyed activity.
        timer.cancel();
        if (handler != null && delayedJumpTask != null) {
            handler.removeCallbacks(delayedJumpTask);
        }
        super.onDestroy();
    }

    @Override
    protected String getTitleText() {
        // The start page has no title text and no back button id.
        return null;
    }

    @Override
    protected int getBackButtonId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_splash;
    }
}
