/*
 * Shows the score rule page as a plain activity without a title bar; its only behavior is a back
 * button that finishes it.
 */
package com.brilarix.app.tps.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brilarix.app.tps.R;

public class ScoreRuleActivity extends Activity {
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scorerule);

		// Pressing back closes this activity and returns to the screen that started it.
		Button back = (Button) findViewById(R.id.bnt_back_scorerule);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ScoreRuleActivity.this.finish();
			}
		});
	}
}
