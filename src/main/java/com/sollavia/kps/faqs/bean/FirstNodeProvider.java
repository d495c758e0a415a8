/*
 * Binds top-level FAQ items to their row layout, showing the title with an up or down arrow, and
 * toggles the tapped row's expansion through the owning adapter.
 */
package com.sollavia.kps.faqs.bean;

import android.view.View;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sollavia.kps.R;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class FirstNodeProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // View type 0 keeps these rows apart from the child rows, which use 1.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_faq_1;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode data) {
        // The cast holds only while FirstNode items alone map to view type 0.
        FirstNode entity = (FirstNode) data;
        helper.setText(R.id.name, entity.getTitle())
                .setImageResource(R.id.ivOpenClose,entity.isExpanded()? R.drawable.ic_up :R.drawable.ic_down );
    }


    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull  View view, BaseNode data, int position) {
        //Note: Only click items with a parent tree to expand and collapse
        BaseNodeAdapter adapter = getAdapter();
        // Throws a NullPointerException if the provider has no adapter attached.
        Objects.requireNonNull(adapter);
        adapter.expandOrCollapse(position);
    }

}
