/*
 * Shows a splash screen while it loads province, city and district rows from a bundled SQLite
 * file. It links them into nested model lists and publishes the province list through
 * IApplication.provinces. After a 3-second wait on a background thread, it routes the user. A
 * saved phone number opens TabActivity. Otherwise the first launch opens GuideActivity2, and later
 * launches open LoginActivity. DataManager copies the database file into place when it is missing,
 * and JPush session tracking follows onResume and onPause.
 */
package com.brilarix.app.tps.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.util.DataBase;
import com.brilarix.app.tps.util.DataBaseUtil;
import com.brilarix.app.tps.view.wheelView.AreaModel;
import com.brilarix.app.tps.view.wheelView.CityModel;
import com.brilarix.app.tps.view.wheelView.ProvinceModel;
import com.brilarix.common.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class WelcomePicActivity extends Activity {

	private SharedPreferences settings;
	/**
	 * Flat lists filled by readAreasFromDataBase. Afterwards each province holds its cities, and
	 * each city holds its districts.
	 */
	ArrayList<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	ArrayList<CityModel> citys = new ArrayList<CityModel>();
	ArrayList<AreaModel> areas = new ArrayList<AreaModel>();
	IApplication iapplication;
	
	DataBase dbhelp = null;
	JPushInterface jpushinterface=new JPushInterface();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		iapplication = (IApplication) getApplication();
		// Runs on the main thread before the routing thread starts, so the lists are complete when
		// they are published below.
		readAreasFromDataBase();
		dbhelp = new DataBase(this);
		// Publishes this same list object, not a copy.
		IApplication.provinces=provinces;
		
		new Thread(new Runnable() {
			public void run() {
				try {
					// An interrupt only prints the trace; routing still proceeds.
					Thread.sleep(3000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				if (validateState()) {

					Intent mIntent = new Intent(WelcomePicActivity.this,
							TabActivity.class);
					
					startActivity(mIntent);
				} else {
					SharedPreferences preferences = getSharedPreferences(
							"splash", MODE_PRIVATE);
					// isFirst defaults to true, so the first launch without a saved phone number
					// goes to the guide. The flag is committed before that activity starts.
					if (preferences.getBoolean("isFirst", true)) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("isFirst", false);
						editor.commit();
						Intent mIntent = new Intent(WelcomePicActivity.this,
								GuideActivity2.class);
						startActivity(mIntent);
						finish();
					} else {
						Intent mIntent = new Intent(WelcomePicActivity.this,
								LoginActivity.class);
						startActivity(mIntent);
					}
				}

				
				finish();
			}
		}).start();

	}

	// 从数据库中获取所有省、市、区
	public void readAreasFromDataBase() {
		// Any exception outside the city block is logged, and the lists are left with whatever was
		// read before the failure.
		try {
			ProvinceModel provinceModel = new ProvinceModel();
			CityModel cityModel = new CityModel();
			AreaModel areaModel = new AreaModel();

			DataManager manager = new DataManager(this);
			SQLiteDatabase database = manager.openDatabase();
			Cursor mCursor = database.query("area_privoces", null, null, null,
					null, null, null);
			while (mCursor.moveToNext()) {
				ProvinceModel pModel = new ProvinceModel();
				pModel.setProvinceCode(mCursor.getString(
						mCursor.getColumnIndex("proviceCode")).toString());
				pModel.setProvinceName(mCursor.getString(
						mCursor.getColumnIndex("proviceName")).toString());
				provinces.add(pModel);
			}

			Cursor cityCursor = database.query("area_citys", null, null, null,
					null, null, null);
			// Has its own try, so a bad city row stops city loading while districts still load
			// afterwards.
			try {
				while (cityCursor.moveToNext()) {
					CityModel cModel = new CityModel();
					cModel.setCityCode(cityCursor.getString(
							cityCursor.getColumnIndex("cityCode")).toString());
					cModel.setCityName(cityCursor.getString(
							cityCursor.getColumnIndex("cityName")).toString());
					cModel.setProvinceId(cityCursor.getString(
							cityCursor.getColumnIndex("proviceCode"))
							.toString());
					citys.add(cModel);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			Cursor areaCursor = database.query("area_districts", null, null,
					null, null, null, null);
			while (areaCursor.moveToNext()) {
				AreaModel aModel = new AreaModel();
				aModel.AreaCode = areaCursor.getString(
						areaCursor.getColumnIndex("districtCode")).toString();
				aModel.AreaName = areaCursor.getString(
						areaCursor.getColumnIndex("districtName")).toString();
				aModel.CityId = areaCursor.getString(
						areaCursor.getColumnIndex("cityCode")).toString();
				areas.add(aModel);
			}

			// Attaches cities to provinces by matching provinceId to provinceCode. Province
			// "100000" gets a single synthetic city with code "100000" in place of its matched
			// cities, and count ensures it is added once. For example, three cities under "100000"
			// add one entry, and the other two are skipped.
			int count = 0;
			for (int h = 0; h < provinces.size(); h++) {
				for (int g = 0; g < citys.size(); g++) {
					if (citys.get(g).getProvinceId().toString()
							.equals(provinces.get(h).getProvinceCode().toString())) {
						if (provinces.get(h).getProvinceCode().toString()
								.equals("100000")&&count==0) {
							CityModel model = new CityModel();
							model.setCityCode("100000");
							model.setCityName("全国");
							model.setProvinceId("100000");
							provinces.get(h).getCityList().add(model);
							count++;
						}else if(provinces.get(h).getProvinceCode().toString()
								.equals("100000")&&count>0){
							
						}else{
							provinces.get(h).getCityList().add(citys.get(g));
						}
					}
				}
			}
			// Attaches districts to cities by cityCode. count2 spans all cities, so only the first
			// district match with CityId "100000" adds the synthetic district; later matches with
			// that CityId add nothing.
			int count2=0;
			for (int v = 0; v < citys.size(); v++) {
				for (int g = 0; g < areas.size(); g++) {
					if (areas.get(g).CityId.toString()
							.equals(citys.get(v).getCityCode().toString())) {
						if (areas.get(g).CityId.equals("100000")&&count2==0) {
							AreaModel areaModel1 = new AreaModel();
							areaModel1.setAreaCode("100000");
							areaModel1.setAreaName("全国");
							areaModel1.setCityId("100000");
							citys.get(v).getAreaList().add(areaModel1);
							count2++;
							continue;
						}else
						if (areas.get(g).CityId.equals("100000")&&count2>0) {
							continue;
						}
						
						citys.get(v).getAreaList().add(areas.get(g));
					}
				}
			}
		} catch (Exception e) {
			Logger.e("封装省市异常--------------->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when "settings" holds a non-empty phoneNumber_user, and copies that number
	 * into IApplication for the tab screen.
	 */
	private boolean validateState() {
		boolean exits = false;
		openSharedPreferences();
		if (settings != null) {
			String phoneNumber_user = 	settings.getString("phoneNumber_user","");
			if (phoneNumber_user != null && !phoneNumber_user.equals("")) {
				exits = true;
				iapplication.setUserPhoneNumber(phoneNumber_user);
			}
		}
		return exits;
	}
	
	/**
	 * Opens the bundled area database in the app's databases directory and copies the file in
	 * first if it is absent.
	 */
	public class DataManager {

		private SQLiteDatabase database;

		final int BUFFER_SIZE = 500000;

		final String DB_NAME = "MyDB.db"; // 数据库名称

		final String PACKAGE_NAME = getPackageName();

		/**
		 * With the usual /data data directory, this resolves to
		 * /data/data/<package>/databases/MyDB.db.
		 */
		final String DB_PATH = "/data"
				+ Environment.getDataDirectory().getAbsolutePath() + "/"
				+ PACKAGE_NAME + "/databases/" + DB_NAME;

		DataManager(Context context) {

		}

		public SQLiteDatabase openDatabase() throws IOException {
			File myDataPath = new File(DB_PATH);
			// The copy happens only when the file is missing; an existing file is opened as it is.
			if (!myDataPath.exists()) {
				DataBaseUtil dbUtils = new DataBaseUtil(WelcomePicActivity.this);
				dbUtils.copyDataBase(); // 数据库文件没创建时，拷贝数据库

			}
			// openOrCreateDatabase creates an empty file if the copy did not produce one. The
			// table queries then throw, and readAreasFromDataBase catches that.
			database = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
			return database;
		}

	}
	
	
	private void openSharedPreferences() {
		settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		// Forwards resume to JPush, paired with the onPause call below.
		super.onResume();
		/** 极光推送 **/
		JPushInterface.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		/** 极光推送 **/
		JPushInterface.onPause(this);
	}
	
}
