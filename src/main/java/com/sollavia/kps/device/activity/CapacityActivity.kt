/*
 * Displays how much of a device's fingerprint, password and card storage is in use. init reads a
 * byte array from the intent extra and accepts it only when it is exactly 20 bytes. It splits the
 * first 15 bytes into three 5-byte blocks: fingerprint at offset 0, password at 5 and card at 10.
 * Each block gives a total and a remaining count, and the screen shows used (total minus
 * remaining) against total. A null array or one of any other length shows Unknown in all three
 * fields.
 */
package com.sollavia.kps.device.activity

import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityCapacityBinding
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil

class CapacityActivity : BaseActivity<ActivityCapacityBinding>() {

    override fun getViewBinding(): ActivityCapacityBinding {
        return ActivityCapacityBinding.inflate(layoutInflater)
    }

    override fun init() {
        val data = intent.getByteArrayExtra("com.sollavia.kps.Constant.EXTRA_DATA")
        LogUtil.e(TAG, MyUtil.array2Str(data))
        if (data != null && data.size == 20) {
            val fingerprintData = data.copyOfRange(0, 5)
            val passwordData = data.copyOfRange(5, 10)
            val cardData = data.copyOfRange(10, 15)
            // each block: bytes 1-2 total capacity, bytes 3-4 remaining capacity
            var fingerprintTotal = ((fingerprintData[1].toInt() and 0xFF) shl 8) or
                    (fingerprintData[2].toInt() and 0xFF)
            val fingerprintRemaining = ((fingerprintData[3].toInt() and 0xFF) shl 8) or
                    (fingerprintData[4].toInt() and 0xFF)
            val cardTotal = ((cardData[1].toInt() and 0xFF) shl 8) or
                    (cardData[2].toInt() and 0xFF)
            val cardRemaining = ((cardData[3].toInt() and 0xFF) shl 8) or
                    (cardData[4].toInt() and 0xFF)
            val passwordTotal = ((passwordData[1].toInt() and 0xFF) shl 8) or
                    (passwordData[2].toInt() and 0xFF)
            val passwordRemaining = ((passwordData[3].toInt() and 0xFF) shl 8) or
                    (passwordData[4].toInt() and 0xFF)

            // With the example numbers, a total of 300 and 100 remaining, the format receives 200
            // used and 300 total.
            binding.tvFingerprintCapacity.text = getString(
                R.string.Used_Total_Format, fingerprintTotal - fingerprintRemaining, fingerprintTotal
            )
            binding.tvCardCapacity.text = getString(
                R.string.Used_Total_Format, cardTotal - cardRemaining, cardTotal
            )
            binding.tvPasswordCapacity.text = getString(
                R.string.Used_Total_Format, passwordTotal - passwordRemaining, passwordTotal
            )
        } else {
            // Reached for a missing extra or any length other than 20, so no block is read from a
            // short array.
            binding.tvFingerprintCapacity.setText(R.string.Unknown)
            binding.tvPasswordCapacity.setText(R.string.Unknown)
            binding.tvCardCapacity.setText(R.string.Unknown)
        }
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Capacity)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun getPermission() {
    }

    override fun setListener() {
    }

    companion object {
        const val defaultValue = 0
    }
}
