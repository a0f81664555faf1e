/*
 * Runs the login screen. Saved accounts from LoginCtrl pre-fill the phone and password fields and
 * a pick list, and the login button checks the input, encrypts both values and sends a request
 * whose callbacks come back to this activity. On success it stores the credentials, login time and
 * returned config, posts a sticky event, clears the MainTabFragment cache and moves to
 * Main2Activity. Register and forget-password flows hand values back through RegisterCtrl's static
 * fields. The list and password-visibility states live in the rotation angles of their icons,
 * which step by 180 degrees and are read modulo 360.
 */
package com.brilarix.app.tps.view.activity

import android.content.Intent
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import com.brilarix.common.utils.Logger
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.LoginReq
import com.brilarix.app.tps.util.AndroidDevUtil
import com.brilarix.app.tps.common.util.PhoneNumberCipher
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.control.IconTextView
import com.brilarix.app.tps.controller.LoginCtrl
import com.brilarix.app.tps.controller.RegisterCtrl
import com.brilarix.app.tps.http.returns.UserResult
import com.brilarix.app.tps.model.Configuration
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.receiver.JPushMsgReceiver
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.isMobile
import com.brilarix.app.tps.util.setEditTextValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.adapter.UserNameAdapter
import com.brilarix.app.tps.view.customview.DebounceClickListener
import com.brilarix.app.tps.view.customview.KeyboardHeightProvider
import com.brilarix.app.tps.view.fragment.MainTabFragment
import com.lidroid.xutils.exception.HttpException
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity(), GsonRequest.GsonCallBack<UserResult> {
    /**
     * Filled once in loadSavedUsers and then handed to the adapter as the same instance, so any
     * change has to be made in place on this list.
     */
    private var userNames: MutableList<String> = mutableListOf()

    private val loginCtrl: LoginCtrl = LoginCtrl()
    /**
     * Read once when the activity is constructed, from index 1 of the screen size; both the list
     * sizing and the keyboard scroll compare against it.
     */
    private val screenHeight = UiUtils.getScreenSize()[1]

    /**
     * Both request codes only pick the branch in onActivityResult.
     */
    private val requestCodeConfig = 11
    private val requestCodeRegister = 22
    override fun initViews() {
        loadSavedUsers()

        initClickListeners()

        val versionText = "当前版本:V${AndroidDevUtil.getVersionNumber(this)}";
        findViewById<TextView>(R.id.tvVersion).text = versionText
    }

    private fun initClickListeners() {
        findViewById<IconTextView>(R.id.tvSelectUserName).setOnClickListener {
            updateUserNameDropdown()
        }

        findViewById<IconTextView>(R.id.tvSeePwd).setOnClickListener {
            togglePasswordVisibility()
        }

        findViewById<IconTextView>(R.id.tvClearPwd).setOnClickListener {
            findViewById<EditText>(R.id.etPwd).setText("")
        }

        if (Configuration.debug) {
            findViewById<ImageView>(R.id.ivLogo).setOnClickListener {
                startActivityForResult(Intent(this, ConfigHostActivity::class.java), requestCodeConfig)
            }
        }

        findViewById<Button>(R.id.btnForgetPwd).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            // RegisterCtrl.selectedType is static state, so it is set before the activity starts.
            RegisterCtrl.selectedType = RegisterCtrl.RegisterType.FORGET
            startActivityForResult(intent, requestCodeRegister)
        }

        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            RegisterCtrl.selectedType = RegisterCtrl.RegisterType.REGISTER
            startActivityForResult(intent, requestCodeRegister)
        }

        findViewById<Button>(R.id.btnLogin).setOnClickListener(DebounceClickListener { attemptLogin() })

        initFocusListeners()

        initKeyboardListener()

        // Tapping a field that already has focus fires no focus change, so the click handler runs
        // the same list refresh as the focus listeners.
        findViewById<EditText>(R.id.etUserName).setOnClickListener { refreshDropdownIfClosed() }

        findViewById<EditText>(R.id.etPwd).setOnClickListener { refreshDropdownIfClosed() }
    }

    private fun initFocusListeners() {
        // Only gaining focus recolors, turning this field's icon and underline blue1 and the other
        // field's gray, so losing focus leaves the colors as they were.
        findViewById<EditText>(R.id.etUserName).setOnFocusChangeListener { _, hasFocus ->
            when {
                hasFocus -> {
                    findViewById<IconTextView>(R.id.tvPwdIcon).setTextColor(UiUtils.getColor(R.color.gray_1))
                    findViewById<View>(R.id.vBottomLinePassword).setBackgroundColor(UiUtils.getColor(R.color.gray_3))
                    findViewById<IconTextView>(R.id.tvUserNameIcon).setTextColor(UiUtils.getColor(R.color.blue1))
                    findViewById<View>(R.id.vBottomLinePhone).setBackgroundColor(UiUtils.getColor(R.color.blue1))
                    refreshDropdownIfClosed()
                }
            }
        }

        findViewById<EditText>(R.id.etPwd).setOnFocusChangeListener { _, hasFocus ->
            when {
                hasFocus -> {
                    findViewById<IconTextView>(R.id.tvUserNameIcon).setTextColor(UiUtils.getColor(R.color.gray_1))
                    findViewById<View>(R.id.vBottomLinePhone).setBackgroundColor(UiUtils.getColor(R.color.gray_3))
                    findViewById<IconTextView>(R.id.tvPwdIcon).setTextColor(UiUtils.getColor(R.color.blue1))
                    findViewById<View>(R.id.vBottomLinePassword).setBackgroundColor(UiUtils.getColor(R.color.blue1))
                    refreshDropdownIfClosed()
                }
            }
        }
    }

    private fun initKeyboardListener() {
        // Only an opening keyboard scrolls. The scroll is posted so it runs after the next layout
        // pass, with y = container top + keyboardHeight − screenHeight − tvVersion top −
        // llRegister top, each top being index 1 of getViewLocation.
        KeyboardHeightProvider(this).setOnKeyboardListener { isOpen, keyboardHeight ->
            if (isOpen) {
                findViewById<ScrollView>(R.id.svContainer).post {
                    findViewById<ScrollView>(R.id.svContainer).smoothScrollTo(
                        0,
                        UiUtils.getViewLocation(findViewById<ScrollView>(R.id.svContainer))[1] +
                                keyboardHeight - screenHeight -
                                UiUtils.getViewLocation(findViewById<TextView>(R.id.tvVersion))[1] -
                                UiUtils.getViewLocation(findViewById<LinearLayout>(R.id.llRegister))[1]
                    )
                }
            }
        }
    }

    /**
     * Acts only when the arrow angle is a multiple of 360; the flip in updateUserNameDropdown then
     * makes it 180 mod 360, which takes the GONE branch, so repeated calls leave the list hidden.
     */
    private fun refreshDropdownIfClosed() {
        if (isDropdownCollapsed()) {
            updateUserNameDropdown()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is not checked, so each branch runs however the started activity ended.
        when (requestCode) {
            requestCodeConfig -> {
                Configuration.checkBuildType()
            }

            requestCodeRegister -> {
                // 注册页面的反馈
                val userName = RegisterCtrl.userName
                // The static user name is cleared after use, so a later return from
                // RegisterActivity does not apply it again; the password is cleared whether or not
                // it was blank.
                if (!userName.isBlank()) {
                    findViewById<EditText>(R.id.etUserName).setEditTextValue(userName)
                    RegisterCtrl.userName = ""
                }
                val pwd = RegisterCtrl.pwd
                if (!pwd.isBlank()) {
                    findViewById<EditText>(R.id.etPwd).setEditTextValue(pwd)
                }
                RegisterCtrl.pwd = ""
            }
        }
    }

    private fun updateUserNameDropdown() {
        val selectUserNameIcon = findViewById<IconTextView>(R.id.tvSelectUserName)
        // The angle is flipped before the check, so the branch follows the new angle: 180 becomes
        // 360, 360 % 360 is 0 and the list is shown; 0 becomes 180 and the list is hidden.
        selectUserNameIcon.rotation += 180.toFloat()
        if (isDropdownCollapsed()) {
            UiUtils.hideSoftInput(findViewById<EditText>(R.id.etUserName))
            UiUtils.hideSoftInput(findViewById<EditText>(R.id.etPwd))

            findViewById<ListView>(R.id.lvUserName).visibility = View.VISIBLE

            // Height rule: container top + list top × name count ≥ screenHeight gives a zero
            // height with weight 100 to fill the leftover space, otherwise wrap content; with tops
            // 200 and 500, 4 names and a 2000 screen, 200 + 2000 = 2200 takes the weighted layout.
            val userNameLp =
                if (UiUtils.getViewLocation(findViewById<ScrollView>(R.id.svContainer))[1] +
                    UiUtils.getViewLocation(findViewById<ListView>(R.id.lvUserName))[1] * userNames.size
                >= screenHeight
            ) {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                    .apply { weight = 100f }
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            findViewById<ListView>(R.id.lvUserName).layoutParams = userNameLp

        } else {
            findViewById<ListView>(R.id.lvUserName).visibility = View.GONE
        }
    }

    // 用箭头图标的旋转角度记录下拉列表的状态
    private fun isDropdownCollapsed(): Boolean {
        val selectUserNameIcon = findViewById<IconTextView>(R.id.tvSelectUserName)
        // Rotation only ever grows by 180, so the remainder here is 0 or 180.
        return selectUserNameIcon.rotation % 360 == 0.toFloat()
    }

    private fun togglePasswordVisibility() {
        val seePwdIcon = findViewById<IconTextView>(R.id.tvSeePwd)
        seePwdIcon.rotation += 180.toFloat()
        // The eye icon uses the same angle scheme: a multiple of 360 means masked text and a gray
        // icon, anything else means the visible-password variation and a blue icon.
        if (seePwdIcon.rotation % 360 == 0.toFloat()) {
            seePwdIcon.setTextColor(UiUtils.getColor(R.color.gray_3))
            findViewById<EditText>(R.id.etPwd).inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            seePwdIcon.setTextColor(UiUtils.getColor(R.color.blue1))
            findViewById<EditText>(R.id.etPwd).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        // Puts the cursor back at the end of the text after the input type changes.
        findViewById<EditText>(R.id.etPwd).setSelection(findViewById<EditText>(R.id.etPwd).text.length)
    }

    private fun loadSavedUsers() {
        // getUser maps each user name to its password; the keys are taken in reverse of the map's
        // order and the first one pre-fills both fields.
        val user = loginCtrl.getUser()
        userNames.addAll(user.keys)
        userNames.reverse()
        userNames?.apply {
            if (this.size != 0) {
                findViewById<EditText>(R.id.etUserName).setText(this[0])
                findViewById<EditText>(R.id.etPwd).setText(user[this[0]])
            }
        }
        val adapter = UserNameAdapter(userNames)
        findViewById<ListView>(R.id.lvUserName).adapter = adapter
        // Picking a row fills both fields from the same map, flips the list closed through
        // updateUserNameDropdown, then moves both cursors to the end.
        findViewById<ListView>(R.id.lvUserName).setOnItemClickListener { _, _, position, _ ->
            findViewById<EditText>(R.id.etUserName).setText(userNames[position])
            findViewById<EditText>(R.id.etPwd).setText(user[userNames[position]])

            updateUserNameDropdown()
            findViewById<EditText>(R.id.etUserName).setSelection(findViewById<EditText>(R.id.etUserName).text.length)
            findViewById<EditText>(R.id.etPwd).setSelection(findViewById<EditText>(R.id.etPwd).text.length)
        }
    }

    private fun attemptLogin() {
        val userName = findViewById<EditText>(R.id.etUserName).getEditTextValue().trim()
        val password = findViewById<EditText>(R.id.etPwd).getEditTextValue().trim()

        // The phone is checked before the password; a bad phone shows a toast, an empty password
        // only moves focus and opens the keyboard.
        if (!userName.isMobile()) {
            findViewById<EditText>(R.id.etUserName).requestFocus()
            UiUtils.showSoftInput(findViewById<EditText>(R.id.etUserName))

            showToast("请输入正确手机号")
            return
        } else if (password.isEmpty()) {
            findViewById<EditText>(R.id.etPwd).requestFocus()
            UiUtils.showSoftInput(findViewById<EditText>(R.id.etPwd))
            return
        }

        UiUtils.showLoading("登录中...", false)
        val req = LoginReq().apply {
            // Both the phone and the password go through PhoneNumberCipher, and the password is
            // sent in verifyCode; the device number is the JPush registration id.
            phoneNumber = PhoneNumberCipher.encrypt(userName)
            verifyCode = PhoneNumberCipher.encrypt(password)
            deviceNumber = JPushMsgReceiver.registrationId
            version = getString(R.string.login_version_number)
        }
        // The activity itself is the callback, so the reply lands in onSuccess or onFailure.
        GsonRequest.login("TPS_LOGIN_MOBILE", req, this)
    }

    override fun onSuccess(key: String?, beans: MutableList<UserResult>) {
        // The fields are read again when the reply arrives, so what is saved is their text at that
        // moment.
        val userName = findViewById<EditText>(R.id.etUserName).getEditTextValue().trim()
        val password = findViewById<EditText>(R.id.etPwd).getEditTextValue().trim()
        loginCtrl.saveUser(userName, password)

        PrefUtils.setString("keyPhoneNum", userName)
        PrefUtils.setString("lastLoginTime", System.currentTimeMillis().toString())

        // Only the first bean is used, and an empty list throws here before anything after it
        // runs.
        val result = beans[0] as UserResult
        loginCtrl.saveConfig(result)

        // Posted sticky so subscribers that register later still receive it.
        EventBus.getDefault().postSticky("EVENT_FEEDBACK_SUCCESS")

        // 清空MainTabFragment缓存
        MainTabFragment.clearFragmentCache()

        UiUtils.startActivity(Main2Activity::class.java)
        // Finishing takes the login screen out of the back stack once Main2Activity starts.
        finish()
    }

    override fun onFailure(key: String?, exception: HttpException?, info: String?) {
        // A failure only logs info; the loading dialog and the fields stay as they are.
        Logger.e(info)
    }

    override fun getTitleText(): String? {
        return null
    }

    override fun getBackButtonId(): Int {
        return 0
    }

    /**
     * BaseActivity takes the layout from here; the null title and zero back-button id above are
     * the values it receives for those two hooks.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
}
