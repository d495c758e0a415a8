package com.sollavia.kps.message.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollavia.kps.R;

import java.util.List;

/**
 * 消息左边类型列表
 */
public class FilterListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    private int selectPosition = 0;

    public FilterListAdapter(Context context, List<String> data) {
        super(R.layout.message_filter_list_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Highlight is decided by the text's first index, so only entries equal to the selected
        // string are highlighted.
        helper.setText(R.id.filterName, item)
                .setTextColor(R.id.filterName, context.getResources().getColor(getData().indexOf(item) == selectPosition ? R.color.colorPrimary : R.color.colorNormal));
    }

    /**
     * Recolors only rows that currently have views; others are skipped and convert colors them by
     * the stored selection when bound again.
     */
    public void setSelectItem(int position) {
        selectPosition = position;
        for (int i = 0; i < getData().size(); i++) {
            TextView textView = (TextView) getViewByPosition(i, R.id.filterName);
            if (textView != null) {
                if (position == i) {
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.colorNormal));
                }
            }
        }
    }
}
