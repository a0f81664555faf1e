/*
 * Displays the system settings layout and nothing more: every other BaseActivity hook and the
 * click handler are empty, so this class wires no listeners or data.
 */
package com.brilarix.app.tps.activity;

import android.os.Bundle;
import android.view.View;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.app.BaseActivity;

public class SystemSetActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void loadXml() {
		setContentView(R.layout.systemset);

	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void setData() {

	}

	@Override
	public void setOther() {

	}

}
