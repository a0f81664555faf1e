/*
 * Runs a three-page edit form for a vehicle and driver registration and submits it to a remote
 * service as one JSON request: vehicle details on page one, driver and route details on page two,
 * document photos on page three. When the launching intent carries a bill number, the saved record
 * is fetched first, and MyHandler passes the response to mAnalytical, which fills the fields,
 * radio flags, route slots and document thumbnails. Page changes go through validation methods
 * that gate currentPage. Area picks, photo picks and crops report back through shared fields
 * (areaFlag, currentIV, pathImage) that must be set before the matching picker or intent is
 * launched. After a successful submit, the form is copied into a local database and the activity
 * finishes with a result.
 */
package com.brilarix.app.tps.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.app.BaseActivity;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.bean.UserBeanEntity;
import com.brilarix.app.tps.constant.ConstantsParams;
import com.brilarix.app.tps.dao.PersonInfo;
import com.brilarix.app.tps.datebase.PersonManagerDao;
import com.brilarix.app.tps.util.AsynImageLoader;
import com.brilarix.app.tps.util.DateUtils;
import com.brilarix.app.tps.util.DialogUtil;
import com.brilarix.app.tps.util.ImageHandleUtil;
import com.brilarix.app.tps.util.CommonExtensionsKt;
import com.brilarix.app.tps.view.wheelView.AreaModel;
import com.brilarix.app.tps.view.wheelView.CityModel;
import com.brilarix.app.tps.view.wheelView.PickWheelAreaDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;

/**
 * Setup is split across the BaseActivity hook methods overridden below. The activity itself is the
 * click listener for the tabs, the bottom buttons, the list pickers and the photo dialog buttons,
 * so every one of those clicks is routed through the single onClick switch.
 */
public class EditUserInfoActivity extends BaseActivity {
	
	//车辆信息
	TextView tabCarInfo, tabDriverInfo, tabPaperInfo;//tab选项卡控件
	/**
	 * Bottom buttons follow the page. Page 1 shows Back and Next, page 2 shows Last and Next, and
	 * page 3 shows Last and Commit. Every page switch below sets all four visibilities together,
	 * so a new page must do the same.
	 */
	Button btnBack, btnLast, btnNext, btnCommit;//按钮
	/**
	 * Exactly one of the three content layouts is visible at a time, and it always matches
	 * currentPage. The tab selection states are kept in step with it.
	 */
	LinearLayout layoutInfo1, layoutInfo2, laylouInfo3;
	EditText edtCarPlateNumber, edtCarLoading, edtCarVolume, edtDriverName, edtIDCard;//车牌编号、车辆载重、车辆体积 
	/**
	 * These TextViews are filled by pickers rather than typed. Their displayed text is what
	 * validation reads and what commitData maps back to codes.
	 */
	TextView CarLength, txtCarWellType, txtOriginBelonging, txtCarBrand, txtTransportationScope, txtIntentionCity, txtPaperRegDate,attachedcontract;//车辆长度、箱型、产地归属、品牌车系[车牌]、运输范围、意向城市
	/**
	 * Each yes/no pair sits in one RadioGroup. The groups' listeners copy the checked button into
	 * the int flags isCarAgeUp2, isBuyInsured, isInstallGPS, istheaffiliated and isDriveAgeUp10.
	 */
	RadioButton rb_carage_issurpass2year_yes, rb_carage_issurpass2year_no;//车辆年龄是否超过2年
	RadioButton rb_isbuy_fullyinsured_yes, rb_isbuy_fullyinsured_no;//是否购买全保
	RadioButton rb_isinstallGPS_yes, rb_isinstallGPS_no;//是否已安装GPS
	RadioButton rb_theaffiliated_yes, rb_theaffiliated_no;//是否挂靠
	RadioButton rb_driveage_issurpass10year_yes, rb_driveage_issurpass10year_no;//驾龄是否超过10年
	RadioGroup rg2Year, rgInsured, rgGPS, affiliatedcar, rg10Year;
	//司机信息
	TextView birthPlaceTex;
	/**
	 * Visibility of this row and of scIntentionLine follows the transport scope. DialogUtil
	 * toggles both when a scope is picked, and mAnalytical toggles them when a saved record is
	 * loaded.
	 */
	RelativeLayout rlIntentionCity;//意向城市布局
	ScrollView scIntentionLine;//意向线路布局
	/**
	 * The five route slots pair by number with startCityCodeN and endCityCodeN. The TextViews hold
	 * the display names and the code fields hold what validation checks.
	 */
	TextView oStartCity1, oStartCity2, oStartCity3, oStartCity4, oStartCity5;
	TextView oEndCity1, oEndCity2, oEndCity3, oEndCity4, oEndCity5;
	
	//证件信息
	private ImageView iv01, iv02, iv03, iv04, iv05, iv06, iv07, iv08, iv09, iv10;
	private Button photo_album, take_photo, cancle;
	//配置文件
	private final static String PERSON_PHOTO_CUT = "IMGPERSONCARD";
	/**
	 * Request codes for the album and the camera. The crop step uses a separate local code, 3,
	 * declared in onActivityResult, so all three codes stay distinct.
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * Camera output name prefix. The picture for slot currentIV is written to this prefix plus
	 * currentIV plus ".png", and onActivityResult rebuilds the same path to find it.
	 */
	private static final String PHOTO_FILE_NAME = "IMG_TPSCARD";
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Holds 1, 2 or 3. previousstep and nextStep branch on it, so every method that changes the
	 * visible page also updates it.
	 */
	int currentPage = 1;//当前窗口页 1,2,3
	/**
	 * Markers for whether a required document slot has an image, either picked locally in onResume
	 * or already present on the server in showMyImage. complete() refuses to submit while a
	 * required state is still paperHaspicNo.
	 */
	int paperHaspicYes = 1;
	int paperHaspicNo = 0;
	/**
	 * Only required documents have a state field: ID card front and back, driver's licence front,
	 * vehicle licence front, operating permit front and insurance card, plus the affiliation
	 * contract when the vehicle is affiliated. The back sides of the licences and the permit are
	 * optional.
	 */
	int currentIdCardState1 = paperHaspicNo;
	int currentIdCardState2 = paperHaspicNo;
	int currentXSZstate1 = paperHaspicNo;
	int currentJSZstate1 = paperHaspicNo;
	int currentYYZstate1 = paperHaspicNo;
	int currentBXKstate1 = paperHaspicNo;
	int currentGKHTstate = paperHaspicNo;
	/**
	 * Display names and server codes are index-aligned. commitData sends strXiangXingCode[i] for
	 * the displayed strXiangXing[i], and mAnalytical maps a code back to its name, so the two
	 * arrays must keep the same order and length.
	 */
	String[] strXiangXing = {"集装箱", "厢式", "高栏", "中栏", "低栏", "平板", "开顶柜"};
	String[] strXiangXingCode = {"JZX", "XS", "GL", "ZL", "DL", "PB", "KDG"};
	/**
	 * The position in this array decides the useType sent by commitData: index 0 gives "1", index
	 * 1 gives "2", index 2 gives "3". The same positions choose which intention-city and route
	 * checks nextStep and certificateinformation apply.
	 */
	String[] strScope = {"同城运输", "城际运输", "全部"};
	/**
	 * The index is the producingArea value sent to the server: "0" for the first entry, "1" for
	 * the second. It also selects strBrand0 or strBrand1 in vehiclebrand.
	 */
	String[] strCDGS = {"国产", "进口"};
	String[] strBrand0 = {"江淮", "依维柯", "福田", "解放", "江铃", "金杯", "庆铃", "欧曼", "华俊", "金皖", "通华", "永旋", "中集", "五十铃", "东风", "其他"};
	String[] strBrand1 = {"日产尼桑", "沃尔沃", "斯堪尼亚", "奔驰", "雷诺", "日野", "丰田"};
	/**
	 * The two open-ended entries are not numbers. commitData sends "<4.2" as "4.19" and ">18" as
	 * "18.1", and mAnalytical maps those two values back to these labels.
	 */
	String[] strConductor = {"<4.2", "4.2", "6.5", "7.6", "9.6", "13.5", "16.5", "17.5", ">18"};
	private IApplication application;//引用全局变量application对象
	/**
	 * Hand-off between onActivityResult, which sets the path of a finished crop, and onResume,
	 * which attaches it to the slot chosen by currentIV and then clears it. Empty means nothing is
	 * waiting.
	 */
	private String pathImage = "";//图片本地存储位置
	/**
	 * Document slots. Slot currentIV is stored at index currentIV - 1. mIdPhoto turns every entry
	 * with a non-empty image URL into an upload attachment.
	 */
	List<imageModel> imageList = new ArrayList<imageModel>();//图片集合
	/**
	 * Which document slot (1 to 10) the photo flow is working on. It is set by the ImageView click
	 * listeners before showDialog, and it is read again when the camera, crop and onResume steps
	 * return.
	 */
	private int currentIV = 0;
	private String imageSavePath = "";
	private File tempFile;
	ProgressDialog  progressDialog = null;
	String vehicleId = "";
	String vehicleBrand = "";
	String billNumber = "";
	String intentionCitiyCode = "";
	/**
	 * Image settings read from ConstantsParams. The crop width and height are passed swapped for
	 * the portrait slots 9 and 10.
	 */
	private static int number_90 = ConstantsParams.number_90;//压缩图片的比例
	private static int cropImg_width = ConstantsParams.number_220;//截取图片的宽
	private static int cropImg_htight = ConstantsParams.number_150;//截取图片的高
	/**
	 * Created in init on the thread running init. It turns network callbacks into UI work by
	 * message code: 0 means a failure, 1 a submit reply, 2 a query reply.
	 */
	MyHandler handler;
	/**
	 * Written by the network callbacks just before they post to handler, and read by the handler
	 * for the toast text or JSON parsing. A later request overwrites it.
	 */
	private String msgs;
	private PersonManagerDao dao;
	private UserBeanEntity userBean;
	/**
	 * The address text built by the three-column area picker, or restored from the server's
	 * idaddress. It is validated as the ID card address and sent as Idaddress.
	 */
	String birthPlaceAddressValue = "";//身份证回显数据
	/**
	 * Reused across picks and rebuilt in showAreaPicker only when the requested column count
	 * differs from lastColnum.
	 */
	PickWheelAreaDialog dataPickWheelDialog;
	
	/**
	 * Area codes for the five route slots. Empty means the side was never picked; judgenull,
	 * judgenational and judgeformat inspect these codes rather than the displayed names.
	 */
	String startCityCode1 = "";
	String startCityCode2 = "";
	String startCityCode3 = "";
	String startCityCode4 = "";
	String startCityCode5 = "";
	String endCityCode1 = "";
	String endCityCode2 = "";
	String endCityCode3 = "";
	String endCityCode4 = "";
	String endCityCode5 = "";
	
	String birthPlaceCode = "";//籍贯选择的区县code
	
	/**
	 * Status string from the last query response. complete() blocks resubmission while it equals
	 * "1".
	 */
	String carStatus = "";
	/**
	 * The ints sent for the yes/no questions, so the radio flags go to the server as 1 or 0
	 * without conversion.
	 */
	int isYes = 1;//车龄是否大于2年等于是
	int isNo = 0;//数据上传数据保持一致
	/**
	 * The starting flags match the buttons that init checks by default: yes for car age,
	 * insurance, GPS and driving age, and no for affiliation.
	 */
	int isCarAgeUp2 = isYes;
	int isBuyInsured = isYes;
	int isInstallGPS = isYes;
	int istheaffiliated = isNo;
	int isDriveAgeUp10 = isYes;
	
	String driverTelNumber = "";
	
	/**
	 * Column counts for the area picker. Two columns end at city level for routes and the
	 * intention city; three columns reach district level for the birthplace.
	 */
	int colnum2 = 2;//使用二列联动
	int colnum3 = 3;//使用三列联动
	/**
	 * Column count used when dataPickWheelDialog was last built. Callers update it after
	 * showAreaPicker, so inside showAreaPicker it still holds the previous count.
	 */
	int lastColnum = 0;
	
	//地址选择区域标记：0意向城市，1-5起始地，11-15目的地，16籍贯
	private static final int areaCityCodeStartOne = 1;
	private static final int areaCityCodeStartTwo = 2;
	private static final int areaCityCodeStartThree = 3;
	private static final int areaCityCodeStartFour = 4;
	private static final int areaCityCodeStartFive = 5;
	private static final int areaCityCodeEndOne = 11;
	private static final int areaCityCodeEndTwo = 12;
	private static final int areaCityCodeEndThree = 13;
	private static final int areaCityCodeEndFour = 14;
	private static final int areaCityCodeEndFive = 15;
	private static final int areaCityBirthPlace = 16;
	private static final int areaCityCodesIntentCity = 0;
	/**
	 * Tells the picker callback which field receives the picked area. It is read when the user
	 * confirms, not when the dialog opens, so callers may set it before or after calling
	 * showAreaPicker.
	 */
	int areaFlag = areaCityCodesIntentCity;
	/**
	 * Result code handed back to the caller by setResult() after a successful submit.
	 */
	private int resultCode_202 = ConstantsParams.resultCode_202;
	
	
	@Override
	public void loadXml() {
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//输入法弹出时调整布局大小
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
		setContentView(R.layout.activity_edit_user_info);	
		application = (IApplication) getApplication();
		// Image loader used by showMyImage to fill the document ImageViews from server URLs.
		ail = new AsynImageLoader(this);//初始化异步加载图片类
	}
	
	AsynImageLoader ail;
	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// The driver's phone number from the intent is later sent as both phoneNumber and
		// exPhoneNumber.
		driverTelNumber = getIntent().getStringExtra("driverTel");
		billNumber = getIntent().getStringExtra("billNumber");
		// A non-empty bill number means an existing record is being edited, so its saved data is
		// fetched. With no bill number the form starts blank.
		if(billNumber!=null&&billNumber.length()>0){
			//请求服务器获取数据
			queryMyDataInfoFromServer();
		}
	}
	
	@Override
	public void init() {
		//车辆信息
		tabCarInfo = (TextView) findViewById(R.id.tab_edit_car_info);
		tabDriverInfo = (TextView) findViewById(R.id.tab_edit_driver_info);
		tabPaperInfo = (TextView) findViewById(R.id.tab_edit_paper_info);
		// Opens on the vehicle tab, matching currentPage = 1 and the first layout being the only
		// one shown.
		tabCarInfo.setSelected(true);
		tabDriverInfo.setSelected(false);
		tabPaperInfo.setSelected(false);
		//底部按钮
		btnBack = (Button)findViewById(R.id.btnBack);
		btnLast = (Button)findViewById(R.id.btnLast);
		btnNext = (Button)findViewById(R.id.btnNext);
		btnCommit = (Button)findViewById(R.id.btnCommit);
		//底部按钮初始状态：显示退出和下一步
		btnBack.setVisibility(View.VISIBLE);
		btnLast.setVisibility(View.GONE);
		btnNext.setVisibility(View.VISIBLE);
		btnCommit.setVisibility(View.GONE);
		//三个布局中内容
		layoutInfo1 = (LinearLayout)findViewById(R.id.ll_editInfo_1);
		layoutInfo2 = (LinearLayout)findViewById(R.id.ll_editInfo_2);
		laylouInfo3 = (LinearLayout)findViewById(R.id.ll_editInfo_3);
		//第一个布局显示，其余隐藏
		layoutInfo1.setVisibility(View.VISIBLE);
		layoutInfo2.setVisibility(View.GONE);
		laylouInfo3.setVisibility(View.GONE);
		//车况信息中的全部内容
		edtCarPlateNumber = (EditText)findViewById(R.id.carPlateNumber);
		CarLength = (TextView)findViewById(R.id.carLength);
		edtCarLoading = (EditText)findViewById(R.id.edtCarLoading);
		edtCarVolume = (EditText)findViewById(R.id.edtCarVolume);
		txtCarWellType = (TextView)findViewById(R.id.txtCarWellType);
		txtOriginBelonging = (TextView)findViewById(R.id.txtCarArea);
		txtCarBrand = (TextView)findViewById(R.id.txtCarBrand);
		attachedcontract = (TextView)findViewById(R.id.attached_contract);
		rg2Year = (RadioGroup)findViewById(R.id.radioGroup_car_2year);//2年以上两个选择按钮
		rgInsured = (RadioGroup)findViewById(R.id.radioGroup_car_insured);//是否保险两个按钮
		rgGPS = (RadioGroup)findViewById(R.id.radioGroup_car_GPS);//是否gps两个按钮
		affiliatedcar = (RadioGroup)findViewById(R.id.the_affiliated_car);
		rb_carage_issurpass2year_yes = (RadioButton)findViewById(R.id.rbt_carage_issurpass2year_yes);//年龄大于2年，是按钮
		// The default checks here match the initial int flags declared above, so a form submitted
		// untouched sends consistent values.
		rb_carage_issurpass2year_yes.setChecked(true);
		rb_carage_issurpass2year_no = (RadioButton) findViewById(R.id.rbt_carage_issurpass2year_no);//年龄大于2年，否按钮
		rb_isbuy_fullyinsured_yes = (RadioButton)findViewById(R.id.rbt_isbuy_fullyinsured_yes);//是否购买全保险，是按钮
		rb_isbuy_fullyinsured_yes.setChecked(true);
		rb_isbuy_fullyinsured_no = (RadioButton) findViewById(R.id.rbt_isbuy_fullyinsured_no);
		rb_isinstallGPS_yes = (RadioButton)findViewById(R.id.rbt_isinstallGPS_yes);
		rb_isinstallGPS_yes.setChecked(true);
		rb_isinstallGPS_no = (RadioButton) findViewById(R.id.rbt_isinstallGPS_no);//是否已安装GPS，否按钮
		rb_theaffiliated_yes = (RadioButton) findViewById(R.id.rbt_the_affiliated_yes);
		rb_theaffiliated_no = (RadioButton) findViewById(R.id.rbt_the_affiliated_no);
		rb_theaffiliated_no.setChecked(true);
		rg10Year = (RadioGroup) findViewById(R.id.radioGroup_driverAges_10year);
		rb_driveage_issurpass10year_yes = (RadioButton) findViewById(R.id.rbt_driveage_issurpass10year_yes);
		rb_driveage_issurpass10year_no = (RadioButton) findViewById(R.id.rbt_driveage_issurpass10year_no);
		rb_driveage_issurpass10year_no.setChecked(true);;
		
		edtDriverName = (EditText)findViewById(R.id.edtDriverName);
		edtIDCard = (EditText)findViewById(R.id.edtIDCard);
		birthPlaceTex = (TextView) findViewById(R.id.txtBirthplaceAddress);
		txtTransportationScope = (TextView)findViewById(R.id.txtTransportationScope);
		txtIntentionCity = (TextView)findViewById(R.id.txtIntentionCity);
		scIntentionLine = (ScrollView)findViewById(R.id.scIntentionLine);
		scIntentionLine.setVisibility(View.GONE);
		rlIntentionCity = (RelativeLayout) findViewById(R.id.rlIntentionCity);
		rlIntentionCity.setVisibility(View.GONE);
		oStartCity1 = (TextView)findViewById(R.id.oStarCity1);
		oStartCity2 = (TextView)findViewById(R.id.oStarCity2);
		oStartCity3 = (TextView)findViewById(R.id.oStarCity3);
		oStartCity4 = (TextView)findViewById(R.id.oStarCity4);
		oStartCity5 = (TextView)findViewById(R.id.oStarCity5);
		oEndCity1 = (TextView)findViewById(R.id.oEndCity1);
		oEndCity2 = (TextView)findViewById(R.id.oEndCity2);
		oEndCity3 = (TextView)findViewById(R.id.oEndCity3);
		oEndCity4 = (TextView)findViewById(R.id.oEndCity4);
		oEndCity5 = (TextView)findViewById(R.id.oEndCity5);

		
		txtPaperRegDate = (TextView)findViewById(R.id.txtPaperRegDate);
		
		iv01 = (ImageView) findViewById(R.id.iv_button01);
		iv02 = (ImageView) findViewById(R.id.iv_button02);
		iv03 = (ImageView) findViewById(R.id.iv_button03);
		iv04 = (ImageView) findViewById(R.id.iv_button04);
		iv05 = (ImageView) findViewById(R.id.iv_button05);
		iv06 = (ImageView) findViewById(R.id.iv_button06);
		iv07 = (ImageView) findViewById(R.id.iv_button07);
		iv08 = (ImageView) findViewById(R.id.iv_button08);
		iv09 = (ImageView) findViewById(R.id.iv_button09);
		iv10 = (ImageView) findViewById(R.id.iv_button10);
		// Creates the public DCIM directory and then the app subfolder one level at a time,
		// because mkdir only creates the last path element and fails when its parent is missing.
		File file_0 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
		if (!file_0.exists()) {file_0.mkdir();}
		File file_1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM.toString() + "/TPS_BRILARIX").toString());
		if (!file_1.exists()) {file_1.mkdir();}		
		//自定义图片保存路径
		imageSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM.toString() + "/TPS_BRILARIX").toString();
		
		//证件图片集合初始化
		imageList.clear();
		// Eleven empty slots are created, while slots 1 to 10 use indices 0 to 9. The last entry
		// keeps an empty URL, so mIdPhoto skips it.
		for (int i = 0; i < 11; i++) {
			imageModel iml = new imageModel();
			imageList.add(iml);
		}
		
		handler = new MyHandler();
		dao = new PersonManagerDao(this);
		userBean = new UserBeanEntity();
	}
	
	@Override
	public void setListener() {
		tabCarInfo.setOnClickListener(this);
		tabDriverInfo.setOnClickListener(this);
		tabPaperInfo.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnLast.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		CarLength.setOnClickListener(this);
		txtCarWellType.setOnClickListener(this);
		txtOriginBelonging.setOnClickListener(this);
		txtCarBrand.setOnClickListener(this);
		txtTransportationScope.setOnClickListener(this);
		txtIntentionCity.setOnClickListener(this);
		txtPaperRegDate.setOnClickListener(this);
		// Each group listener maps the checked id to isYes or isNo. The listeners also fire when
		// mAnalytical calls setChecked, which keeps the flags in step with loaded data.
		rg2Year.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb_carage_issurpass2year_yes.getId() == checkedId) {
					isCarAgeUp2 = isYes;
				}else {
					isCarAgeUp2 = isNo;
				}
			}
		});
		rgInsured.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb_isbuy_fullyinsured_yes.getId() == checkedId) {
					isBuyInsured = isYes;
				}else {
					isBuyInsured = isNo;
				}
			}
		});
		rgGPS.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb_isinstallGPS_yes.getId() == checkedId) {
					isInstallGPS = isYes;
				}else {
					isInstallGPS = isNo;
				}
			}
		});
		affiliatedcar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing affiliated reveals the contract label and its image slot, iv10, and
				// complete() then also requires that image. Choosing not affiliated hides both.
				if(rb_theaffiliated_yes.getId() == checkedId){
					istheaffiliated = isYes;
					attachedcontract.setVisibility(View.VISIBLE);
					iv10.setVisibility(View.VISIBLE);
				}else{
					istheaffiliated = isNo;
					attachedcontract.setVisibility(View.GONE);
					iv10.setVisibility(View.GONE);
				}
			}
		});
		rg10Year.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb_driveage_issurpass10year_yes.getId() == checkedId) {
					isDriveAgeUp10 = isYes;
				}else{
					isDriveAgeUp10 = isNo;
				}
			}
		});
		birthPlaceTex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard first, because the picker is a popup anchored at the bottom
				// of the screen. The three-column mode is used here so the callback also receives
				// a district code.
				hindSystemKeyBoard();
				areaFlag = areaCityBirthPlace;
				showAreaPicker(birthPlaceTex,colnum3);
				lastColnum = colnum3;
			}
		});
		oStartCity1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each route slot sets its own areaFlag value (1 to 5 for starts, 11 to 15 for
				// ends) so the shared picker callback writes into the matching TextView and code
				// field.
				areaFlag = areaCityCodeStartOne;
				showAreaPicker(oStartCity1, colnum2);
				lastColnum = colnum2;
			}
		});
		oStartCity2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				areaFlag = areaCityCodeStartTwo;
				showAreaPicker(oStartCity2, colnum2);
				lastColnum = colnum2;
			}
		});
		oStartCity3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				areaFlag = areaCityCodeStartThree;
				showAreaPicker(oStartCity3, colnum2);
				lastColnum = colnum2;
			}
		});
		oStartCity4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				areaFlag = areaCityCodeStartFour;
				showAreaPicker(oStartCity4, colnum2);
				lastColnum = colnum2;
			}
		});
		oStartCity5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				areaFlag = areaCityCodeStartFive;
				showAreaPicker(oStartCity5, colnum2);
				lastColnum = colnum2;
			}
		});
		
		
		oEndCity1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				areaFlag = areaCityCodeEndOne;
				showAreaPicker(oEndCity1, colnum2);
				lastColnum = colnum2;
			}
		});
		oEndCity2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				areaFlag = areaCityCodeEndTwo;
				showAreaPicker(oEndCity2, colnum2);
				lastColnum = colnum2;
			}
		});
		oEndCity3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				areaFlag = areaCityCodeEndThree;
				showAreaPicker(oEndCity3, colnum2);
				lastColnum = colnum2;
			}
		});
		oEndCity4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				areaFlag = areaCityCodeEndFour;
				showAreaPicker(oEndCity4, colnum2);
				lastColnum = colnum2;
			}
		});
		oEndCity5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				areaFlag = areaCityCodeEndFive;
				showAreaPicker(oEndCity5, colnum2);
				lastColnum = colnum2;
			}
		});
	
		//证件信息
		iv01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// currentIV must be set before the source dialog opens, because the camera file
				// name, the crop shape and the slot filled in onResume are all derived from it
				// later.
				currentIV = 1;//身份证正面
				showDialog();
			}
		});
		iv02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentIV = 2;//身份证反面
				showDialog();
			}
		});
		iv03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentIV = 3;//驾驶证正面
				showDialog();
			}
		});
		iv04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentIV = 4;//驾驶证反面
				showDialog();
			}
		});
		iv05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentIV = 5;//行驶证正面
				showDialog();
			}
		});
		iv06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentIV = 6;//行驶证反面
				showDialog();
			}
		});
		iv07.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentIV = 7;//营运证正面
				showDialog();
			}
		});
		iv08.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentIV = 8;//营运证反面
				showDialog();
			}
		});
		iv09.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentIV = 9;//保险卡
				showDialog();
			}
		});
		iv10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentIV = 10;//挂靠合同
				showDialog();
				}
		});
	}
	
	@Override
	public void setData() {}
	@Override
	public void setOther() {
	}
	/**
	 * Fetches the saved registration for billNumber. The request body is an envelope with a type
	 * and a requestEntity carrying the tokenid, the bill number and the phone number read from the
	 * settings preferences.
	 */
	private void queryMyDataInfoFromServer(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		JSONObject aMap = new JSONObject();
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		String tokenid = settings.getString("tokenid", null);
		String phoneNumber = settings.getString("phoneNumber_user", null);
		try {
			aMap.put("tokenid", tokenid);
			aMap.put("billNumber", billNumber);
			aMap.put("phoneNumber", phoneNumber);
			json.put("type", "MOBILE_QUERYFULLREGISTER_TPS");
			json.put("requestEntity", aMap);
			StringEntity entity2 = new StringEntity(json.toJSONString(), "UTF-8");
			params.setBodyEntity(entity2);
			params.setContentType("application/json; charset=UTF-8");
			// Thirty-second timeout. Failure posts code 0 for a toast; success stores the body in
			// msgs and posts code 2 so mAnalytical parses it on the handler's thread.
			http.configTimeout(30*1000);
			http.send(HttpRequest.HttpMethod.POST, "http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					msgs = msg;
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.d("httpResult", responseInfo.result.toString());
					msgs = responseInfo.result;
					handler.sendEmptyMessage(2);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// All field values are read and trimmed on every click, even for buttons that do not use
		// them, so navigation always validates what is currently on screen.
		String CarPlateNumber = edtCarPlateNumber.getText().toString().trim();
		String Conductor = CarLength.getText().toString().trim();
		String CarLoading = edtCarLoading.getText().toString().trim() ;
		String CarVolume = edtCarVolume.getText().toString().trim();
		String CarWellType = txtCarWellType.getText().toString().trim();
		String CarArea = txtOriginBelonging.getText().toString().trim();
		String CarBrand = txtCarBrand.getText().toString().trim();
		String DriverName = edtDriverName.getText().toString().trim();
		String IDCard = edtIDCard.getText().toString().trim();
		
		String TransportationScope = txtTransportationScope.getText().toString().trim();
		
		switch (v.getId()) {
		// Going back to the vehicle tab needs no validation, while the other two tabs validate
		// every earlier page first.
		case R.id.tab_edit_car_info://车辆信息
			layoutInfo1.setVisibility(View.VISIBLE);
			layoutInfo2.setVisibility(View.GONE);
			laylouInfo3.setVisibility(View.GONE);
			tabCarInfo.setSelected(true);
			tabDriverInfo.setSelected(false);
			tabPaperInfo.setSelected(false);
			btnBack.setVisibility(View.VISIBLE);
			btnLast.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
			btnCommit.setVisibility(View.GONE);
			currentPage = 1;
			break;
		case R.id.tab_edit_driver_info:
			driverinformation(CarPlateNumber, Conductor, CarLoading, CarVolume, CarWellType, CarArea, CarBrand);
			break;
		case R.id.tab_edit_paper_info://证件信息
			certificateinformation(CarPlateNumber, Conductor, CarLoading, CarVolume, CarWellType, CarArea, CarBrand, DriverName, IDCard, TransportationScope);
			break;
		case R.id.btnBack://退出
			showAlertDialog();
			break;
		case R.id.btnLast://上一步
			previousstep();
			break;
		case R.id.btnNext://下一步
			nextStep(CarPlateNumber, Conductor, CarLoading, CarVolume, CarWellType, CarArea, CarBrand, DriverName, IDCard, TransportationScope);
			break;
		case R.id.btnCommit://提交
			complete();
			break;
		case R.id.carLength:
			hindSystemKeyBoard();
			// DialogUtil receives the target TextView and writes the chosen list entry into it.
			DialogUtil.showDialogList(this, "请选择车长", strConductor, CarLength);
			break;
		case R.id.txtCarWellType://箱型
			hindSystemKeyBoard();
			DialogUtil.showDialogList(this, "请选择厢型", strXiangXing, txtCarWellType);
			break;
		case R.id.txtCarArea:
			hindSystemKeyBoard();	//选择产地归属
			DialogUtil.showDialogList(this, "产地归属", strCDGS, txtOriginBelonging);
			// Clearing the brand when origin changes forces a new choice from the brand list that
			// matches the new origin.
			txtCarBrand.setText("");//选择产地归属后车辆品牌清空提示选择
			break;
		case R.id.txtCarBrand://品牌车系
			hindSystemKeyBoard();
			vehiclebrand();
			break;
		case R.id.txtTransportationScope:
			hindSystemKeyBoard();
			// The two extra views are passed so that picking a scope can show or hide the
			// intention-city row and the route list.
			DialogUtil.showDialogList(this,"请选择运输范围", strScope, txtTransportationScope, rlIntentionCity, scIntentionLine);
			break;
		case R.id.txtIntentionCity:
			// areaFlag is set after the dialog is shown. This still works because the callback
			// reads areaFlag only when the user confirms a pick.
			showAreaPicker(txtIntentionCity, colnum2);
			lastColnum = colnum2;
			areaFlag = areaCityCodesIntentCity;
 			break;
		case R.id.txtPaperRegDate:
			DateUtils.setDate2(this,txtPaperRegDate); 
			break;
			//底部图片点击
		case R.id.button_photo_album://本地相册
			// The album result comes back with CHOOSE_PICTURE. dialog is the photo-source dialog
			// from showDialog, which is the only place these three buttons exist.
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
			dialog.cancel();
			break;
		case R.id.button_take_photo://拍照
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The output file is only requested when storage is available. onActivityResult checks
			// availability again before reading the same file path.
			if (ImageHandleUtil.checkSDCardAvailable()) {
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageSavePath, PHOTO_FILE_NAME + currentIV + ".png")));
			}
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			dialog.cancel();
			break;
		case R.id.button_cancle://取消
			dialog.cancel();
			break;
		default:
			break;
		}
	}
	/**
	 * 车辆信息
	 * @param carplatenumber
	 * @param carlength
	 * @param carloading
	 * @param carvolume
	 * @param carwelltype
	 * @param cararea
	 * @param carbrand
	 */
	private void driverinformation(String carplatenumber,String carlength,String carloading,String carvolume,String carwelltype,String cararea,String carbrand){
		// Opening the driver tab goes through the same vehicle checks as Next on page one, so tabs
		// cannot be used to skip validation.
		if(nextValidationCarinfo(carplatenumber, carlength, carloading, carvolume, carwelltype, cararea, carbrand)){
			layoutInfo1.setVisibility(View.GONE);//显示第二个布局
			layoutInfo2.setVisibility(View.VISIBLE);
			laylouInfo3.setVisibility(View.GONE);
			tabCarInfo.setSelected(false);
			tabDriverInfo.setSelected(true);
			tabPaperInfo.setSelected(false);
			btnBack.setVisibility(View.GONE);
			btnLast.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
			btnCommit.setVisibility(View.GONE);
			currentPage = 2;
		}
	}
	
	/*证件信息*/
	private void certificateinformation(String carplatenumber,String carlength,String carloading,String carvolume,String carwelltype,String cararea,String carbrand,String drivername,String idcard,String transportationscope){
		// Reaching the document tab requires vehicle checks, then driver checks, then
		// scope-specific checks, in that order, and stops at the first failure with a toast.
		if(nextValidationCarinfo(carplatenumber, carlength, carloading, carvolume, carwelltype, cararea, carbrand)){
			if(nextValidationDriverInfo(drivername, idcard, birthPlaceAddressValue,transportationscope)){
				String t = txtTransportationScope.getText().toString();
				// Scope index 0 needs a specific intention city, index 1 needs valid routes, and
				// index 2 needs both. If the scope text matches no entry, the page does not
				// change.
				if(t.equals(strScope[0])){
					if(intentionCitiyCode.equals("")){
						Toast.makeText(EditUserInfoActivity.this, "意向城市不能为空", Toast.LENGTH_LONG).show();
					}else if(intentionCitiyCode.equals("100000")){
						Toast.makeText(EditUserInfoActivity.this, "意向城市不能为全国，请具体到XX市。", Toast.LENGTH_LONG).show();
					}else{
						layoutInfo1.setVisibility(View.GONE);//显示第三个布局
						layoutInfo2.setVisibility(View.GONE);
						laylouInfo3.setVisibility(View.VISIBLE);
						tabCarInfo.setSelected(false);
						tabDriverInfo.setSelected(false);
						tabPaperInfo.setSelected(true);
						btnBack.setVisibility(View.GONE);
						btnLast.setVisibility(View.VISIBLE);
						btnNext.setVisibility(View.GONE);
						btnCommit.setVisibility(View.VISIBLE);
						currentPage = 3;
					}
				}else if(t.equals(strScope[1])){
					if(checkCityLine(startCityCode1, startCityCode2, startCityCode3, startCityCode4, startCityCode5, endCityCode1, endCityCode2, endCityCode3, endCityCode4, endCityCode5)){
						layoutInfo1.setVisibility(View.GONE);//显示第三个布局
						layoutInfo2.setVisibility(View.GONE);
						laylouInfo3.setVisibility(View.VISIBLE);
						tabCarInfo.setSelected(false);
						tabDriverInfo.setSelected(false);
						tabPaperInfo.setSelected(true);
						btnBack.setVisibility(View.GONE);
						btnLast.setVisibility(View.VISIBLE);
						btnNext.setVisibility(View.GONE);
						btnCommit.setVisibility(View.VISIBLE);
						currentPage = 3;
					}
				}else if(t.equals(strScope[2])){
					if(intentionCitiyCode.equals("")){
						Toast.makeText(EditUserInfoActivity.this, "意向城市不能为空", Toast.LENGTH_LONG).show();
					}else if(intentionCitiyCode.equals("100000")){
						Toast.makeText(EditUserInfoActivity.this, "意向城市不能为全国，请具体到XX市。", Toast.LENGTH_LONG).show();
					}else if(checkCityLine(startCityCode1, startCityCode2, startCityCode3, startCityCode4, startCityCode5, endCityCode1, endCityCode2, endCityCode3, endCityCode4, endCityCode5)){
						layoutInfo1.setVisibility(View.GONE);
						layoutInfo2.setVisibility(View.GONE);
						laylouInfo3.setVisibility(View.VISIBLE);
						tabCarInfo.setSelected(false);
						tabDriverInfo.setSelected(false);
						tabPaperInfo.setSelected(true);
						btnBack.setVisibility(View.GONE);
						btnLast.setVisibility(View.VISIBLE);
						btnNext.setVisibility(View.GONE);
						btnCommit.setVisibility(View.VISIBLE);
						currentPage = 3;
					}
				}
			}
		}
	}
	
	/**
	 * 上一步
	 */
	private void previousstep(){
		// Moves back one page without any validation. On page 1 nothing happens, because Back
		// there is a separate exit button.
		if (currentPage == 2) {
			layoutInfo1.setVisibility(View.VISIBLE);
			layoutInfo2.setVisibility(View.GONE);
			laylouInfo3.setVisibility(View.GONE);
			tabCarInfo.setSelected(true);
			tabDriverInfo.setSelected(false);
			tabPaperInfo.setSelected(false);
			btnBack.setVisibility(View.VISIBLE);
			btnLast.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
			btnCommit.setVisibility(View.GONE);
			currentPage = 1;
		}
		else if (currentPage == 3) {
			layoutInfo1.setVisibility(View.GONE);
			layoutInfo2.setVisibility(View.VISIBLE);
			laylouInfo3.setVisibility(View.GONE);
			tabCarInfo.setSelected(false);
			tabDriverInfo.setSelected(true);
			tabPaperInfo.setSelected(false);
			btnBack.setVisibility(View.GONE);
			btnLast.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
			btnCommit.setVisibility(View.GONE);
			currentPage = 2;
		}
	}	
	
	private void vehiclebrand(){
		// The brand list depends on the selected origin: the first origin opens strBrand0, the
		// second opens strBrand1, and with no origin chosen a toast asks for it first.
		if(txtOriginBelonging.getText().equals("")){
			Toast.makeText(EditUserInfoActivity.this, "请先选择车辆产地信息", Toast.LENGTH_LONG).show();
		}else if(txtOriginBelonging.getText().equals(strCDGS[0])){
			DialogUtil.showDialogList(this,"车辆品牌", strBrand0, txtCarBrand);
		}else if(txtOriginBelonging.getText().equals(strCDGS[1])){
			DialogUtil.showDialogList(this,"车辆品牌", strBrand1, txtCarBrand);
		}
	}
	
	/**
	 * 下一步
	 */
	private void nextStep(String carPlateNumber,String carLength,String carLoading,String carVolume,String carWellType,String carArea,String carBrand,
			String mDriverName,String mIDCard,String mTransportationScope){
		// Page 1 only needs the vehicle checks. Page 2 repeats the same scope logic as
		// certificateinformation before moving to page 3, so a change to one path must be mirrored
		// in the other.
		if (currentPage == 1) {
			if(nextValidationCarinfo(carPlateNumber, carLength, carLoading, carVolume, carWellType, carArea, carBrand)){
				//第一个布局隐藏
				layoutInfo1.setVisibility(View.GONE);
				layoutInfo2.setVisibility(View.VISIBLE);
				laylouInfo3.setVisibility(View.GONE);
				tabCarInfo.setSelected(false);
				tabDriverInfo.setSelected(true);
				tabPaperInfo.setSelected(false);
				btnBack.setVisibility(View.GONE);
				btnLast.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
				btnCommit.setVisibility(View.GONE);
				currentPage = 2;
			}
		}else if (currentPage == 2) {
			if(nextValidationDriverInfo(mDriverName, mIDCard, birthPlaceAddressValue,mTransportationScope)){
				String t = txtTransportationScope.getText().toString();
				if(t.equals(strScope[0])){
					if(intentionCitiyCode.equals("")){
						Toast.makeText(EditUserInfoActivity.this, "意向城市不能为空", Toast.LENGTH_LONG).show();
					}else if(intentionCitiyCode.equals("100000")){
						Toast.makeText(EditUserInfoActivity.this, "意向城市不能为全国，请具体到XX市。", Toast.LENGTH_LONG).show();
					}else{
						layoutInfo1.setVisibility(View.GONE);
						layoutInfo2.setVisibility(View.GONE);
						laylouInfo3.setVisibility(View.VISIBLE);
						tabCarInfo.setSelected(false);
						tabDriverInfo.setSelected(false);
						tabPaperInfo.setSelected(true);
						btnBack.setVisibility(View.GONE);
						btnLast.setVisibility(View.VISIBLE);
						btnNext.setVisibility(View.GONE);
						btnCommit.setVisibility(View.VISIBLE);
						currentPage = 3;
					}
				}else if(t.equals(strScope[1])){
					if(checkCityLine(startCityCode1, startCityCode2, startCityCode3, startCityCode4, startCityCode5, endCityCode1, endCityCode2, endCityCode3, endCityCode4, endCityCode5)){
						layoutInfo1.setVisibility(View.GONE);
						layoutInfo2.setVisibility(View.GONE);
						laylouInfo3.setVisibility(View.VISIBLE);
						tabCarInfo.setSelected(false);
						tabDriverInfo.setSelected(false);
						tabPaperInfo.setSelected(true);
						btnBack.setVisibility(View.GONE);
						btnLast.setVisibility(View.VISIBLE);
						btnNext.setVisibility(View.GONE);
						btnCommit.setVisibility(View.VISIBLE);
						currentPage = 3;
					}
				}else if(t.equals(strScope[2])){
					if(intentionCitiyCode.equals("")){
						Toast.makeText(EditUserInfoActivity.this, "意向城市不能为空", Toast.LENGTH_LONG).show();
					}else if(intentionCitiyCode.equals("100000")){
						Toast.makeText(EditUserInfoActivity.this, "意向城市不能为全国，请具体到XX市。", Toast.LENGTH_LONG).show();
					}else if(checkCityLine(startCityCode1, startCityCode2, startCityCode3, startCityCode4, startCityCode5, endCityCode1, endCityCode2, endCityCode3, endCityCode4, endCityCode5)){
						layoutInfo1.setVisibility(View.GONE);
						layoutInfo2.setVisibility(View.GONE);
						laylouInfo3.setVisibility(View.VISIBLE);
						tabCarInfo.setSelected(false);
						tabDriverInfo.setSelected(false);
						tabPaperInfo.setSelected(true);
						btnBack.setVisibility(View.GONE);
						btnLast.setVisibility(View.VISIBLE);
						btnNext.setVisibility(View.GONE);
						btnCommit.setVisibility(View.VISIBLE);
						currentPage = 3;
					}
				}
			}
		}
	}
	
	/**
	 * 最后一步，提交前校验
	 */
	private void complete(){
		// A record whose loaded status is "1" cannot be resubmitted. The status only comes from
		// the query response, so new registrations skip this check.
		if(carStatus.equals("1")){
			Toast.makeText(this, "该车辆当前状态为审核中，不能重复提交", Toast.LENGTH_LONG).show();
			return;
		}
		String PaperRegDate = txtPaperRegDate.getText().toString().trim();
		// The registration date is checked first. The document images are then checked in a fixed
		// order, and only the first missing one is reported.
		if(PaperRegDate != null && !PaperRegDate.equals("")){
			if(currentIdCardState1==paperHaspicNo){
				Toast.makeText(this, "身份证正面必须上传",Toast.LENGTH_LONG).show();
				return ;
			}else if(currentIdCardState2==paperHaspicNo){
				Toast.makeText(this, "身份证反面必须上传",Toast.LENGTH_LONG).show();
				return ;
			}else if(currentXSZstate1==paperHaspicNo){
				Toast.makeText(this, "行驶证正面必须上传",Toast.LENGTH_LONG).show();
				return ;
			}else if(currentJSZstate1==paperHaspicNo){
				Toast.makeText(this, "驾驶证正面必须上传",Toast.LENGTH_LONG).show();
				return ;
			}else if(currentYYZstate1==paperHaspicNo){
				Toast.makeText(this, "营运证正面必须上传",Toast.LENGTH_LONG).show();
				return ;
			}else if(currentBXKstate1==paperHaspicNo){
				Toast.makeText(this, "保险卡正面必须上传",Toast.LENGTH_LONG).show();
				return ;
			}else if(istheaffiliated == isYes){
				if(currentGKHTstate==paperHaspicNo){
					Toast.makeText(this, "挂靠车辆,挂靠合同必须上传",Toast.LENGTH_LONG).show();
					return;
			   }else{
				   showComfireDialog();//只弹出一次窗口
			   }
			}else{
				showComfireDialog();//只弹出一次窗口
			}
		}else{
			Toast.makeText(this, "行驶证注册日期不能为空!", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 隐藏键盘
	 */
	public void hindSystemKeyBoard() {
		// Any view's window token identifies the activity window, so the plate field's token hides
		// the keyboard whatever field has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtCarPlateNumber.getWindowToken(), 0);
	}
	
	
	/**
	 * Builds an attachment array the same way mIdPhoto does, but with an empty attachUrl. It wraps
	 * the array under "arr" and only logs it; nothing is returned or sent.
	 */
	public void getPicDate(){
		
		JSONObject json = new JSONObject();
		JSONArray attachList = new JSONArray();
		Log.i("httpRequest", "初始化，开始循环");
		for (int i = 0; i < imageList.size(); i++) {
			JSONObject attach = new JSONObject();
			Log.i("httpRequest", "准备获取对象");
			imageModel imm = imageList.get(i);
			Log.i("httpRequest", "获取对象");
			String itemPath = imm.getImageUrl().toString();
			Log.i("httpRequest", "获取对象的值\nitemPath=" + itemPath);
			if (!itemPath.equals("")) {
				Bitmap btm = BitmapFactory.decodeFile(imm.getImageUrl().toString());
				Log.i("httpRequest", "获取图片的URL地址");
				String base64Str = bitmapToBase64(btm);
				String picNameStr = imm.getImageName().toString();
				Log.i("httpRequest", "获取图片的文件名");
				attach.put("attachName", edtCarPlateNumber.getText().toString() + picNameStr + ".png");
				attach.put("attachStr", base64Str);
				attach.put("attach", "");
				attach.put("attachId", "");
				attach.put("attachSize", "");
				attach.put("attachUrl", "");
				attach.put("billId", "");
				attach.put("createDate", "");
				attach.put("createUser", "");
				attach.put("id", "");
				attach.put("logicState", "");
				attach.put("modifyDate", "");
				attach.put("modifyUser", "");
				attach.put("remark", "");
				attach.put("suffix", "");
				attachList.add(attach);
			}
			
		}
		
		json.put("arr", attachList);
		Log.i("json", json.toJSONString());
		
	}
	
	//联动对话框；三联，二联
	private void showAreaPicker(View view,int colnumber) {
	 	// The dialog is created on first use when province data has loaded, and rebuilt whenever
	 	// the requested column count differs from lastColnum. If province data is empty and no
	 	// dialog exists yet, a toast is shown instead.
	 	if(dataPickWheelDialog==null&&IApplication.provinces.size()>0 ){
 	 		dataPickWheelDialog = new PickWheelAreaDialog(this,IApplication.provinces,colnumber);
 	 	}else if(lastColnum!=colnumber){
 	 		dataPickWheelDialog = new PickWheelAreaDialog(this,IApplication.provinces,colnumber);
 	 	}
		if (dataPickWheelDialog != null) {
			// The listener is replaced on every show, so the callback always refers to the current
			// areaFlag target rather than to an earlier one.
			dataPickWheelDialog.setOnChangedListener(new PickWheelAreaDialog.OnChangedListenerinterface() {
						@Override
						public void onChanged(int pi, int ci,int ai) {
							// pi, ci and ai index the province, its city list and that city's
							// district list, so the same three indices give both the names and the
							// codes.
							String province = IApplication.provinces.get(pi).getProvinceName();//省份名称
							String  cityName = ((CityModel) IApplication.provinces.get(pi).getCityList().get(ci)).getCityName();//城市名称
							String  cityCode = ((CityModel) IApplication.provinces.get(pi).getCityList().get(ci)).getCityCode();//城市编码
							String  codes = ((AreaModel) ((CityModel) IApplication.provinces.get(pi).getCityList().get(ci)).getAreaList().get(ai)).getAreaCode();//区县编码
							String areaName = ((AreaModel) ((CityModel) IApplication.provinces.get(pi).getCityList().get(ci)).getAreaList().get(ai)).getAreaName();//区县名称
							
							// Short province names are lengthened to their full administrative
							// form for the address text; for example, a pick in 广西 produces
							// 广西壮族自治区.
							if (province.equals("上海")||province.equals("北京")||province.equals("重庆")||province.equals("天津")) {
								province = province+"市";
							}else if(province.equals("宁夏")){
								province = province+"回族自治区";
							}else if(province.equals("内蒙古")||province.equals("西藏")){
								province = province+"自治区";
							}else if(province.equals("新疆")){
								province = province+"维吾尔自治区";
							}else if(province.equals("广西")){
								province = province+"壮族自治区";
							}else if(province.equals("香港")||province.equals("澳门")){
								province = province+"特别行政区";
							}
							String sAddress = province + areaName;
							// When the district name ends in 区, the city name is also inserted
							// between the province and the district; otherwise the address is the
							// province followed by the district.
							if(areaName.substring(areaName.length()-1).equals("区")){
								 if (province.equals("上海")||province.equals("北京")||province.equals("重庆")||province.equals("天津")) {
									 sAddress = province  + areaName;
								  }else {
									 sAddress = province + cityName + areaName;
								   } 
							}
							// Routes and the intention city store the city name and city code.
							// Only the birthplace stores the district code and the full address
							// text.
							switch(areaFlag){
							    case areaCityCodesIntentCity:
							    	txtIntentionCity.setText(cityName);
							    	intentionCitiyCode = cityCode;
							    	break;
								case areaCityCodeStartOne:
									oStartCity1.setText(cityName);
									startCityCode1 = cityCode;
									break;
								case areaCityCodeStartTwo:
									oStartCity2.setText(cityName);
									startCityCode2 = cityCode;
									break;
								case areaCityCodeStartThree:
									oStartCity3.setText(cityName);
									startCityCode3 = cityCode;
									break;
								case areaCityCodeStartFour:
									oStartCity4.setText(cityName);
									startCityCode4 = cityCode;
									break;
								case areaCityCodeStartFive:
									oStartCity5.setText(cityName);
									startCityCode5 = cityCode;
									break;
								case areaCityCodeEndOne:
									oEndCity1.setText(cityName);
									endCityCode1 = cityCode;
									break;
								case areaCityCodeEndTwo:
									oEndCity2.setText(cityName);
									endCityCode2 = cityCode;
									break;
								case areaCityCodeEndThree:
									oEndCity3.setText(cityName);
									endCityCode3 = cityCode;
									break;
								case areaCityCodeEndFour:
									oEndCity4.setText(cityName);
									endCityCode4 = cityCode;
									break;
									case areaCityCodeEndFive:
									oEndCity5.setText(cityName);
									endCityCode5 = cityCode;
									break;
								case areaCityBirthPlace:
										birthPlaceCode = codes;
										birthPlaceTex.setText(sAddress);
										birthPlaceAddressValue = sAddress;
										break;
								}
							dataPickWheelDialog.dismiss();
						}});
			// Anchored at the bottom of the window; txtOriginBelonging only supplies a window
			// token for the popup.
			dataPickWheelDialog.showAtLocation(txtOriginBelonging, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
			 Toast.makeText(this, "省地址获取失败,您可以退出程序重新获取!", Toast.LENGTH_LONG).show();
		}
	 }
	
	//以下为证件信息照片粘贴代码
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after returning from the crop activity. A non-empty pathImage is decoded, put into
		// the slot chosen by currentIV and shown, then cleared so later resumes do nothing.
		if (!pathImage.equals("")) {
			Bitmap btmap = BitmapFactory.decodeFile(pathImage);	
			switch (currentIV) {
			case 1:
				// Slot n uses index n - 1 and a fixed image name. The name later forms part of the
				// attachment file name, and the挂靠合同 name is matched in mIdPhoto.
				imageModel im = imageList.get(0);
				im.setImageName("身份证正面");
				im.setImageStr("");
				im.setImageUrl(pathImage);
				imageList.set(0, im);
				iv01.setImageBitmap(btmap);
				currentIdCardState1 = paperHaspicYes;
				pathImage = "";
				break;
			case 2:
				imageModel im2 = imageList.get(1);
				im2.setImageName("身份证反面");
				im2.setImageStr("");
				im2.setImageUrl(pathImage);
				imageList.set(1, im2);
				iv02.setImageBitmap(btmap);
				currentIdCardState2 = paperHaspicYes;
				pathImage = "";
				break;
			case 3:
				imageModel im3 = imageList.get(2);
				im3.setImageName("驾驶证正面");
				im3.setImageStr("");
				im3.setImageUrl(pathImage);
				imageList.set(2, im3);
				iv03.setImageBitmap(btmap);
				currentJSZstate1 = paperHaspicYes;
				pathImage = "";
				break;
			case 4:
				imageModel im4 = imageList.get(3);
				im4.setImageName("驾驶证反面");
				im4.setImageStr("");
				im4.setImageUrl(pathImage);
				imageList.set(3, im4);
				iv04.setImageBitmap(btmap);
				// The back sides of the licences and the permit set no state flag, because
				// complete() does not require them.
				pathImage = "";
				break;
			case 5:
				imageModel im5 = imageList.get(4);
				im5.setImageName("行驶证正面");
				im5.setImageStr("");
				im5.setImageUrl(pathImage);
				imageList.set(4, im5);
				iv05.setImageBitmap(btmap);
				currentXSZstate1 = paperHaspicYes;
				pathImage = "";
				break;
			case 6:
				imageModel im6 = imageList.get(5);
				im6.setImageName("行驶证反面");
				im6.setImageStr("");
				im6.setImageUrl(pathImage);
				imageList.set(5, im6);
				iv06.setImageBitmap(btmap);
				pathImage = "";
				break;
			case 7:
				imageModel im7 = imageList.get(6);
				im7.setImageName("营运证正面");
				im7.setImageStr("");
				im7.setImageUrl(pathImage);
				imageList.set(6, im7);
				iv07.setImageBitmap(btmap);
				currentYYZstate1 = paperHaspicYes;
				pathImage = "";
				break;
			case 8:
				imageModel im8 = imageList.get(7);
				im8.setImageName("营运证反面");
				im8.setImageStr("");
				im8.setImageUrl(pathImage);
				imageList.set(7, im8);
				iv08.setImageBitmap(btmap);
				pathImage = "";
				break;
			case 9:
				imageModel im9 = imageList.get(8);
				im9.setImageName("保险卡正面");
				im9.setImageStr("");
				im9.setImageUrl(pathImage);
				imageList.set(8, im9);
				iv09.setImageBitmap(btmap);
				currentBXKstate1 = paperHaspicYes;
				pathImage = "";
				break;
			case 10:
				imageModel im10 = imageList.get(9);
				im10.setImageName("挂靠合同");
				im10.setImageStr("");
				im10.setImageUrl(pathImage);
				imageList.set(9, im10);
				iv10.setImageBitmap(btmap);
				currentGKHTstate = paperHaspicYes;
				pathImage = "";
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int PHOTO_REQUEST_CUT = 3;
		// Album picks must have a URI authority and answer a MediaStore query before cropping. The
		// query result is only used as a null check.
		if (requestCode == CHOOSE_PICTURE && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			if(!TextUtils.isEmpty(uri.getAuthority())){
				//查询选择图片
				Cursor cursor = getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (null == cursor) {
					return;
				}
				// Slots 1 to 8 are cropped to a 3:2 landscape frame and slots 9 and 10 to a 3:5
				// portrait frame, with the output width and height swapped to match.
				if((currentIV>0)&(currentIV<9)){
					cropImageLand(uri,cropImg_width,cropImg_htight,PHOTO_REQUEST_CUT);
				}else if((currentIV>=9)&(currentIV<=10)){
					cropImagePort(uri,cropImg_htight,cropImg_width,PHOTO_REQUEST_CUT);
				}
			}
		} else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			if (ImageHandleUtil.checkSDCardAvailable()) {
				// Rebuilds the same file name that the camera intent was told to write, using the
				// unchanged currentIV.
				tempFile = new File(imageSavePath, PHOTO_FILE_NAME + currentIV + ".png");
				if((currentIV>0)&(currentIV<9)){
					cropImageLand(Uri.fromFile(tempFile),cropImg_width,cropImg_htight,PHOTO_REQUEST_CUT);
				}else if((currentIV>=9)&(currentIV<=10)){
					cropImagePort(Uri.fromFile(tempFile),cropImg_htight,cropImg_width,PHOTO_REQUEST_CUT);
				}
			} else {
				//SD卡不可用时提示保存失败
				Toast.makeText(this, "保存图片失败！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
			// The crop intent asked for return-data, so the cropped bitmap comes back in the
			// "data" extra. It is saved under the crop prefix plus currentIV, and pathImage is set
			// for onResume.
			try {
				Bitmap photo = null;
				Log.i("test", "RESULT= " + resultCode);
				pathImage = "";
				photo = (Bitmap) data.getParcelableExtra("data");
				ImageHandleUtil.savePhotoToSDCard(photo, imageSavePath, PERSON_PHOTO_CUT + currentIV);
				pathImage = imageSavePath + "/" + PERSON_PHOTO_CUT + currentIV + ".png";
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any other request code or non-OK result, including a cancelled pick, camera or crop,
			// only shows a cancellation toast.
			Toast.makeText(this, "用户取消操作", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts the system crop action on the image with a fixed 3:2 frame and a fixed output size,
	 * and asks for a PNG returned inline in the result intent.
	 */
	public void cropImageLand(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);// 裁剪框比例
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", outputX);// 输出图片大小
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "PNG");// 返回格式
		intent.putExtra("noFaceDetection", true); // 不进行人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Portrait variant with a 3:5 frame and JPEG output. onActivityResult still saves the returned
	 * bitmap under a ".png" name.
	 */
	public void cropImagePort(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);// 裁剪框比例
		intent.putExtra("aspectY", 5);
		intent.putExtra("outputX", outputX);// 输出图片大小
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // 不进行人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * The photo-source dialog. onClick cancels it for any of its three buttons.
	 */
	private Dialog dialog;
	
	/**
	 * Builds a new bottom-anchored dialog each time. It wires the three source buttons to onClick,
	 * which launches the album or camera for the slot already stored in currentIV.
	 */
	@SuppressLint("InflateParams")
	private void showDialog() {
		//加载布局选择框
		View mView = getLayoutInflater().inflate(R.layout.photo_dialog, null);
		photo_album = (Button) mView.findViewById(R.id.button_photo_album);
		take_photo = (Button) mView.findViewById(R.id.button_take_photo);
		cancle = (Button) mView.findViewById(R.id.button_cancle);
		photo_album.setOnClickListener(this);
		take_photo.setOnClickListener(this);
		cancle.setOnClickListener(this);
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		dialog.setContentView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		Window mWindow = dialog.getWindow();
		mWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
		mLayoutParams.x = 0;// 设置对话框位置x坐标
		// Setting y to the screen height pushes the full-width dialog to the bottom edge.
		mLayoutParams.y = getWindowManager().getDefaultDisplay().getHeight();//设置对话框的位置和size的值
		mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(mLayoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();//显示包含布局的对话框
	}
	
	/**
	 * One document slot: the display name, used in the attachment file name, and the local file
	 * path. The path doubles as the has-image test in mIdPhoto and getPicDate.
	 */
	class imageModel {
		private String imageName = "";
		private String imageUrl = "";
		private String imageStr = "";
		
		public String getImageName() {
			return imageName;
		}

		public void setImageName(String imageName) {
			this.imageName = imageName;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageStr() {
			return imageStr;
		}

		public void setImageStr(String imageStr) {
			this.imageStr = imageStr;
		}

		@Override
		public String toString() {
			return "imageModel [imageName=" + imageName + ", imageUrl="
					+ imageUrl + ", imageStr=" + imageStr + "]";
		}
	}
	
	/**
	 * Compresses the bitmap to PNG in memory and returns it as Base64 text. PNG is lossless, so
	 * the quality argument has no effect. A null bitmap or any exception yields "".
	 */
	public String bitmapToBase64(Bitmap bitmap) {  
        String result = "";  
        ByteArrayOutputStream bos = null;  
        try {  
          if (bitmap != null) {  
			  bos = new ByteArrayOutputStream();  
			//将bitmap放入字节数组流中

			 //将bitmap压缩成PNG编码
			  bitmap.compress(Bitmap.CompressFormat.PNG, number_90, bos);//除100获取所选取压缩比例
			  // Flushing and closing a ByteArrayOutputStream does not discard its buffer, so
			  // toByteArray still returns the full image.
			  bos.flush();//将bos流缓存在内存中的数据全部输出，清空缓存
			  bos.close();//关闭bos流
			  byte[] bitTemp = bos.toByteArray();
			  
			//将字节数组流转换成字符串处理
			  result = Base64.encodeToString(bitTemp, Base64.DEFAULT);  
			  }  
        }  catch (Exception e) {  
          e.printStackTrace();  
        } finally {  
          if (bos != null) {  
            try {  
              bos.close();  
            } catch (IOException e) {  
              e.printStackTrace();  
            }  
          }  
        }  
        return result;  
    } 
	/**
	 * base64字符串转化成图片
	 * @param base64String
	 * @return
	 */
	public static Bitmap base64ToBitmap(String base64String) {  
	       // Reverse of bitmapToBase64. BitmapFactory returns null when the bytes are not a
	       // decodable image.
	       byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);//转换为字节数组  
	      //生成图片  
	       Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);  
	       return bitmap;  
	   }  
	
	/*---------------------------------------上传数据---------------------------*/
		
		public void commitData(){
			// Assembles the full registration from the current form state and posts it. Success
			// posts code 1 to the handler and failure posts code 0, and any exception while
			// building also posts 0, so the progress dialog opened by showComfireDialog is always
			// dismissed.
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			
			JSONObject obj = new JSONObject();
			
			
			try {
				JSONObject aMap = new JSONObject();//请求的数据
				JSONArray cityArr = new JSONArray();//空车来往城市
				// The intention city is sent as a one-element line list whose start fields carry
				// the city, while the destination fields stay empty.
				JSONObject lineCity = new JSONObject();//车辆登记城市
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				String tokenid = settings.getString("tokenid", null);
				aMap.put("tokenid", tokenid);
				JSONArray lineArr = intentionLine();//获取 "运输范围"中的数据
				
				lineCity.put("startRegionCode", intentionCitiyCode);
				lineCity.put("startRegionName", txtIntentionCity.getText().toString());
				lineCity.put("createDate", "");
				lineCity.put("createUser","");
				lineCity.put("description", "");
				lineCity.put("destRegionCode","");
				lineCity.put("destRegionName","");
				lineCity.put("driverId","");
				lineCity.put("driverNo","");
				lineCity.put("id","");
				lineCity.put("lineType","");
				lineCity.put("logicState","");
				lineCity.put("modifyDate", "");
				lineCity.put("modifyUser", "");
				lineCity.put("vehicleId", vehicleId);
				lineCity.put("vehicleTeamId", "");
				cityArr.add(lineCity);
				
				//车辆基本信息
				aMap.put("phoneNumber", driverTelNumber);
				aMap.put("driverId", "");
				aMap.put("driverNo", "");
				aMap.put("exPhoneNumber", driverTelNumber);
				aMap.put("vehicleId", vehicleId);
				aMap.put("effectdate", "");
				//车辆详细信息,提交时注意处理4.2和>18 4.19,18.1 处理
				aMap.put("vehicleNo", edtCarPlateNumber.getText().toString());//车牌字符串
				String carlength;
				// Example: a displayed "<4.2" is sent as "4.19" and ">18" as "18.1"; any other
				// entry, such as "9.6", is sent unchanged.
				if(CarLength.getText().toString().equals("<4.2")){
					carlength = "4.19";
				}else if(CarLength.getText().toString().equals(">18")){
					carlength = "18.1";
				}else{
					carlength = CarLength.getText().toString();
				}
				aMap.put("vehicleLength", carlength);//载原长度字符串
				aMap.put("deadLoad", edtCarLoading.getText().toString());//承载重量字符串
				aMap.put("selfVolume", edtCarVolume.getText().toString());//车辆体积字符串
				aMap.put("isovertwo", isCarAgeUp2);
				aMap.put("isallrisks", isBuyInsured);//是否保险
				aMap.put("isalreadyGPS", isInstallGPS);
				aMap.put("isattached", istheaffiliated);
				aMap.put("Idaddress", birthPlaceAddressValue);
				aMap.put("isoverten", isDriveAgeUp10);//1超过10年，否为0
				
				
				String cxx = txtCarWellType.getText().toString();
				// Looks up the displayed box type in strXiangXing and sends the code at the same
				// index. If nothing matches, no model key is added.
				for (int i = 0; i < strXiangXing.length; i++) {
					if (cxx.equals(strXiangXing[i])) {
						aMap.put("model", strXiangXingCode[i]);
					}
				}
				String tob = txtOriginBelonging.getText().toString();
				if (tob.equals(strCDGS[0])) {
					aMap.put("producingArea", "0");
				} else if (tob.equals(strCDGS[1])) {
					aMap.put("producingArea", "1");
				}
				//车辆品牌
				aMap.put("vehicleBrand",txtCarBrand.getText().toString());
				
				aMap.put("driverName", edtDriverName.getText().toString());//编辑页面提交司机
				aMap.put("driverNo", edtIDCard.getText().toString());
				
				String useTyP = txtTransportationScope.getText().toString();
				aMap.put("createDate", "");
				aMap.put("createUser", "");
				aMap.put("id", "");
				aMap.put("logicState", "");
				aMap.put("modifyDate", "");
				aMap.put("modifyUser", "");
				aMap.put("billNumber", billNumber);

				// useType is the scope's position plus one. routeList and lineCity are sent in all
				// three cases, so the server receives the route array even for same-city
				// transport.
				if(useTyP.equals(strScope[0])){
					aMap.put("useType", "1");
					aMap.put("routeList", lineArr);
					aMap.put("lineCity", cityArr);
				}else if(useTyP.equals(strScope[1])){
					aMap.put("useType", "2");
					aMap.put("routeList", lineArr);
					aMap.put("lineCity", cityArr);
				}else if(useTyP.equals(strScope[2])){
					aMap.put("useType", "3");
					aMap.put("routeList", lineArr);
					aMap.put("lineCity", cityArr);
				}
				
				// The picked registration date gets a midnight time appended, forming the certdate
				// string.
				String regDate = (txtPaperRegDate.getText().toString() + " 00:00:00");
				aMap.put("certdate", regDate);
				
				// mIdPhoto only encodes images picked in this session. Images shown from the
				// server have no local path in imageList and are not re-sent.
				aMap.put("attachList", mIdPhoto());
				obj.put("type", "MOBILE_FULLREGISTER_TPS");
				obj.put("requestEntity", aMap);
				StringEntity ste = new StringEntity(obj.toJSONString(), "UTF-8");
				params.setBodyEntity(ste);
				params.setContentType("application/json; charset=UTF-8");
			
				http.configTimeout(30*1000);
				http.send(HttpRequest.HttpMethod.POST, "http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage", params, new RequestCallBack<String>() {
					 @Override
		                public void onFailure(HttpException arg0, String msg) {	
						 
						 msgs = msg;
						 handler.sendEmptyMessage(0);
					 }

					 @Override
		                public void onSuccess(ResponseInfo<String> responseInfo) {
						 msgs = responseInfo.result.toString();
						 Log.e("result", responseInfo.result.toString());
						 handler.sendEmptyMessage(1);
					 }
				});
			} catch (Exception e) {
				handler.sendEmptyMessage(0);
			}
		}
		
		/**
		 * Builds one route object for each slot whose start and end texts are both longer than two
		 * characters, so an empty or unpicked slot is left out. Each object carries the stored
		 * codes, the displayed names and the current vehicleId.
		 */
		private JSONArray intentionLine(){
			JSONObject route1 = new JSONObject();
			JSONObject route2 = new JSONObject();
			JSONObject route3 = new JSONObject();
			JSONObject route4 = new JSONObject();
			JSONObject route5 = new JSONObject();
			JSONArray lineArr = new JSONArray();
			
				if (oStartCity1.getText().length() > 2 && oEndCity1.getText().length() > 2) {
					route1.put("startRegionCode", startCityCode1);
					route1.put("startRegionName", oStartCity1.getText().toString());
					route1.put("destRegionCode", endCityCode1);
					route1.put("destRegionName", oEndCity1.getText().toString());
					route1.put("id", "");
					route1.put("driverNo", "");
					route1.put("logicState", "");
					route1.put("createUser", "");
					route1.put("modifyUser", "");
					route1.put("createDate", "");
					route1.put("modifyDate", "");
					route1.put("driverId", "");
					route1.put("description", "");
					route1.put("vehicleId", vehicleId);
					route1.put("vehicleTeamId", "");
					route1.put("lineType", "");
					lineArr.add(route1);
				}
				
				if (oStartCity2.getText().length() > 2 && oEndCity2.getText().length() > 2) {
					route2.put("startRegionCode", startCityCode2);
					route2.put("startRegionName", oStartCity2.getText().toString());
					route2.put("destRegionCode", endCityCode2);
					route2.put("destRegionName", oEndCity2.getText().toString());
					route2.put("id", "");
					route2.put("driverNo", "");
					route2.put("logicState", "");
					route2.put("createUser", "");
					route2.put("modifyUser", "");
					route2.put("createDate", "");
					route2.put("modifyDate", "");
					route2.put("driverId", "");
					route2.put("description", "");
					route2.put("vehicleId", vehicleId);
					route2.put("vehicleTeamId", "");
					route2.put("lineType", "");
					lineArr.add(route2);
				}
				
				if (oStartCity3.getText().length() > 2 && oEndCity3.getText().length() > 2) {
					route3.put("startRegionCode", startCityCode3);
					route3.put("startRegionName", oStartCity3.getText().toString());
					route3.put("destRegionCode", endCityCode3);
					route3.put("destRegionName", oEndCity3.getText().toString());
					route3.put("id", "");
					route3.put("driverNo", "");
					route3.put("logicState", "");
					route3.put("createUser", "");
					route3.put("modifyUser", "");
					route3.put("createDate", "");
					route3.put("modifyDate", "");
					route3.put("driverId", "");
					route3.put("description", "");
					route3.put("vehicleId", vehicleId);
					route3.put("vehicleTeamId", "");
					route3.put("lineType", "");
					lineArr.add(route3);
				}
				
				if (oStartCity4.getText().length() > 2 && oEndCity4.getText().length() > 2) {
					route4.put("startRegionCode", startCityCode4);
					route4.put("startRegionName", oStartCity4.getText().toString());
					route4.put("destRegionCode", endCityCode4);
					route4.put("destRegionName", oEndCity4.getText().toString());
					route4.put("id", "");
					route4.put("driverNo", "");
					route4.put("logicState", "");
					route4.put("createUser","");
					route4.put("modifyUser", "");
					route4.put("createDate", "");
					route4.put("modifyDate", "");
					route4.put("driverId", "");
					route4.put("description", "");
					route4.put("vehicleId", vehicleId);
					route4.put("vehicleTeamId", "");
					route4.put("lineType", "");
					lineArr.add(route4);
					
				}
				
				if (oStartCity5.getText().length() > 2 && oEndCity5.getText().length() > 2) {
					route5.put("startRegionCode", startCityCode5);
					route5.put("startRegionName", oStartCity5.getText().toString());
					route5.put("destRegionCode", endCityCode5);
					route5.put("destRegionName", oEndCity5.getText().toString());
					route5.put("id", "");
					route5.put("driverNo", "");
					route5.put("logicState", "");
					route5.put("createUser", "");
					route5.put("modifyUser", "");
					route5.put("createDate", "");
					route5.put("modifyDate", "");
					route5.put("driverId", "");
					route5.put("description", "");
					route5.put("vehicleId", vehicleId);
					route5.put("vehicleTeamId", "");
					route5.put("lineType", "");
					lineArr.add(route5);
					
				}
			return lineArr;
		}
		
		/**
		 * 上传图片
		 * @return
		 */
		private JSONArray mIdPhoto(){
			// For each slot with a local file, decodes it, Base64-encodes it and names it after
			// the typed plate number plus the slot name. When the vehicle is not affiliated, the
			// contract slot's content is left out.
			JSONArray attachList = new JSONArray();//图片集合
			for (int i = 0; i < imageList.size(); i++) {
				JSONObject attach = new JSONObject();
				imageModel imm = imageList.get(i);//获取对象
				if(!imm.getImageUrl().toString().equals("")){
					if(istheaffiliated==isNo){	
					if(!imm.getImageName().toString().equals("挂靠合同")){
					    Bitmap btm = BitmapFactory.decodeFile(imm.getImageUrl().toString());
					    String base64Str = bitmapToBase64(btm);
					    String picNameStr = imm.getImageName().toString();
					    //需注意，attachName需要传的是车辆登记里面填写的车牌号码
					    attach.put("attachName", edtCarPlateNumber.getText().toString() + picNameStr + ".png");
					    attach.put("attachStr", base64Str);
					    attach.put("attach", "");
					    attach.put("attachId", "");
					    attach.put("attachSize", "");
					    attach.put("attachUrl", imm.getImageUrl().toString());
					    attach.put("billId", "");
					    attach.put("createDate", "");
					    attach.put("createUser", "");
					    attach.put("id", "");
					    attach.put("logicState", "");
					    attach.put("modifyDate", "");
					    attach.put("modifyUser", "");
					    attach.put("remark", "");
					    attach.put("suffix", "");
					    }
						}else{
							Bitmap btm = BitmapFactory.decodeFile(imm.getImageUrl().toString());
						    String base64Str = bitmapToBase64(btm);
						    String picNameStr = imm.getImageName().toString();
						    //需注意，attachName需要传的是车辆登记里面填写的车牌号码
						    attach.put("attachName", edtCarPlateNumber.getText().toString() + picNameStr + ".png");
						    attach.put("attachStr", base64Str);
						    attach.put("attach", "");
						    attach.put("attachId", "");
						    attach.put("attachSize", "");
						    attach.put("attachUrl", imm.getImageUrl().toString());
						    attach.put("billId", "");
						    attach.put("createDate", "");
						    attach.put("createUser", "");
						    attach.put("id", "");
						    attach.put("logicState", "");
						    attach.put("modifyDate", "");
						    attach.put("modifyUser", "");
						    attach.put("remark", "");
						    attach.put("suffix", "");
						}
				// Runs for every slot with a file path, so the attachment object is appended
				// whichever branch above filled it.
				attachList.add(attach);
				}
			}
			return attachList;
		}
		/**
		 * Parses the query reply held in msgs. On success, the first responseEntity element fills
		 * every page of the form. On failure, a token error goes to the login screen and anything
		 * else shows a toast.
		 */
		private void mAnalytical() {
			try {
				org.json.JSONObject json2 = new org.json.JSONObject(msgs);
				Log.i("fullregist", json2.toString());
				boolean status = json2.getBoolean("resultFlag");
				if (status) {
					org.json.JSONArray arr = json2.getJSONArray("responseEntity");
					org.json.JSONObject resonseJson = arr.getJSONObject(0);
					// vehicleId and carStatus are kept for the later submit: vehicleId is echoed
					// in every route and line object, and carStatus gates complete().
					vehicleId = resonseJson.optString("vehicleId");
					carStatus = resonseJson.optString("status").toString();
					intentionCitiyCode = resonseJson.optString("startRegionCode").toString();

					edtCarPlateNumber.setText(resonseJson.optString("vehicleNo"));
					String carlength = resonseJson.optString("vehicleLength");
					// Reverse of the length mapping in commitData: "4.19" shows as "<4.2" and
					// "18.1" as ">18".
					if(carlength.equals("4.19")){
						CarLength.setText("<4.2");
					}else if(carlength.equals("18.1")){
						CarLength.setText(">18");
					}else{
						CarLength.setText(carlength);
					}
					edtCarLoading.setText(resonseJson.optString("deadLoad"));//车辆载重
					edtCarVolume.setText(resonseJson.optString("selfVolume"));
					String model = resonseJson.optString("model");
					for (int i = 0; i < strXiangXingCode.length; i++) {
						if (model.equals(strXiangXingCode[i])) {
							txtCarWellType.setText(strXiangXing[i]);
						}
					}
					
					// Unlike the optString calls, getString throws when the key is missing. The
					// catch below then skips all remaining fields, routes and images.
					String pca = resonseJson.getString("producingArea");
					if (pca.equals("0")) {
						txtOriginBelonging.setText(strCDGS[0]);
					} else if (pca.equals("1")) {
						txtOriginBelonging.setText(strCDGS[1]);
					}
					vehicleBrand = resonseJson.optString("vehicleBrand");
					txtCarBrand.setText(vehicleBrand);
					edtDriverName.setText(resonseJson.optString("driverName"));//司机姓名
					edtIDCard.setText(resonseJson.optString("driverNo"));//身份证
					birthPlaceAddressValue = resonseJson.optString("idaddress");
					birthPlaceTex.setText(birthPlaceAddressValue);
					
					int iGPS = resonseJson.optInt("isalreadyGPS");
					int iInsured = resonseJson.optInt("isallrisks");
					int iAgeUp2 = resonseJson.optInt("isovertwo");
					int iDriveAge10 = resonseJson.optInt("isoverten");
					int theaffiliated = resonseJson.optInt("isattached");
					// setChecked fires the group listeners registered in setListener, so the int
					// flags and the contract views are updated along with the buttons.
					if(theaffiliated == isYes){
						rb_theaffiliated_yes.setChecked(true);
						rb_theaffiliated_no.setChecked(false);
					}else{
						rb_theaffiliated_yes.setChecked(false);
						rb_theaffiliated_no.setChecked(true);
					}
					if (iGPS == isYes) {
						rb_isinstallGPS_yes.setChecked(true);
						rb_isinstallGPS_no.setChecked(false);
					} else {
						rb_isinstallGPS_yes.setChecked(false);
						rb_isinstallGPS_no.setChecked(true);
					}
					if (iInsured == isYes) {
						rb_isbuy_fullyinsured_yes.setChecked(true);
						rb_isbuy_fullyinsured_no.setChecked(false);
					} else {
						rb_isbuy_fullyinsured_yes.setChecked(false);
						rb_isbuy_fullyinsured_no.setChecked(true);
					}
					if (iAgeUp2 == isYes) {
						rb_carage_issurpass2year_yes.setChecked(true);
						rb_carage_issurpass2year_no.setChecked(false);
					} else {
						rb_carage_issurpass2year_yes.setChecked(false);
						rb_carage_issurpass2year_no.setChecked(true);
					}
					if(iDriveAge10 == isYes){
						rb_driveage_issurpass10year_yes.setChecked(true);
						rb_driveage_issurpass10year_no.setChecked(false);
					}else{
						rb_driveage_issurpass10year_yes.setChecked(false);
						rb_driveage_issurpass10year_no.setChecked(true);
					}
					// Restores the scope label from useType "1", "2" or "3" and shows the matching
					// intention-city and route views. Any other value leaves the scope empty.
					String useTp = resonseJson.optString("useType");
					if(useTp.equals("1")){
						txtTransportationScope.setText(strScope[0]);
						rlIntentionCity.setVisibility(View.VISIBLE);
						scIntentionLine.setVisibility(View.GONE);
					}else if(useTp.equals("2")){
						txtTransportationScope.setText(strScope[1]);
						rlIntentionCity.setVisibility(View.GONE);
						scIntentionLine.setVisibility(View.VISIBLE);
					}else if(useTp.equals("3")){
						txtTransportationScope.setText(strScope[2]);
						rlIntentionCity.setVisibility(View.VISIBLE);
						scIntentionLine.setVisibility(View.VISIBLE);
					}else{
						txtTransportationScope.setText("");
					}
					//意向城市，num>=1条时只解析第一条，否则不解析
					if(resonseJson.getJSONArray("lineCity").length()>=1){
					// Only the first lineCity entry is used. Its name goes through splitRoute, so
					// only the part after "->" is displayed.
					org.json.JSONArray cityarr = resonseJson.getJSONArray("lineCity");
						org.json.JSONObject lineCity = cityarr.getJSONObject(0);
						String cityStr = lineCity.optString("startRegionName");
						intentionCitiyCode = lineCity.optString("startRegionCode");
						txtIntentionCity.setText(splitRoute(cityStr));
					}
					
					// Only the first five routes fit the five slots; later entries are read but
					// ignored.
					org.json.JSONArray routearr = resonseJson.getJSONArray("routeList");
					for (int i = 0; i < routearr.length(); i++) {
						org.json.JSONObject route = routearr.getJSONObject(i);
						if (i == 0) {
							startCityCode1 = route.optString("startRegionCode");
							endCityCode1 = route.optString("destRegionCode");
							
							oStartCity1.setText(splitRoute(route.optString("startRegionName")));
							oEndCity1.setText(splitRoute(route.optString("destRegionName")));
							
						}else if (i == 1) {
							startCityCode2 = route.optString("startRegionCode");
							endCityCode2 = route.optString("destRegionCode");
							oStartCity2.setText(splitRoute(route.optString("startRegionName")));
							oEndCity2.setText(splitRoute(route.optString("destRegionName")));
						}else if (i == 2) {
							startCityCode3 = route.optString("startRegionCode");
							endCityCode3 = route.optString("destRegionCode");
							oStartCity3.setText(splitRoute(route.optString("startRegionName")));
							oEndCity3.setText(splitRoute(route.optString("destRegionName")));
						}else if (i == 3) {
							startCityCode4 = route.optString("startRegionCode");
							endCityCode4 = route.optString("destRegionCode");

							oStartCity4.setText(splitRoute(route.optString("startRegionName")));
							oEndCity4.setText(splitRoute(route.optString("destRegionName")));
						}else if (i == 4) {
							startCityCode5 = route.optString("startRegionCode");
							endCityCode5 = route.optString("destRegionCode");
							oStartCity5.setText(splitRoute(route.optString("startRegionName")));
							oEndCity5.setText(splitRoute(route.optString("destRegionName")));
						}
					}
					// The date part is everything before the first space of createDate; it fills
					// the registration date field.
					String dateStr = resonseJson.getString("createDate");
					txtPaperRegDate.setText(dateStr.split(" ")[0]);
					showMyImage(resonseJson);//显示异步图片
				} else {
					// The string "MOBILE_TOKENIDISNULL" means the token is gone. Preferences are
					// cleared and the login screen replaces this one.
					String failureReason = json2.getString("failureReason").toString();
					if (failureReason.equals("MOBILE_TOKENIDISNULL")) {//tokenid失效退出到登录界面
						removePrenfrence();
						Intent close = new Intent();
						close.setAction("cn.abel.action.broadcast");
						close.putExtra("action","已注销");
						Intent intent2 = new Intent(this, LoginActivity.class);
						startActivity(intent2);
						finish();

					} else {
						Toast.makeText(this, "请求数据失败!", Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Loads each server attachment into the ImageView chosen by its remark tag and marks
		 * required slots as present, so complete() accepts them without a new upload. An empty
		 * list only shows a toast.
		 */
		public void showMyImage(org.json.JSONObject json) {
			try {
				org.json.JSONArray attrArr = json.getJSONArray("attachList");
				if (attrArr.length() > 0) {
					for (int i = 0; i < attrArr.length(); i++) {
						org.json.JSONObject attr = attrArr.getJSONObject(i);
						String remark = attr.optString("remark");
						String url = attr.optString("attachUrl");
						if (remark.equals("sfzz")) {
							ail.loadDrawableFromNet(iv01, url);
							currentIdCardState1 = paperHaspicYes;
						}

						if (remark.equals("sfzf")) {
							ail.loadDrawableFromNet(iv02, url);
							currentIdCardState2 = paperHaspicYes;
						}
						if (remark.equals("jszz")) {
							ail.loadDrawableFromNet(iv03, url);
							currentJSZstate1 = paperHaspicYes;
						}
						if (remark.equals("jszf")) {
							ail.loadDrawableFromNet(iv04, url);
						}
						if (remark.equals("xszz")) {
							ail.loadDrawableFromNet(iv05, url);
							currentXSZstate1 = paperHaspicYes;
						}
						if (remark.equals("xszf")) {
							ail.loadDrawableFromNet(iv06, url);
						}
						if (remark.equals("yyzz")) {
							ail.loadDrawableFromNet(iv07, url);
							currentYYZstate1 = paperHaspicYes;
						}
						if(remark.equals("yyzf")){
							ail.loadDrawableFromNet(iv08, url);
						}
						if (remark.equals("bxz")) {
							ail.loadDrawableFromNet(iv09, url);
							currentBXKstate1 = paperHaspicYes;
						}
						if(remark.equals("gkht")){
							ail.loadDrawableFromNet(iv10, url);
							currentGKHTstate = paperHaspicYes;
						}
					}
				} else {
					Toast.makeText(this, "没有查询到图片", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Returns the part after the first "->" in a region name. For example, "A->B" gives "B",
		 * while null, empty text or text without an arrow gives "".
		 */
		public String splitRoute(String jsonString){
			String result = "";
			if(jsonString == null){
				result = "";
			}else if(jsonString.equals("")||jsonString.length()<1){
				result="";
			}else{
				if(jsonString.indexOf("->")!=-1){
					String[] ss = jsonString.split("->");
					result = ss[1];
				}else{
					result = "";
				}
			}
			return result;
		}	
		/**
		 * Shows driver name, ID number and plate for a last check. Confirming opens a
		 * non-cancelable progress dialog, which MyHandler dismisses when commitData's reply
		 * arrives.
		 */
		public void showComfireDialog(){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("信息确认");
			builder.setMessage("司机姓名："+edtDriverName.getText().toString()+"\n身份证号："+edtIDCard.getText().toString()+"\n车牌号码："+edtCarPlateNumber.getText().toString());
			builder.setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog = new ProgressDialog(EditUserInfoActivity.this);  
				    progressDialog.setMessage("正在提交，请稍后...");  
				    progressDialog.setCancelable(false);
				    progressDialog.show();
				    commitData();
				}
			});
			builder.setNegativeButton("继续修改", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		/**
		 * 提交结果提示
		 * @param state
		 * @param msg
		 */
		public void showAlertDialog(String state,String msg){
			// On "success", confirming returns the result to the caller and finishes. Otherwise
			// the server's failure text is shown and the user stays on the form.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			if(state.equals("success")){
				builder.setMessage("恭喜您，信息提交成功\n请耐心等待审核！");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						setResult();
						finish();
					}
				});
			}else{
				builder.setMessage(msg);
				builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						paramDialogInterface.dismiss();
						btnCommit.setEnabled(true);//标记为true后，此按钮可以被用户再次点击提交
					}
				});
			}
			builder.show();
		}
		/**
		 * 车辆信息页面，点击下一步按钮的时候数据不能为空
		 * @param carPlateNumber
		 * @param carLength
		 * @param carLoading
		 * @param carVolume
		 * @param carWellType
		 * @param carArea
		 * @param carBrand
		 */
		private boolean nextValidationCarinfo(String carPlateNumber,String carLength,String carLoading,String carVolume,String carWellType,String carArea,String carBrand){
			// Checks the seven vehicle values in form order and reports only the first empty one.
			// The result is false on any failure and true only when all are filled.
			boolean z = true;
			if(carPlateNumber != null && !carPlateNumber.equals("")){
				if(carLength != null && !carLength.equals("")){
					if(carLoading != null && !carLoading.equals("")){
						if(carVolume != null && !carVolume.equals("")){
							if(carWellType != null && !carWellType.equals("")){
								if(carArea != null && !carArea.equals("")){
									if(carBrand == null || carBrand.equals("")){
										Toast.makeText(EditUserInfoActivity.this, "车辆品牌不能为空!", Toast.LENGTH_LONG).show();
										return false;
									}
								}else{
									Toast.makeText(EditUserInfoActivity.this, "产地归属不能为空!", Toast.LENGTH_LONG).show();
									return false;
								}
							}else{
								Toast.makeText(EditUserInfoActivity.this, "车辆箱型不能为空!", Toast.LENGTH_LONG).show();
								return false;
							}
						}else{
							Toast.makeText(EditUserInfoActivity.this, "车辆体积不能为空!", Toast.LENGTH_LONG).show();
							return false;
						}
					}else{
						Toast.makeText(EditUserInfoActivity.this, "承载重量不能为空!", Toast.LENGTH_LONG).show();
						return false;
					}
				}else{
					Toast.makeText(EditUserInfoActivity.this, "车辆长度不能为空!", Toast.LENGTH_LONG).show();
					return false;
				}
			}else{
				Toast.makeText(EditUserInfoActivity.this, "车牌号码不能为空!", Toast.LENGTH_LONG).show();
				return false;
			}
			return z;
		}
		
		/**
		 * 司机信息页面，信息不能为空,司机姓名、身份证号码、身份证地址、运输范围
		 * @param driverName
		 * @param mIDCard
		 * @param birthPlace
		 * @param transportationScope
		 * @return
		 */
		private boolean nextValidationDriverInfo(String driverName,String mIDCard,String birthPlace,String transportationScope){
			// Checks driver name, ID number, ID format via isIdCard, ID address and transport
			// scope in that order, showing one toast for the first failure. The result is true
			// only if all pass.
			boolean z = false;
			if(driverName != null && !driverName.equals("")){
				if(mIDCard != null && !mIDCard.equals("")){
					if(!CommonExtensionsKt.isIdCard(mIDCard)){
						Toast.makeText(EditUserInfoActivity.this, "身份证格式不正确!", Toast.LENGTH_LONG).show();
					}else{
						if(birthPlace!=null&&!birthPlace.equals("")){
										if(transportationScope !=null && !transportationScope.equals("")){ 
											z = true;
										}else{
											Toast.makeText(EditUserInfoActivity.this, "运输范围不能为空!", Toast.LENGTH_LONG).show();
										}
						}else{
							Toast.makeText(EditUserInfoActivity.this, "身份证地址不能为空!", Toast.LENGTH_LONG).show();
						}
					}
				}else{
					Toast.makeText(EditUserInfoActivity.this, "身份证不能为空!", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(EditUserInfoActivity.this, "司机姓名不能为空!", Toast.LENGTH_LONG).show();
			}
			return z;
		}

		/**
		 * 意向线路校验：至少一条，起止地不能都为全国，起止地需成对填写
		 */
		private boolean checkCityLine(String scc1,String scc2,String scc3,String scc4,String scc5,String ecc1,String ecc2,String ecc3,String ecc4,String ecc5){
			// Rejects an all-empty route set, then any slot whose start and end are both the code
			// "100000", then any slot with only one side filled. Checks run from slot 1 to 5 and
			// stop at the first problem.
			boolean z = false;
			if(judgenull(scc1, scc2, scc3, scc4, scc5, ecc1, ecc2, ecc3, ecc4, ecc5)){
				Toast.makeText(EditUserInfoActivity.this, "意向线路请至少选择一条...", Toast.LENGTH_LONG).show();
			}else if(judgenational(scc1, ecc1)){
				Toast.makeText(EditUserInfoActivity.this, "起始地和终到地不能都为全国\n请重新选择具体城市...", Toast.LENGTH_LONG).show();
			}else if(judgenational(scc2, ecc2)){
				Toast.makeText(EditUserInfoActivity.this, "起始地和终到地不能都为全国\n请重新选择具体城市...", Toast.LENGTH_LONG).show();
			}else if(judgenational(scc3, ecc3)){
				Toast.makeText(EditUserInfoActivity.this, "起始地和终到地不能都为全国\n请重新选择具体城市...", Toast.LENGTH_LONG).show();
			}else if(judgenational(scc4, ecc4)){
				Toast.makeText(EditUserInfoActivity.this, "起始地和终到地不能都为全国\n请重新选择具体城市...", Toast.LENGTH_LONG).show();
			}else if(judgenational(scc5, ecc5)){
				Toast.makeText(EditUserInfoActivity.this, "起始地和终到地不能都为全国\n请重新选择具体城市...", Toast.LENGTH_LONG).show();
			}else if(judgeformat(scc1, ecc1)){
				Toast.makeText(EditUserInfoActivity.this, "意向线路1线路格式不正确", Toast.LENGTH_LONG).show();
			}else if(judgeformat(scc2, ecc2)){
				Toast.makeText(EditUserInfoActivity.this, "意向线路2线路格式不正确", Toast.LENGTH_LONG).show();
			}else if(judgeformat(scc3, ecc3)){
				Toast.makeText(EditUserInfoActivity.this, "意向线路3线路格式不正确", Toast.LENGTH_LONG).show();
			}else if(judgeformat(scc4, ecc4)){
				Toast.makeText(EditUserInfoActivity.this, "意向线路4线路格式不正确", Toast.LENGTH_LONG).show();
			}else if(judgeformat(scc5, ecc5)){
				Toast.makeText(EditUserInfoActivity.this, "意向线路5线路格式不正确", Toast.LENGTH_LONG).show();
			}else{
				z = true;
			}
			return z;
		}

		//全部线路都未选择
		private Boolean judgenull(String scc1,String scc2,String scc3,String scc4,String scc5,String ecc1,String ecc2,String ecc3,String ecc4,String ecc5){
			// True only when all ten codes are empty, meaning no route side was picked at all.
			boolean bool;
			if(scc1.equals("") && scc2.equals("") && scc3.equals("") && scc4.equals("") && scc5.equals("")
					&& ecc1.equals("") && ecc2.equals("") && ecc3.equals("") && ecc4.equals("") && ecc5.equals("")){
				bool = true;
			}else{
				bool = false;
			}
			return bool;
		}

		//起始地和终到地都为全国
		private Boolean judgenational(String scc,String ecc){
			boolean bool;
			// True when the start code is "100000" and the end code is identical. Only one side
			// being "100000" is allowed.
			if(scc.equals("100000") && scc.equals(ecc)){
				bool = true;
			}else{
				bool = false;
			}
			return bool;
		}

		//起始地和终到地只填了其中一个
		private Boolean judgeformat(String scc,String ecc){
			boolean bool;
			// True when exactly one side has a code longer than one character. For example, an
			// empty start with a six-digit end gives true; two empty sides give false.
			if(scc.length() <= 1 && ecc.length() > 1 || ecc.length() <= 1 && scc.length() > 1){
				bool = true;
			}else{
				bool = false;
			}
			return bool;
		}

		/**
		 * Overrides dispatchMessage, so every message lands here. All three cases first dismiss
		 * the progress dialog if one was opened.
		 */
		@SuppressLint("HandlerLeak")
		class MyHandler extends Handler {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 0://请求服务器数据失败
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					// Shows the failure text from the network callback, or stays generic when a
					// build exception posted code 0.
					Toast.makeText(EditUserInfoActivity.this, "服务器连接失败，请重试！\n" + msgs, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					try {
						Log.e("Log------------------------------msgs", msgs);
						org.json.JSONObject json = new org.json.JSONObject(msgs);
						boolean status = json.getBoolean("resultFlag");
						if (status) {
							org.json.JSONArray arr = json.getJSONArray("responseEntity");
							org.json.JSONObject result = arr.getJSONObject(0);
							// The bill number returned by the submit replaces the current one
							// before loadLocaldata stores it.
							billNumber = result.getString("billNumber");
							loadLocaldata();//同步到本地数据库
							showAlertDialog("success",billNumber);
						} else {
							String failureReason = json.getString("failureReason").toString();
							if(failureReason.equals("MOBILE_TOKENIDISNULL")){
								removePrenfrence();
								Intent close = new Intent();
								close.setAction("cn.abel.action.broadcast");
								close.putExtra("action","已注销");
								//切换到登录界面
								Intent intent2 = new Intent(EditUserInfoActivity.this, LoginActivity.class);
								startActivity(intent2);
								finish();
							}else{
								showAlertDialog("failure",failureReason);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					// Code 2 is only posted by queryMyDataInfoFromServer, so mAnalytical always
					// parses a query reply.
					mAnalytical();
					break;
				}
			}
		}
		 
		 /**
		  * 退出编辑当前页面
		  */
		public void showAlertDialog(){
			// Exit confirmation used by the Back button and the hardware back key; confirming
			// finishes without setting a result.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("确定要退出当前编辑页面吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					paramDialogInterface.dismiss();
				}
			});
			builder.show();
		}
		 
		/**
		 * Returns the plate, weight, volume, length and box type as shown on screen, with
		 * resultCode_202, so the caller can update its display.
		 */
		public void setResult(){
			Intent intent_result = new Intent();
			intent_result.putExtra("AuditState", "审核中");
			intent_result.putExtra("vehicleNo", edtCarPlateNumber.getText().toString());
			intent_result.putExtra("vehicleWeight", edtCarLoading.getText().toString());
			intent_result.putExtra("vehicleVolume", edtCarVolume.getText().toString());
			intent_result.putExtra("vehicleLength", CarLength.getText().toString());
			intent_result.putExtra("vehicleType", txtCarWellType.getText().toString());
			setResult(resultCode_202, intent_result);
			finish();
		}
		 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key opens the exit confirmation instead of closing the screen; returning
			// true reports the key as handled.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showAlertDialog();
			}
			return true;
		}
		 
		 /**
		  * 数据同步本地数据库
		  */
		 public void loadLocaldata(){
				// Copies the submitted form into userBean using the displayed text. Blank fields
				// become null through judgevalue, and an empty bill number is stored as null.
				userBean.setPhoneNumber(application.getUserPhoneNumber());//获取手机号，注意手机号传参(标示为本地库中哪个手机号的数据)
				userBean.setVehicleNo(judgevalue(edtCarPlateNumber));//车牌字符串
				userBean.setVehicleLength(judgevalue(CarLength));
				userBean.setVehicleWeight(judgevalue(edtCarLoading));
				userBean.setVehicleVolume(judgevalue(edtCarVolume));
				userBean.setVehicleModel(judgevalue(txtCarWellType));
				userBean.setProducingArea(judgevalue(txtOriginBelonging));
				userBean.setCarBrand(judgevalue(txtCarBrand ));
				userBean.setDriverName(judgevalue(edtDriverName));//司机姓名
				userBean.setDriverNo(judgevalue(edtIDCard));//身份证
				userBean.setUsesType(judgevalue(txtTransportationScope));//运输范围
				//城市
				userBean.setLineCity0(judgevalue(txtIntentionCity));
				//线路
				userBean.setStartCity1(judgevalue(oStartCity1));
				userBean.setStartCity2(judgevalue(oStartCity2));
				userBean.setStartCity3(judgevalue(oStartCity3));
				userBean.setStartCity4(judgevalue(oStartCity4));
				userBean.setStartCity5(judgevalue(oStartCity5));
				userBean.setEndCity1(judgevalue(oEndCity1));
				userBean.setEndCity2(judgevalue(oEndCity2));
				userBean.setEndCity3(judgevalue(oEndCity3));
				userBean.setEndCity4(judgevalue(oEndCity4));
				userBean.setEndCity5(judgevalue(oEndCity5));
				
				userBean.setRegDate(judgevalue(txtPaperRegDate));
				userBean.setBillNumber(billNumber.equals("")?null:billNumber);//为空时存null
				userBean.setIsAgreen("2");
			 
			 // Existing personal rows are deleted before the insert, so the table ends up holding
			 // just this record, which PersonInfo then also receives.
			 dao.deleteAllPersonalInfo();
			 dao.insertPersonDate2Table(userBean);
			 PersonInfo pi = new PersonInfo(this);
				pi.updatePersonInfo(userBean);
		}
			
		/**
		 * Returns null when the text is blank after trimming; otherwise it returns the untrimmed
		 * text.
		 */
		private String judgevalue(TextView text){
				String value = null;
				if (text.getText().toString().trim().equals("")) {
					value = null;
				}else{
					value = text.getText().toString();
				}
				return value;
			}
		 
}
