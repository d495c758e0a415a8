/*
 * Builds a vertical widget with three parts: a row of equal-width tabs, a 1dp line, and a frame
 * that stacks the caller's content view, a tap-to-close mask and a popup container sized to a
 * share of screen height. setDropDownMenu must run before any tab is tapped, since it creates the
 * tabs, the mask and the popup container that switchMenu and closeMenu use. Tapping a tab opens
 * its popup or swaps to it, and tapping it again or the mask closes it. The close listener can
 * veto a close and is told which tab closed. selectedIndex holds the open or closed state, and the
 * listener is also read as a MessageFragment to decide whether a tab keeps its highlight color.
 */
package com.sollavia.kps.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavia.kps.R;
import com.sollavia.kps.message.MessageFragment;
import com.sollavia.kps.util.LogUtil;
import com.sollavia.kps.util.MyUtil;

import java.util.List;

/**
 * 使用方式：
 * Step 1 如需设置xml属性，请参考本项目attrs.xml的styleable“DropDownMenu”
 * Step 2 设置菜单：setDropDownMenu(tabTexts, popupViews, contentView, closeListener);
 * Step 3 关闭menu，请调用closeMenu
 */
public class DropDownMenu extends LinearLayout {
    /**
     * Child position in tabBar of the open tab, not the tab's ordinal: tabs sit at even positions
     * with dividers between them, so the third tab is 4. -1 means no menu is open, which
     * closeMenu, setTabText and isShowing test for.
     */
    private int selectedIndex = -1;
    /**
     * These defaults are used only when the matching XML attribute is absent; the constructor
     * overwrites each one.
     */
    private int dividerColor = 0xffcccccc;
    private int selectedTextColor = 0xff890c85;
    private int textColor = 0xff111111;
    private int maskColor = 0x88888888;
    /**
     * Read as pixels: it is passed as getDimensionPixelSize's fallback and applied in addTab with
     * COMPLEX_UNIT_PX, so without the attribute the text is 14 px.
     */
    private int tabTextSize = 14;
    /**
     * Share of screen height given to the popup container, e.g. a 1920 px tall screen times 0.5
     * gives 960 px.
     */
    private float menuHeightRatio = 0.5f;
    /**
     * Drawable ids for the right-hand tab icon when open and when closed; 0 means no icon is
     * drawn.
     */
    private int selectedIconResId;
    private int normalIconResId;
    private View maskView;
    private LinearLayout tabBar;
    private FrameLayout contentFrame;
    /**
     * Holds one popup view per tab in tab order, so the popup for tabBar child i is its child i /
     * 2.
     */
    private FrameLayout popupContainer;
    private DropDownMenuCloseListener closeListener;

    /**
     * onMenuPrepareClose can veto a close by returning false; both methods get the tab ordinal
     * (selectedIndex / 2), not the child position.
     */
    public interface DropDownMenuCloseListener {
        boolean onMenuPrepareClose(int index);

        void onMenuClosed(int index);
    }

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Attributes are read by position 0 to 9 in the DropDownMenu styleable, so reordering that
        // styleable shifts which value lands in which field.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);

        int tabColor = typedArray.getColor(0, 0xffcccccc);
        dividerColor = typedArray.getColor(1, dividerColor);
        selectedTextColor = typedArray.getColor(2, selectedTextColor);
        textColor = typedArray.getColor(3, textColor);
        int tabBgColor = typedArray.getColor(4, 0xffffffff);
        maskColor = typedArray.getColor(5, maskColor);
        tabTextSize = typedArray.getDimensionPixelSize(6, tabTextSize);
        selectedIconResId = typedArray.getResourceId(7, selectedIconResId);
        normalIconResId = typedArray.getResourceId(8, normalIconResId);
        menuHeightRatio = typedArray.getFloat(9, menuHeightRatio);
        // Must follow the last get call, because the TypedArray cannot be read after it is
        // recycled.
        typedArray.recycle();
        // init tabMenuView and add it to tabMenuContainer
        tabBar = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(tabBgColor);
        tabBar.setLayoutParams(params);
        // Explicit indices fix the vertical order: tab bar on top, then the divider, then the
        // content frame.
        addView(tabBar, 0);

        // init divider line below tabMenuView
        View divider = new View(getContext());
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpTpPx(1)));
        divider.setBackgroundColor(tabColor);
        addView(divider, 1);

        // init containerFrameLayout
        contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(contentFrame, 2);
    }

    public void setTabMenuViewVisible(boolean visible) {
        tabBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * @param tabTexts     tab's text, exp:"日期筛选"
     * @param popupViews   tab responding window, exp:RadioGroup
     * @param contentView  will be added to the container bellow tabView
     * @param closeListner close Listener when your close your menu
     */
    public void setDropDownMenu(@NonNull List<String> tabTexts, @NonNull List<View> popupViews, @NonNull View contentView, DropDownMenuCloseListener closeListner) {
        // Fails before any view is added, so a mismatch leaves the widget unchanged.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        this.closeListener = closeListner;
        // addTab also inserts dividers, so n tabs leave tabBar with 2n - 1 children.
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts, i);
        }
        /** init containerFrameLayout*/
        // add contentView to containerFrameLayout
        contentFrame.addView(contentView, 0);

        // add maskView to containerFrameLayout
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        // A tap on the mask goes through closeMenu, so the listener can still refuse it.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        contentFrame.addView(maskView, 1);
        maskView.setVisibility(GONE);

        // add popupMenuViews to containerFrameLayout
        if (contentFrame.getChildAt(2) != null) {
            contentFrame.removeViewAt(2);
        }
        popupContainer = new FrameLayout(getContext());
        // Height is screen height in px times menuHeightRatio, truncated to an int.
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (MyUtil.getScreenSize(getContext()).y * menuHeightRatio)));
        popupContainer.setVisibility(View.GONE);
        contentFrame.addView(popupContainer, 2);
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Popups are added without being hidden; on each tap switchMenu shows the one for the
            // tapped tab and sets every other to GONE.
            popupContainer.addView(popupViews.get(i), i);
        }
    }

    private void addTab(@NonNull List<String> tabTexts, int i) {
        LinearLayout tab = new LinearLayout(getContext());
        // Zero width with weight 1 gives every tab an equal share of the row.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        tab.setGravity(Gravity.CENTER);
        //以下实现绘制
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setTextColor(textColor);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, normalIconResId != 0 ? getResources().getDrawable(normalIconResId) : null, null);
        textView.setCompoundDrawablePadding(dpTpPx(10));
        textView.setText(tabTexts.get(i));
        textView.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));
        // The listener sits on the tab layout, not the TextView, because switchMenu compares the
        // clicked view with tabBar's children.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(v);
            }
        });
        tab.addView(textView);
        tabBar.addView(tab);
        // a vertical divider between tabs, none after the last one
        if (i < tabTexts.size() - 1) {
            // With three tabs the row becomes tab, divider, tab, divider, tab, which is why tabs
            // are addressed at children 0, 2 and 4.
            View view = new View(getContext());
            view.setLayoutParams(new LayoutParams(dpTpPx(0.5f), LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(dividerColor);
            tabBar.addView(view);
        }
    }

    /**
     * Indexes tabBar by selectedIndex directly, since it already holds a child position; does
     * nothing when no menu is open.
     */
    public void setTabText(String text) {
        if (selectedIndex != -1) {
            ((TextView) ((LinearLayout) tabBar.getChildAt(selectedIndex)).getChildAt(0)).setText(text);
        }
    }

    /**
     * index is the tab ordinal and is doubled to skip dividers, e.g. index 1 gives child 2.
     * customized true paints the text in selectedTextColor, and false restores textColor.
     */
    public void setTabText(String text, int index, boolean customized) {
        ((TextView) ((LinearLayout) tabBar.getChildAt(index * 2)).getChildAt(0)).setText(text);

        if (!customized) {
            ((TextView) ((LinearLayout) tabBar.getChildAt(index * 2)).getChildAt(0)).setTextColor(textColor);
        } else {
            ((TextView) ((LinearLayout) tabBar.getChildAt(index * 2)).getChildAt(0)).setTextColor(selectedTextColor);
        }


    }

    public void setTabClickable(boolean clickable) {
        // Steps by 2 so only tabs, not dividers, are changed.
        for (int i = 0; i < tabBar.getChildCount(); i = i + 2) {
            ((LinearLayout) tabBar.getChildAt(i)).setClickable(clickable);
        }
    }

    public void closeMenu() {
        // Runs only when a menu is open and the listener agrees; a false from onMenuPrepareClose
        // leaves everything open. closeListener must be non-null by this point.
        if (selectedIndex != -1 && closeListener.onMenuPrepareClose(selectedIndex / 2)) {

            // The listener is also read as a MessageFragment. The checks below reset the text of
            // tabs 0, 2 and 4 to textColor only when the fragment's matching index is 0; otherwise
            // the tab keeps selectedTextColor.
            MessageFragment fragment = (MessageFragment) closeListener;
            if (selectedIndex == 0 && fragment.deviceSelectIndex == 0) {
                ((TextView) ((LinearLayout) tabBar.getChildAt(selectedIndex)).getChildAt(0)).setTextColor(textColor);
            }
            if (selectedIndex == 2 && fragment.messageTypeSelectIndex == 0) {
                ((TextView) ((LinearLayout) tabBar.getChildAt(selectedIndex)).getChildAt(0)).setTextColor(textColor);
            }
            if (selectedIndex == 4 && fragment.dateSelectIndex == 0) {
                ((TextView) ((LinearLayout) tabBar.getChildAt(selectedIndex)).getChildAt(0)).setTextColor(textColor);
            }
            ((TextView) ((LinearLayout) tabBar.getChildAt(selectedIndex)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, normalIconResId != 0 ? getResources().getDrawable(normalIconResId) : null, null);
            popupContainer.setVisibility(View.GONE);
            popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            // The ordinal is captured before selectedIndex is cleared, so onMenuClosed gets, e.g.,
            // 1 for child 2 and sees isShowing() already false.
            int closedIndex = selectedIndex / 2;
            selectedIndex = -1;
            closeListener.onMenuClosed(closedIndex);
        }
    }

    public boolean isShowing() {
        return selectedIndex != -1;
    }

    private void switchMenu(View target) {
        System.out.println(selectedIndex);
        LogUtil.i("DropDownMenu", "switchMenu: " + tabBar.getChildCount());
        // Walks the tab slots (even children) only. The tapped tab is opened or closed, and every
        // other tab is reset and its popup hidden in the same pass, which is how switching tabs
        // hides the previous popup.
        for (int i = 0; i < tabBar.getChildCount(); i = i + 2) {
            if (target == tabBar.getChildAt(i)) {
                // Tapping the open tab closes it through closeMenu, so the listener can veto that
                // too.
                if (selectedIndex == i) {
                    closeMenu();
                } else {
                    // From closed, the container and mask are shown with their in animations. If
                    // another tab is open they are already visible, so only the new popup is
                    // shown.
                    if (selectedIndex == -1) {
                        popupContainer.setVisibility(View.VISIBLE);
                        popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                        // i / 2 maps a child position to a popup index, e.g. child 4 gives popup
                        // 2.
                        popupContainer.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    } else {
                        popupContainer.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    }
                    selectedIndex = i;
                    ((TextView) ((LinearLayout) tabBar.getChildAt(i)).getChildAt(0)).setTextColor(selectedTextColor);
                    ((TextView) ((LinearLayout) tabBar.getChildAt(i)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, selectedIconResId != 0 ? getResources().getDrawable(selectedIconResId) : null, null);
                }
            } else {
                // Same MessageFragment check as in closeMenu: the text color is reset only when
                // the matching index is 0.
                MessageFragment fragment = (MessageFragment) closeListener;
                if (i == 0 && fragment.deviceSelectIndex == 0) {
                    ((TextView) ((LinearLayout) tabBar.getChildAt(i)).getChildAt(0)).setTextColor(textColor);
                }
                if (i == 2 && fragment.messageTypeSelectIndex == 0) {
                    ((TextView) ((LinearLayout) tabBar.getChildAt(i)).getChildAt(0)).setTextColor(textColor);
                }
                if (i == 4 && fragment.dateSelectIndex == 0) {
                    ((TextView) ((LinearLayout) tabBar.getChildAt(i)).getChildAt(0)).setTextColor(textColor);
                }
                ((TextView) ((LinearLayout) tabBar.getChildAt(i)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, normalIconResId != 0 ? getResources().getDrawable(normalIconResId) : null, null);
                popupContainer.getChildAt(i / 2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts dp to px with this view's display metrics and rounds to nearest by adding 0.5
     * before truncating, e.g. 0.5dp at density 3 gives 1.5 + 0.5 = 2 px.
     */
    public int dpTpPx(float dp) {
        Resources r = getResources();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()) + 0.5);
    }
}
