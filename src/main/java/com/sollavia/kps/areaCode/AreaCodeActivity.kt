/*
 * Country picker that fills its list from a string array. A tapped row's position is stored in the
 * default preferences and the screen returns. The letter strip scrolls the list to the first
 * matching country.
 */
package com.sollavia.kps.areaCode

import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityAreaCodeBinding

/**
 * Country list. The picked row's index into R.array.area_code is stored as "COUNTRY" and the
 * caller gets RESULT_OK.
 */
class AreaCodeActivity : BaseActivity<ActivityAreaCodeBinding>() {
    private val areaCodes = ArrayList<AreaCode>()

    override fun getViewBinding(): ActivityAreaCodeBinding {
        return ActivityAreaCodeBinding.inflate(layoutInflater)
    }

    override fun initActionbar() {

    }

    override fun init() {
        // Each entry reads "X +61": the country text, then its code after the '+'.
        resources.getStringArray(R.array.area_code).forEach {
            // Every entry must contain '+'. For "Australia +61" the index is 10, which gives area
            // "Australia" and code "+61".
            val index = it.indexOf("+")
            areaCodes.add(AreaCode(it.substring(0, index).trim(), it.substring(index)))
        }
        val adapter = AreaCodeAdapter(areaCodes)
        // Rows match array entries one to one, so the list position is also the array index.
        adapter.setOnItemClickListener { _, _, position ->
            sharedPreferences!!.edit().putInt("COUNTRY", position).apply()
            setResult(RESULT_OK)
            finish()
        }
        binding.recyclerView.layoutManager = LinearLayoutManagerWithSmoothScroller(this)
        binding.recyclerView.adapter = adapter
    }

    override fun getPermission() {

    }

    override fun setListener() {
        // The match ignores case and checks the start of the country name. A letter that matches
        // no country leaves the list where it is.
        binding.indexView.onIndexTouchListener = IndexView.OnIndexTouchListener { letter ->
            val position = areaCodes.indexOfFirst { it.area.startsWith(letter, true) }
            if (position >= 0) {
                binding.recyclerView.smoothScrollToPosition(position)
            }
        }
    }
}
