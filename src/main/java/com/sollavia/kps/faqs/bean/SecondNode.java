/*
 * Holds the title of a leaf FAQ entry; it returns null for its children, so nothing nests under
 * it.
 */
package com.sollavia.kps.faqs.bean;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class SecondNode extends BaseNode {
    public String title;


    public SecondNode(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    public String getTitle() {
        return title;
    }
}
