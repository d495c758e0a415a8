/*
 * Binds leaf FAQ items to their row layout, setting only the title, and hands each row tap to a
 * callback given at construction, so the code that builds the list decides what a tap does.
 */
package com.sollavia.kps.faqs.bean;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sollavia.kps.R;
import com.sollavia.kps.faqs.adapter.OnSecondNodeClickCallback;

import org.jetbrains.annotations.NotNull;

public class SecondNodeProvider extends BaseNodeProvider {
    /**
     * Must be non-null before any tap reaches onClick, which calls it without a check.
     */
    public OnSecondNodeClickCallback clickCallback;

    public SecondNodeProvider(OnSecondNodeClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public int getItemViewType() {
        // View type 1 pairs with SecondNode items, while top-level rows use 0.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_faq_2;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode data) {
        SecondNode entity = (SecondNode) data;
        helper.setText(R.id.name, entity.getTitle());
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        clickCallback.onSecondNodeClick(helper, view, data, position);
    }
}
