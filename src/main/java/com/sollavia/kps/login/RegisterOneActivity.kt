/*
 * Runs the first registration step: it fills the language spinner, shows the saved country code,
 * limits name and phone input length, and enables Next only when both checkboxes are ticked.
 * `init` sets up the views and calls `initCountryCode`. That method reads the saved country index
 * and sets `selectedAreaCode` and `countryCode`, which then decide the phone length limit.
 * `setListener` sends each click, throttled, to a consumer object. A result for request code 3
 * reruns `initCountryCode`, so the country shown and the phone limit follow the newly saved
 * choice.
 */
package com.sollavia.kps.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import com.sollavia.kps.R
import com.sollavia.kps.areaCode.MyAreaCode
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityRegisterOneBinding
import com.sollavia.kps.device.activity.ActivityActionConsumer
import com.sollavia.kps.util.FingerPrintUtil
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.finddreams.languagelib.MultiLanguageUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import app.device.listeners.NavigationConsumer
import app.device.listeners.SettingsActionConsumer
import java.util.concurrent.TimeUnit

class RegisterOneActivity : BaseActivity<ActivityRegisterOneBinding>(), CompoundButton.OnCheckedChangeListener {
    override fun init() {

        // Lowercases the system language with its own locale; the checks below use `contains`, so
        // any code containing "en", "zh" or "ja" matches.
        val sysLanguage = MultiLanguageUtil.getInstance().sysLocale.language.lowercase(MultiLanguageUtil.getInstance().sysLocale)
        LogUtil.e(TAG, "sysLanguage:$sysLanguage")
        // For those languages the list has five entries and starts with a follow-system entry; for
        // any other language it has only the four fixed languages.
        val languageList = if (sysLanguage.contains("en")
            || sysLanguage.contains("zh")
            || sysLanguage.contains("ja")) {
            listOf(getString(R.string.Language_Follow_System), getString(R.string.Language_English), getString(R.string.Language_Simplified_Chinese), getString(R.string.Language_Traditional_Chinese), getString(R.string.Language_Japanese))
        } else {
            listOf(getString(R.string.Language_English), getString(R.string.Language_Simplified_Chinese), getString(R.string.Language_Traditional_Chinese), getString(R.string.Language_Japanese))
        }
        binding.spinnerSelectLanguage.attachDataSource(languageList)

        initCountryCode()
        MyUtil.setEditTextInhibitInputSpaChat(binding.etFirstName, 20)
        MyUtil.setEditTextInhibitInputSpaChat(binding.etLastName, 20)
        // Both boxes start unchecked, so Next starts disabled; `onCheckedChanged` keeps the same
        // rule afterwards.
        binding.checkbox1.isChecked = false
        binding.checkbox2.isChecked = false
        binding.btnNext.isEnabled = binding.checkbox1.isChecked && binding.checkbox2.isChecked
    }

    override fun getPermission() {

    }

    override fun initActionbar() {
        binding.includeTitle.tvCancel.visibility = View.VISIBLE
        binding.includeTitle.tvTitle.text = getString(R.string.Register_Account)
        // The subtitle's total is 3 steps on devices that support fingerprint and 2 otherwise;
        // this screen is step 1.
        val stepCount = if (FingerPrintUtil.isSupportFingerprint(this)) {
            3
        } else {
            2
        }
        binding.includeTitle.tvSubTitle.text = getString(R.string.step_of, 1, stepCount)
    }

    /**
     * Takes the saved "COUNTRY" index (22 when none is saved) into the area_code array, so a saved
     * index outside the array would throw. The text after the first "+" becomes `countryCode`; for
     * example, an entry ending "+852" gives "852". With no "+", `indexOf` returns -1 and the whole
     * entry is used.
     */
    fun initCountryCode() {
        Log.e(TAG, "initCountryCode: ${MultiLanguageUtil.getInstance().sysLocale.country}")
        val sharedPreferences = this.sharedPreferences!!
        var index = sharedPreferences.getInt("COUNTRY", 22)
        val listCountry = resources.getStringArray(R.array.area_code)
        selectedAreaCode = listCountry[index]
        if (selectedAreaCode != null) {
            index = selectedAreaCode!!.indexOf("+")
            countryCode = selectedAreaCode!!.substring(index + 1)
            val listCountryJson = MyUtil.getAssetsJson(this, "code.json")
            val areaList: List<MyAreaCode> = Gson().fromJson(listCountryJson, object : TypeToken<List<MyAreaCode>>() {}.type)
            // The loop never stops early, so if several entries match, the last one sets the text;
            // if none match, `tvCountry` keeps its previous text.
            areaList.forEach {
                if (it.code.toString() == countryCode) {
                    binding.tvCountry.text = getString(R.string.Country_Abbreviation_And_Code, it.locale, countryCode)
                }
            }
        }
        // Maximum phone number length for the selected country code
        val max = when (countryCode) {
            "86" -> {
                11
            }

            "61" -> {
                10
            }

            "65" -> {
                8
            }

            "852" -> {
                8
            }

            "886" -> {
                10
            }

            else -> {
                // Any other code gets 15 minus its length, for example 13 digits for "44" and 14
                // for "1".
                15 - countryCode.length
            }
        }
        binding.etPhoneNumber.filters = arrayOf(InputFilter.LengthFilter(max))
        // A length filter does not shorten text already entered, so a number longer than the new
        // limit is cleared here.
        if (binding.etPhoneNumber.length() > max) {
            binding.etPhoneNumber.setText("")
        }
    }

    var selectedAreaCode: String? = null
    /**
     * Starts as "86" and is replaced whenever `initCountryCode` reads a saved entry.
     */
    internal var countryCode = "86"

    /**
     * Each click stream passes only the first tap in any 600 ms window, so a quick double tap acts
     * once; the returned subscriptions are not kept.
     */
    @SuppressLint("CheckResult")
    override fun setListener() {
        RxView.clicks(binding.includeTitle.tvCancel)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(SettingsActionConsumer(this, 2))
        RxView.clicks(binding.tvCountry)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(
                NavigationConsumer(
                    this,
                    2
                )
            )

        binding.checkbox1.setOnCheckedChangeListener(this)
        binding.checkbox2.setOnCheckedChangeListener(this)
        // Selecting a language has no effect on this screen.
        binding.spinnerSelectLanguage.setOnSpinnerItemSelectedListener { _, _, _, _ ->

        }
        RxView.clicks(binding.tvLicense)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(app.handlers.ActivityActionConsumer(this, app.handlers.ActivityActionConsumer.ACTION_SHOW_LICENSE))
        RxView.clicks(binding.tvLicenseGDPR)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer(this, 7))
        RxView.clicks(binding.btnNext)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(app.device.listeners.ActionConsumer(this, 4))
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3 with RESULT_OK reloads the country; other results are ignored.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                initCountryCode()
            }
        }
    }

    override fun getViewBinding(): ActivityRegisterOneBinding     = ActivityRegisterOneBinding.inflate(layoutInflater)

    /**
     * Any change to either box recomputes Next from both boxes, so the arguments are not used.
     */
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        binding.btnNext.isEnabled = binding.checkbox1.isChecked && binding.checkbox2.isChecked
    }

    companion object
}
