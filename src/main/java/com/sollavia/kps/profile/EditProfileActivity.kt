/*
 * Lets the user edit the stored first name, last name and phone number and pick an app language,
 * prefilled from the account JSON saved in shared preferences. init parses that JSON with Gson and
 * fills the language spinner with a list whose shape depends on the system language. It then calls
 * initCountryCode, which turns the saved country index into a dialling code, a label and a phone
 * length limit. initCountryCode runs again when a result with request code 3 comes back OK, so a
 * newly chosen country takes effect. Taps on the country label and on Save are throttled and
 * handed to consumer objects, and getSelectedLanguageType converts the spinner's label back to a
 * language number.
 */
package com.sollavia.kps.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.areaCode.MyAreaCode
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityEditProfileBinding
import com.sollavia.kps.device.activity.ActivityActionConsumer
import com.sollavia.kps.device.activity.ActivityActionConsumer2
import com.sollavia.kps.login.AccountInfo
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import app.device.listeners.ToolbarClickListener
import com.finddreams.languagelib.MultiLanguageUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class EditProfileActivity : BaseActivity<ActivityEditProfileBinding>() {

    internal lateinit var accountInfo: AccountInfo
    /**
     * Dialling code without the plus sign; it stays "86" until initCountryCode parses the saved
     * entry.
     */
    internal var countryCode: String = "86"
    private var areaCodeEntry: String? = null

    override fun getPermission() {

    }

    override fun init() {

        // With no saved account the screen shows a toast and finishes. The return exits init
        // itself, so no spinner or country setup runs.
        with(getSharedPreferences()!!.getString("KEY_ACCOUNT_INFO", null)) {
            if (this != null) {
                accountInfo = Gson().fromJson(this, AccountInfo::class.java)
                binding.etFirstName.setText(accountInfo.firstName)
                binding.etLastName.setText(accountInfo.lastName)
                binding.etPhoneNumber.setText(accountInfo.phoneNumber)
            } else {
                showToast(R.string.Please_register_first)
                finish()
                return
            }
        }

        val languageType = MultiLanguageUtil.getInstance().languageType

        //判断是否是手机默认的系统语言,进行语言显示
        val sysLocale = MultiLanguageUtil.getInstance().sysLocale// 获取系统局部
        val language = MultiLanguageUtil.getInstance().sysLocale.language// 获取系统语言代码
        // Lowercased with the system locale before the contains checks below.
        val sysLanguage = language.lowercase(sysLocale)

        LogUtil.e(TAG, "sysLanguage:$sysLanguage")

        //如果系统默认的语言不是en,zh,ja时，则列表显示第一个要为英语
        if (sysLanguage.contains("en") || sysLanguage.contains("zh") || sysLanguage.contains("ja")) {
            // This list starts with follow system, so the spinner position equals the language
            // number: 0 follow system, 1 English, 2 Simplified, 3 Traditional, 4 Japanese.
            val dataSet = listOf(getString(R.string.Language_Follow_System), getString(R.string.Language_English),
                getString(R.string.Language_Simplified_Chinese), getString(R.string.Language_Traditional_Chinese),
                getString(R.string.Language_Japanese))
            //为Spinner配置数据来源
            binding.spinnerSelectLanguage.attachDataSource(dataSet)
            binding.spinnerSelectLanguage.setSelectedIndex(languageType)
        } else {
            // Without the follow-system entry, every language sits one position lower; e.g.
            // language number 3 selects index 2, Traditional Chinese. Number 0 has no entry here,
            // so no index is set and the spinner keeps its default selection.
            val dataSet = listOf(getString(R.string.Language_English),
                getString(R.string.Language_Simplified_Chinese),
                getString(R.string.Language_Traditional_Chinese),
                getString(R.string.Language_Japanese))
            //为Spinner配置数据来源
            binding.spinnerSelectLanguage.attachDataSource(dataSet)
            if (languageType != 0)
                binding.spinnerSelectLanguage.setSelectedIndex(languageType - 1)
        }

        initCountryCode()
        MyUtil.setEditTextInhibitInputSpaChat(binding.etFirstName, 20)
        MyUtil.setEditTextInhibitInputSpaChat(binding.etLastName, 20)
    }

    override fun initActionbar() {

        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(
            ToolbarClickListener(
                this,
                1
            )
        )
        binding.includeTitle.tvTitle.text = getString(R.string.Edit_Profile)
        binding.includeTitle.tvOperate.visibility = View.VISIBLE
        binding.includeTitle.tvOperate.setText(R.string.Save)
    }

    @SuppressLint("CheckResult")
    override fun setListener() {

        // Both taps are throttled to one per 600 ms before reaching their consumers. The spinner
        // listener below has an empty body, so the selection is only read later through
        // getSelectedLanguageType.
        RxView.clicks(binding.tvCountry)
            .throttleFirst(600L, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer(this, 8))
        binding.spinnerSelectLanguage.setOnSpinnerItemSelectedListener { _, _, _, _ -> }

        RxView.clicks(binding.includeTitle.tvOperate)
            .throttleFirst(600L, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer2(this, 6))
    }

    /**
     * Matches the selected label against the localized strings rather than using its position, so
     * the result is the same for both spinner layouts. A label that matches none of them falls
     * back to 1, the English number.
     */
    fun getSelectedLanguageType(): Int {
        val selectedItem = binding.spinnerSelectLanguage.selectedItem.toString()
        return if (selectedItem == getString(R.string.Language_Follow_System)) {
            0
        } else if (selectedItem == getString(R.string.Language_Simplified_Chinese)) {
            2
        } else if (selectedItem == getString(R.string.Language_Traditional_Chinese)) {
            3
        } else if (selectedItem == getString(R.string.Language_English)) {
            1
        } else if (selectedItem == getString(R.string.Language_Japanese)) {
            4
        } else {
            1
        }
    }

    @SuppressLint("CheckResult")
    fun initCountryCode() {

        val sharedPreferences = getSharedPreferences()!!
        // Reads the saved index into the area_code array, using 22 when none is saved.
        val areaCodeIndex = sharedPreferences.getInt("COUNTRY", 22)
        val areaCodes = resources.getStringArray(R.array.area_code)
        areaCodeEntry = areaCodes[areaCodeIndex]
        if (areaCodeEntry != null) {
            // Keeps everything after the first plus sign; e.g. an entry ending in "+852" gives
            // "852". With no plus sign, indexOf returns -1 and the whole entry is kept.
            countryCode =
                areaCodeEntry!!.substring(areaCodeEntry!!.indexOf("+") + 1)
            val assetsJson = MyUtil.getAssetsJson(this, "code.json")
            val mAreaCodes: List<MyAreaCode> =
                Gson().fromJson(assetsJson, object : TypeToken<List<MyAreaCode>>() {}.type)
            // Every code.json entry whose code matches sets the label, so the last match wins.
            // With no match, the label keeps its earlier text.
            for (code in mAreaCodes) {
                if (code.code.toString() == countryCode)
                    binding.tvCountry.text =
                        getString(R.string.Country_Abbreviation_And_Code, code.locale, countryCode)
            }
        }
        //国家手机号位数限制
        val maxLength = when (countryCode) {
            "86" -> 11      //中国
            "852" -> 8          //香港特别行政区
            "65" -> 8    //新加坡
            "886" -> 10     //台湾
            "61" -> 10  //澳大利亚
            else -> 15 - countryCode.length
        }
        // Countries outside the listed ones get 15 minus the code length; e.g. "44" allows 13
        // digits. This array replaces any filters set on the field before.
        binding.etPhoneNumber.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(maxLength)
        )

        // A LengthFilter only limits new input, so a number that is already longer than the new
        // limit is cleared here; e.g. 11 digits after switching to "65".
        if (binding.etPhoneNumber.length() > maxLength)
            binding.etPhoneNumber.setText("")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3 with RESULT_OK reloads the country; other results change nothing
        // here.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            initCountryCode()
        }
    }

    override fun getViewBinding(): ActivityEditProfileBinding {
        return ActivityEditProfileBinding.inflate(layoutInflater)
    }

    companion object

}
