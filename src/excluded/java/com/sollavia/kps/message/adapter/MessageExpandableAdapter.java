/*
 * Shows a two-level list in which each group row stands for a lock and its messages are child
 * rows, and keeps the group and child checkboxes consistent. convert binds either kind of row by
 * its view type. A group checkbox pushes its state down to the children through
 * applyParentCheckToChildren, while a child checkbox recomputes the group state through
 * syncParentChecked. Either path then forwards the change to the listener passed in, and any
 * resulting state change is redrawn by a full refresh posted to a Handler.
 */
package com.sollavia.kps.message.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sollavia.kps.R;
import com.sollavia.kps.device.model.MyUser;
import com.sollavia.kps.device.model.UserTypeConverter;
import com.sollavia.kps.message.entity.MessageEntityOne;
import com.sollavia.kps.message.entity.MessageEntityTwo;
import com.sollavia.kps.message.model.MessageType;
import com.sollavia.kps.message.model.MessageTypeConverter;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 消息扩展列表
 */
public class MessageExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private Context context;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private SimpleDateFormat timeFormat;
    /**
     * convert casts items by these view types, so a LEVEL_ONE item must be a MessageEntityOne and
     * a LEVEL_TWO item must be a MessageEntityTwo.
     */
    public static final int LEVEL_ONE = 0;
    public static final int LEVEL_TWO = 1;
    /**
     * Created with the constructing thread's looper, so posted refreshes run on that thread after
     * the current callback returns.
     */
    private Handler handler = new Handler();

    public MessageExpandableAdapter(Context context, List<MultiItemEntity> data, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        super(data);
        this.context = context;
        this.checkedChangeListener = checkedChangeListener;
        addItemType(LEVEL_ONE, R.layout.message_list_item_1);
        addItemType(LEVEL_TWO, R.layout.message_list_item_2);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the same preference key and fallback resource as SelectTimeActivity, here from the
        // default shared preferences; setTimeFormat can replace the format later.
        timeFormat = new SimpleDateFormat(sharedPreferences.getString("KEY_TIME_FORMAT_STRING", context.getString(R.string.time_format_1)));
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case LEVEL_ONE:
                final MessageEntityOne entityOne = (MessageEntityOne) item;
                // The count reads shown children over all messages, so 3 of 10 gives (3/10); the
                // drop-down arrow is hidden when the group has no children.
                helper.setText(R.id.name, entityOne.getLock().getLockName())
                        .setText(R.id.messageCount, String.format("(%d/%d)", entityOne.getSubItemSize(), entityOne.getAllMessageCount()))
                        .setImageResource(R.id.dropDown, entityOne.isExpanded() ? R.drawable.message_up_icon : R.drawable.message_down_icon)
                        .setVisible(R.id.dropDown, entityOne.getSubItemSize() != 0)
                        .setVisible(R.id.checkBox_one, entityOne.isShowCheck())
                        .setChecked(R.id.checkBox_one, entityOne.isChecked())
                        .setOnCheckedChangeListener(R.id.checkBox_one, new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The item is fetched by the holder's current position rather than
                                // from the captured entity, so a recycled holder acts on the row
                                // it now shows.
                                MessageEntityOne entityOne = (MessageEntityOne) getData().get(helper.getLayoutPosition());
                                entityOne.setChecked(isChecked);
                                applyParentCheckToChildren(entityOne);
                                // The outside listener runs after the children are updated, so it
                                // sees the group and its children already in their new state while
                                // the redraw is still pending.
                                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                            }
                        });
                break;
            case LEVEL_TWO:
                final MessageEntityTwo entityTwo = (MessageEntityTwo) item;
                MyUser user = entityTwo.getMessage().getMyUser();
                if (user != null) {
                    if (TextUtils.isEmpty(user.getUserName())) {
                        // An unnamed user shows its type label directly followed by its user
                        // number.
                        helper.setText(R.id.name, UserTypeConverter.userTypeToString(context, user.getType()) + user.getUserNumber());
                    } else {
                        helper.setText(R.id.name, entityTwo.getMessage().getMyUser().getUserName());
                    }
                } else {
                    // A message without a user gets an empty name, so a recycled row doesn't keep
                    // the previous row's name.
                    helper.setText(R.id.name, null);
                }
                helper.setText(R.id.dateTextView, timeFormat.format(entityTwo.getMessage().getDate()))
                        .setText(R.id.messageTypeText, MessageTypeConverter.messageTypeToString(context, entityTwo.getMessage().getType()))
                        .setImageResource(R.id.messageTypeIcon, getMessageIcon(entityTwo.getMessage().getType()))
                        .setVisible(R.id.checkBox_two, entityTwo.isShowCheck())
                        .setChecked(R.id.checkBox_two, entityTwo.isChecked())
                        .setOnCheckedChangeListener(R.id.checkBox_two, new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                MessageEntityTwo entityTwo = (MessageEntityTwo) getData().get(helper.getLayoutPosition());
                                entityTwo.setChecked(isChecked);
                                // Unlike the group path, this updates only the parent and never
                                // the sibling rows.
                                syncParentChecked(entityTwo);
                                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                            }
                        });
                break;
        }
    }

    private int getMessageIcon(MessageType type) {
        int resId;
        // type must be non-null, since switching on an enum dereferences it; bind, unbind and
        // reset share the plain message icon, and any type not listed gets the warning icon.
        switch (type) {
            case MESSAGE_TYPE_OPEN_DOOR:
                resId = R.drawable.ic_kaba_unlock;
                break;
            case MESSAGE_TYPE_CLOSE_DOOR:
                resId = R.drawable.ic_kaba_lock;
                break;
            case MESSAGE_TYPE_ADD_USER:
                resId = R.drawable.ic_kaba_add_user;
                break;
            case MESSAGE_TYPE_DELETE_USER:
                resId = R.drawable.ic_kaba_remove_user;
                break;
            case MESSAGE_TYPE_BIND:
            case MESSAGE_TYPE_UNBIND:
            case MESSAGE_TYPE_RESET:
                resId = R.drawable.ic_kaba_message;
                break;
            default:
                resId = R.drawable.ic_kaba_warning;
                break;
        }
        return resId;
    }

    /**
     * 根据子条目的选中状态  同步到父条目上  主要是监听父条目下全部子条目状态来更改父条目的选中状态
     *
     * @param entityTwo 子条目
     */
    private void syncParentChecked(MessageEntityTwo entityTwo) {
        boolean needUpdate = false;
        MessageEntityOne entityOne = entityTwo.getParent();
        List<MessageEntityTwo> entityTwoList = entityOne.getSubItems();
        boolean allChecked = true;
        // An empty child list leaves allChecked true, so a group with no children ends up checked.
        for (MessageEntityTwo item : entityTwoList) {
            allChecked = allChecked && item.isChecked();
        }
        if (allChecked && !entityOne.isChecked()) {
            entityOne.setChecked(true);
            needUpdate = true;
        }
        if (!allChecked && entityOne.isChecked()) {
            entityOne.setChecked(false);
            needUpdate = true;
        }
        // Refreshes only when the parent's state actually changed; the refresh is posted so that
        // it runs after this check-change callback returns.
        if (needUpdate) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 应用父条目的选中状态  到所有的子条目上  除非所有的子条目的选中状态与父条目一致
     *
     * @param entityOne 父条目
     */
    private void applyParentCheckToChildren(MessageEntityOne entityOne) {
        List<MessageEntityTwo> entityTwoList = entityOne.getSubItems();
        boolean allChecked = true;
        boolean needUpdate = false;
        for (MessageEntityTwo item : entityTwoList) {
            allChecked = allChecked && item.isChecked();
        }
        // True exactly when the parent's state differs from allChecked. A checked parent with some
        // unchecked children checks them all. An unchecked parent whose children are all checked
        // clears them all. An unchecked parent with only some children checked changes nothing, so
        // a group that went off because one child was unchecked keeps its other children checked.
        if ((entityOne.isChecked() || allChecked) && (!entityOne.isChecked() || !allChecked)) {
            needUpdate = true;
            for (MessageEntityTwo item : entityTwoList) {
                item.setChecked(entityOne.isChecked());
            }
        }
        if (needUpdate) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Affects only rows bound afterwards; rows already shown keep their text until they are bound
     * again.
     */
    public void setTimeFormat(SimpleDateFormat timeFormat) {
        this.timeFormat = timeFormat;
    }
}
