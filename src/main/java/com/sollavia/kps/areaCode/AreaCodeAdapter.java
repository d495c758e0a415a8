/*
 * Binds each AreaCode to an item_area_code row that shows its area and code.
 */
package com.sollavia.kps.areaCode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sollavia.kps.R;

import java.util.List;

public class AreaCodeAdapter extends BaseQuickAdapter<AreaCode, BaseViewHolder> {
    public AreaCodeAdapter(List<AreaCode> data) {
        super(R.layout.item_area_code, data);
    }
    @Override
    public void convert(BaseViewHolder helper, AreaCode item) {
        helper.setText(R.id.text_area, item.getArea())
                .setText(R.id.text_code, item.getCode());

        // Tagging the row view with its item lets code that only holds the view get the AreaCode
        // back.
        helper.itemView.setTag(item);
    }
}
