/*
 * Models a collapsible top-level FAQ entry for a node-based list adapter: it keeps a title and the
 * child nodes it returns as its children.
 */
package com.sollavia.kps.faqs.bean;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Function: first menu
 */

public class FirstNode extends BaseExpandNode {
    public List<BaseNode> childNodes;
    public String title;


    public FirstNode(List<BaseNode> childNodes, String title) {

        // Starts collapsed, so the children stay hidden until the first expand.
        setExpanded(false);
        this.childNodes = childNodes;
        this.title = title;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {

        return childNodes;
    }

    public String getTitle() {

        return title;
    }

}
