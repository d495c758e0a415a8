/*
 * Shows the stored lock messages as an expandable list, with one group row per lock and its
 * messages as children, filtered by three drop-down menus: lock, message type and date range. The
 * selected index of each menu is held in a field, and refreshMessageList rebuilds the whole list
 * from the database using all three, mainly after a menu closes or an event arrives. A long press
 * turns on a select mode in which rows get checkboxes. Checked children can then be deleted, and
 * checked locks can be synced over the EventBus. Sync progress and results arrive as events that
 * are gathered into a summary dialog.
 */
package com.sollavia.kps.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.base.BaseFragment;
import com.sollavia.kps.device.model.MyLock;
import com.sollavia.kps.device.model.MyLockDao;
import com.sollavia.kps.event.RefreshLockEvent;
import com.sollavia.kps.event.SyncMessageEndEvent;
import com.sollavia.kps.event.SyncMessageMiddleEvent;
import com.sollavia.kps.event.SyncMessageStartEvent;
import com.sollavia.kps.event.TimeFormatChangeEvent;
import com.sollavia.kps.message.activity.SelectTimeActivity;
import com.sollavia.kps.message.adapter.FilterListAdapter;
import com.sollavia.kps.message.adapter.MessageExpandableAdapter;
import com.sollavia.kps.message.entity.MessageEntityOne;
import com.sollavia.kps.message.entity.MessageEntityTwo;
import com.sollavia.kps.message.model.MessageType;
import com.sollavia.kps.message.model.MyMessage;
import com.sollavia.kps.message.model.MyMessageDao;
import com.sollavia.kps.message.model.MyNewMessage;
import com.sollavia.kps.message.model.MyNewMessageDao;
import com.sollavia.kps.message.model.SyncMessageResult;
import com.sollavia.kps.util.LogUtil;
import com.sollavia.kps.util.MyUtil;
import com.sollavia.kps.view.DropDownMenu;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MessageFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, DropDownMenu.DropDownMenuCloseListener {
    //device drop menu
    private RecyclerView deviceRecyclerView;
    /**
     * Row 0 is the "all locks" title, and rows 1..n mirror the locks list in the same order.
     */
    private FilterListAdapter deviceFilterAdapter;
    /**
     * Non-deleted locks in query order, filled by loadDeviceFilter; deviceSelectIndex i > 0
     * selects locks.get(i - 1), so this list and the device adapter must be reloaded together.
     */
    private List<MyLock> locks;
    private MyLockDao myLockDao;
    private MyMessageDao myMessageDao;

    //message type drop menu
    private RecyclerView messageTypeRecyclerView;
    /**
     * Row 0 is the "all types" title; rows 1 to 4 map to the type groups in
     * buildMessageTypeCondition.
     */
    private FilterListAdapter messageTypeFilterAdapter;

    //date drop menu
    private RecyclerView dateRecyclerView;
    /**
     * Row 0 is the "any date" title; rows 1 to 4 are relative ranges and row 5 is the custom range
     * picked in SelectTimeActivity.
     */
    private FilterListAdapter dateFilterAdapter;

    //message
    private MessageExpandableAdapter messageAdapter;
    private RecyclerView messageRecyclerView;
    private Handler handler = new Handler();
    /**
     * Filled in tab order (device, type, date), so the menu positions 0, 1 and 2 used in
     * onMenuPrepareClose match these views.
     */
    private List<View> dropMenuViews = new ArrayList<>();

    //sync
    private boolean selectMode = false;
    private LinearLayout menuLayout;
    private RadioButton syncRadioButton;
    private RadioButton deleteRadioButton;
    private CheckBox selectAllCheckBox;
    /**
     * Set just before this class calls selectAllCheckBox.setChecked(false) itself, so the Rx
     * listener skips that one event instead of unchecking every row.
     */
    private boolean suppressUncheckAll = false;
    /**
     * Same as suppressUncheckAll, for a setChecked(true) made by this class, which must not
     * re-check every row.
     */
    private boolean suppressCheckAll = false;
    /**
     * Checked group rows, recounted from scratch on each checkbox change; enables the sync button
     * when non-zero.
     */
    private int checkedLockCount;
    /**
     * Checked child messages across all groups, including children of collapsed groups; enables
     * the delete button when non-zero.
     */
    private int checkedChildCount;
    private SwipeRefreshLayout refreshLayout;

    /**
     * True from startSync until the end event; result events that arrive while it is false are not
     * collected and the end event is then ignored.
     */
    private boolean syncing;
    /**
     * Results of the current sync run, cleared in startSync and read by showSyncResultDialog.
     */
    private List<SyncMessageResult> syncResults = new ArrayList<>();

    /**
     * Built from the stored pattern preference, falling back to the default string; used for the
     * custom date tab title and passed to the message adapter on change.
     */
    private SimpleDateFormat timeFormat;
    private String[] dropMenuTitles;

    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    //device drop menu selected index
    public int deviceSelectIndex;
    //message drop menu selected index
    public int messageTypeSelectIndex;
    //date drop menu selected index
    public int dateSelectIndex;

    /**
     * Bounds of the custom range (dateSelectIndex 5); both are null when the picker was cancelled,
     * which makes the menu fall back to "any date".
     */
    private Date startTime;
    private Date endTime;

    /**
     * Intent extra keys that onActivityResult reads from the result of SelectTimeActivity.
     */
    public final static String START_TIME = "START_TIME";
    public final static String END_TIME = "END_TIME";

    /**
     * Identifies the SelectTimeActivity result in onActivityResult.
     */
    public final static int REQUEST_CODE_SELECT_TIME = 15560;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initActionbar() {
    }

    @Override
    public void init() {
        // The date format is read before any list is built, because the list and the custom date
        // tab title both use it.
        timeFormat = new SimpleDateFormat(sharedPreferences.getString("KEY_TIME_FORMAT_STRING",
                getString(R.string.time_format_1)));
        // The lock DAO must exist before loadDeviceFilter runs below, since that call fills the
        // locks list that refreshMessageList indexes into.
        myLockDao = ((App) getActivity().getApplication()).getDaoSession().getMyLockDao();
        myMessageDao = ((App) getActivity().getApplication()).getDaoSession().getMyMessageDao();

        dropMenuTitles = getResources().getStringArray(R.array.message_drop_menu_titles);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // add item drop menu 1
        View device = layoutInflater.inflate(R.layout.fragment_message_dropmenu_1, null);
        deviceRecyclerView = (RecyclerView) device.findViewById(R.id.recyclerView);
        deviceFilterAdapter = new FilterListAdapter(getActivity(), new ArrayList<String>());
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceFilterAdapter.bindToRecyclerView(deviceRecyclerView);
        loadDeviceFilter();
        dropMenuViews.add(device);

        View messageType = layoutInflater.inflate(R.layout.fragment_message_dropmenu_1, null);
        messageTypeRecyclerView = (RecyclerView) messageType.findViewById(R.id.recyclerView);
        messageTypeFilterAdapter = new FilterListAdapter(getActivity(), new ArrayList<String>());
        messageTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageTypeFilterAdapter.bindToRecyclerView(messageTypeRecyclerView);
        loadMessageTypeFilter();
        dropMenuViews.add(messageType);

        View date = layoutInflater.inflate(R.layout.fragment_message_dropmenu_3, null);
        dateRecyclerView = (RecyclerView) date.findViewById(R.id.recyclerView);
        dateFilterAdapter = new FilterListAdapter(getActivity(), new ArrayList<String>());
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dateFilterAdapter.bindToRecyclerView(dateRecyclerView);
        loadDateFilter();
        dropMenuViews.add(date);

        View content = layoutInflater.inflate(R.layout.fragment_message_content, null);
        menuLayout = (LinearLayout) content.findViewById(R.id.menuLayout);
        syncRadioButton = (RadioButton) content.findViewById(R.id.radio_syn);
        deleteRadioButton = (RadioButton) content.findViewById(R.id.radio_delete);
        selectAllCheckBox = (CheckBox) content.findViewById(R.id.radio_all_check);

        // The content view is handed to the menu here; its children were already looked up above
        // and are looked up below from the same view object.
        mDropDownMenu.setDropDownMenu(Arrays.asList(dropMenuTitles), dropMenuViews, content, this);

        messageRecyclerView = (RecyclerView) content.findViewById(R.id.recyclerView);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new MessageExpandableAdapter(getActivity(), new ArrayList<MultiItemEntity>(), this);
        messageAdapter.bindToRecyclerView(messageRecyclerView);

        refreshLayout = (SwipeRefreshLayout) content.findViewById(R.id.refreshLayout);

        // Expanding while the data is still empty has no rows to act on; refreshMessageList
        // expands again after filling the data.
        messageAdapter.expandAll();
        messageAdapter.setEmptyView(R.layout.user_list_item_empty);
        refreshMessageList();
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves select mode and reports it as handled; only outside select mode does
        // back go on to the host.
        if (selectMode) {
            exitSelectMode();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onMenuPrepareClose(int position) {
        //2: date
        if (position == 2) {
            // Example: the picker was cancelled, so startTime is null; the date menu falls back to
            // row 0 and the next refresh applies no date condition.
            if (dateSelectIndex == 5) {
                if (startTime == null || endTime == null || endTime.getTime() <= startTime.getTime()) {
                    dateFilterAdapter.setSelectItem(0);
                    dateSelectIndex = 0;
                    mDropDownMenu.setTabText(dropMenuTitles[2], 2, false);
                    return true;
                } else {
                    mDropDownMenu.setTabText(timeFormat.format(startTime) + "-"
                            + timeFormat.format(endTime));
                    return true;
                }
            } else {
                return true;
            }
        } else {
            // Closing another tab also rechecks the custom range, so an invalid range never stays
            // selected.
            if (dateSelectIndex == 5) {
                if (startTime == null || endTime == null || endTime.getTime() <= startTime.getTime()) {
                    dateFilterAdapter.setSelectItem(0);
                    dateSelectIndex = 0;
                    mDropDownMenu.setTabText(dropMenuTitles[2], 2, false);
                    return true;
                } else {
                    mDropDownMenu.setTabText(timeFormat.format(startTime) + "-" + timeFormat.format(endTime), 2, true);
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    @Override
    public void onMenuClosed(int position) {
        // Each menu close rebuilds the list once with the current filter indexes; item clicks only
        // change the indexes.
        refreshMessageList();
    }

    /**
     * 门锁过滤列表
     */
    private void loadDeviceFilter() {
        // The list is cleared first so a reload after RefreshLockEvent does not append a second
        // copy of every lock.
        deviceFilterAdapter.getData().clear();
        deviceFilterAdapter.addData(dropMenuTitles[0]);
        // Only locks with IsDelete equal to 0 are listed; their order here is the order that
        // deviceSelectIndex - 1 relies on.
        locks = myLockDao.queryBuilder()
                .where(MyLockDao.Properties.IsDelete.eq(0))
                .list();
        for (MyLock lock : locks) {
            deviceFilterAdapter.addData(lock.getLockName());
        }
    }

    private void loadMessageTypeFilter() {
        messageTypeFilterAdapter.getData().clear();
        String[] messageTypes = getResources().getStringArray(R.array.drop_menu_message_type);
        // The title is added before the type names so that row 0 means "all" and the type names
        // start at row 1.
        messageTypeFilterAdapter.addData(dropMenuTitles[1]);
        messageTypeFilterAdapter.addData(Arrays.asList(messageTypes));
    }

    private void loadDateFilter() {
        dateFilterAdapter.getData().clear();
        String[] dates = getResources().getStringArray(R.array.drop_munu_date);
        dateFilterAdapter.addData(dropMenuTitles[2]);
        dateFilterAdapter.addData(Arrays.asList(dates));
    }

    /**
     * 根据筛选条件刷新消息列表
     */
    private void refreshMessageList() {
        // Rebuilding replaces every entity, so checkbox state would be lost anyway; leaving select
        // mode first also hides the action bar and resets padding.
        if (selectMode) {
            exitSelectMode();
        }
        messageAdapter.getData().clear();

        // A null condition means that filter adds nothing to the child query.
        WhereCondition messageType = null;
        if (messageTypeSelectIndex != 0) {
            messageType = buildMessageTypeCondition();
        }
        WhereCondition date = null;
        Pair<Date, Date> datePair = buildDateRange();
        if (datePair != null) {
            date = MyMessageDao.Properties.Date.between(datePair.first, datePair.second);
        }

        List<MessageEntityOne> messages = new ArrayList<>();
        List<MyLock> lockByFilter = new ArrayList<>();
        if (deviceSelectIndex != 0) {
            // Filter row i maps to locks.get(i - 1) because row 0 is the "all" title.
            lockByFilter.add(locks.get(deviceSelectIndex - 1));
        } else {
            lockByFilter.addAll(locks);
        }

        for (MyLock lock : lockByFilter) {
            // The count covers every message of the lock, ignoring the type and date filters,
            // while the children below are filtered. A group can therefore show a non-zero count
            // and have no children.
            int messageCount = myMessageDao.queryBuilder()
                    .where(MyMessageDao.Properties.LockId.eq(lock.getId()))
                    .list()
                    .size();
            MessageEntityOne item = new MessageEntityOne(lock, messageCount);

            // A new query per lock; the optional conditions are added to it with AND.
            QueryBuilder<MyMessage> queryBuilder = myMessageDao.queryBuilder()
                    .where(MyMessageDao.Properties.LockId.eq(lock.getId()));

            if (messageType != null) {
                queryBuilder.where(messageType);
            }
            if (date != null) {
                queryBuilder.where(date);
            }

            // Newest messages come first within each group.
            List<MyMessage> children = queryBuilder
                    .orderDesc(MyMessageDao.Properties.Date)
                    .list();
            for (MyMessage message : children) {
                item.addSubItem(new MessageEntityTwo(message, item));
            }
            messages.add(item);
        }
        // Groups are ordered by MessageEntityOne's own natural ordering, not by lock query order.
        Collections.sort(messages);

        messageAdapter.addData(messages);
        messageAdapter.notifyDataSetChanged();
        // Groups are re-expanded after the rebuild, so every group starts open after any refresh.
        messageAdapter.expandAll();
    }

    /**
     * Maps type menu rows 1 to 4 to IN conditions over the stored type names; any other index,
     * including 0, gives null. Example: row 1 matches only the open-door and close-door types.
     */
    private WhereCondition buildMessageTypeCondition() {
        if (messageTypeSelectIndex == 1) {
            return MyMessageDao.Properties.Type.in(MessageType.MESSAGE_TYPE_OPEN_DOOR.name(),
                    MessageType.MESSAGE_TYPE_CLOSE_DOOR.name());
        } else if (messageTypeSelectIndex == 2) {
            return MyMessageDao.Properties.Type.in(MessageType.MESSAGE_TYPE_PASSWORD_ERROR.name(),
                    MessageType.MESSAGE_TYPE_XIESHE.name(),
                    MessageType.MESSAGE_TYPE_FANGQIAO.name(),
                    MessageType.MESSAGE_TYPE_LOW_PRESSURE.name(),
                    MessageType.MESSAGE_TYPE_XIEPO.name());
        } else if (messageTypeSelectIndex == 3) {
            return MyMessageDao.Properties.Type.in(MessageType.MESSAGE_TYPE_ADD_USER.name(),
                    MessageType.MESSAGE_TYPE_DELETE_USER.name(),
                    MessageType.MESSAGE_TYPE_CLEAR_USER.name(),
                    MessageType.MESSAGE_TYPE_BIND.name(),
                    MessageType.MESSAGE_TYPE_UNBIND.name());
        } else if (messageTypeSelectIndex == 4) {
            return MyMessageDao.Properties.Type.in(MessageType.MESSAGE_TYPE_RESET.name(),
                    MessageType.MESSAGE_TYPE_SET_ANQUANGUANJIA.name(),
                    MessageType.MESSAGE_TYPE_SET_XITONG.name(),
                    MessageType.MESSAGE_TYPE_SET_WUXIAN.name());
        }
        return null;
    }

    /**
     * Returns null for "any date" and for a custom range without both bounds. Otherwise it returns
     * a start/end pair that refreshMessageList turns into a BETWEEN condition. Rows 1 to 4 end now
     * and start 1, 7, 15 or 30 days earlier.
     */
    private Pair<Date, Date> buildDateRange() {
        Pair<Date, Date> result = null;
        // This instance is moved back by subtractDays; endDate uses a separate instance so it
        // stays the current time.
        Calendar calendar = Calendar.getInstance();
        if (dateSelectIndex != 0) {
            if (dateSelectIndex == 5) {
                // The custom range is used as picked; onMenuPrepareClose has already reset index 5
                // to 0 when the range was missing or not increasing.
                if (startTime != null && endTime != null) {
                    result = new Pair<>(startTime, endTime);
                }
            } else {
                Date endDate = Calendar.getInstance().getTime();
                Date startDate = null;
                if (dateSelectIndex == 1) {
                    startDate = subtractDays(calendar, 1).getTime();
                } else if (dateSelectIndex == 2) {
                    startDate = subtractDays(calendar, 7).getTime();
                } else if (dateSelectIndex == 3) {
                    startDate = subtractDays(calendar, 15).getTime();
                } else if (dateSelectIndex == 4) {
                    startDate = subtractDays(calendar, 30).getTime();
                }
                // endDate is never null here, so only a startDate left unset by an index outside 1
                // to 5 yields null.
                if (startDate != null && endDate != null) {
                    result = new Pair<>(startDate, endDate);
                }
            }
        }
        return result;
    }

    /**
     * Mutates and returns the same Calendar. The day of month may go to zero or below, which the
     * default lenient Calendar rolls into the previous month. Example: 3 March minus 7 sets day
     * -4, which normalises to 24 February in a non-leap year, exactly seven days earlier.
     */
    private static Calendar subtractDays(Calendar c, int days) {
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - days);
        return c;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLockEvent(RefreshLockEvent event) {
        LogUtil.d("MessageFragment", "refreshLockEvent: 收到refreshLockEvent");
        loadDeviceFilter();
        deviceSelectIndex = 0;
        deviceFilterAdapter.setSelectItem(0);
        mDropDownMenu.setTabText(dropMenuTitles[0], 0, false);
        refreshMessageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void timeFormatChangeEvent(TimeFormatChangeEvent event) {
        LogUtil.d("MessageFragment", "timeFormatChangeEvent: " + "timeFormatChangeEvent");
        timeFormat = new SimpleDateFormat(sharedPreferences.getString("KEY_TIME_FORMAT_STRING",
                getString(R.string.time_format_1)));
        messageAdapter.setTimeFormat(timeFormat);
        refreshMessageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncMessageEndEvent(SyncMessageEndEvent event) {
        LogUtil.d("MessageFragment", "syncMessageEndEvent: " + "syncMessageEndEvent");
        if (syncing) {
            syncing = false;
            dismissOperateDialog();
            showSyncResultDialog();
            refreshMessageList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncMessageMiddleEvent(SyncMessageMiddleEvent event) {
        LogUtil.d("MessageFragment", "syncMessageMiddleEvent: " + "syncMessageMiddleEvent");
        refreshMessageList();
        if (syncing) {
            syncResults.add(event.getSyncMessageResult());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setListener() {
        // Choosing the current row again only closes the menu. A new row stores the index, marks
        // it selected and shows its label or the default title on the tab; filtering happens after
        // the menu closes.
        deviceFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position != deviceSelectIndex) {
                    deviceSelectIndex = position;
                    deviceFilterAdapter.setSelectItem(position);
                    if (position != 0) {
                        mDropDownMenu.setTabText((String) deviceFilterAdapter.getItem(position));
                        LogUtil.i("MessageFragment", "onItemSelect: " +
                                deviceFilterAdapter.getItem(position));
                    } else {
                        mDropDownMenu.setTabText(dropMenuTitles[0]);
                    }
                }
                mDropDownMenu.closeMenu();
            }
        });
        messageTypeFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position != messageTypeSelectIndex) {
                    messageTypeSelectIndex = position;
                    messageTypeFilterAdapter.setSelectItem(position);
                    if (position != 0) {
                        mDropDownMenu.setTabText((String) messageTypeFilterAdapter.getItem(position));
                        LogUtil.i("MessageFragment", "onItemSelect: " +
                                messageTypeFilterAdapter.getItem(position));
                    } else {
                        mDropDownMenu.setTabText(dropMenuTitles[1]);
                    }
                }
                mDropDownMenu.closeMenu();
            }
        });
        dateFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row 5 is handled even when it is already selected, so the custom range can be
                // picked again.
                if (position != dateSelectIndex || position == 5) {
                    dateSelectIndex = position;
                    dateFilterAdapter.setSelectItem(position);
                    if (position != 0) {
                        mDropDownMenu.setTabText((String) dateFilterAdapter.getItem(position));
                        if (position == 5) {
                            // the menu is closed once the time selection returns
                            startActivityForResult(new Intent(getContext(), SelectTimeActivity.class),
                                    REQUEST_CODE_SELECT_TIME);
                            // The menu stays open here; onActivityResult closes it once the picker
                            // returns, so the range check in onMenuPrepareClose sees the new
                            // bounds.
                            return;
                        } else {
                            LogUtil.i("MessageFragment", "onItemSelect: " +
                                    dateFilterAdapter.getItem(position));
                        }
                    } else {
                        mDropDownMenu.setTabText(dropMenuTitles[2]);
                    }
                }
                mDropDownMenu.closeMenu();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In select mode a pull only stops the spinner, so the current selection is not
                // thrown away by a rebuild.
                if (!selectMode) {
                    refreshMessageList();
                }
                refreshLayout.setRefreshing(false);
            }
        });

        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.d("MessageFragment", "onItemClick: " + position);
                // item type 0: lock group item
                if (adapter.getItemViewType(position) == 0) {
                    MessageEntityOne one = (MessageEntityOne) adapter.getItem(position);
                    if (one.isExpanded()) {
                        messageAdapter.collapse(position);
                    } else {
                        // expand returns the number of rows inserted; zero means the lock has no
                        // children under the current filters, so a toast explains the empty group.
                        if (messageAdapter.expand(position) == 0) {
                            showToastShort(R.string.no_message_child);
                        }
                    }
                }
            }
        });

        messageAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.d("MessageFragment", "onItemLongClick: " + position);
                // The pressed row becomes the first checked item; returning true consumes the
                // press in select mode as well, where nothing else happens.
                if (!selectMode) {
                    enterSelectMode(position);
                }
                return true;
            }
        });

        // Only changes caused by the user should apply to all rows. onCheckedChanged raises one of
        // the suppress flags before it sets this box itself, and the next event clears that flag
        // instead of checking or unchecking every row. RxBinding's checkedChanges also emits the
        // current state when it subscribes.
        RxCompoundButton.checkedChanges(selectAllCheckBox)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isChecked) {
                        if (suppressUncheckAll) {//if user uncheck all, this "uncheck" event is duplicate
                            suppressUncheckAll = false;
                        } else if (suppressCheckAll) {
                            suppressCheckAll = false;
                        } else {
                            setAllItemsChecked(isChecked);
                        }
                    }
                });

        // Delete and sync are only reachable through these buttons, which updateRadioButtonStatus
        // enables from the checked counts.
        RxView.clicks(deleteRadioButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        showDeleteDialog();
                    }
                });

        RxView.clicks(syncRadioButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        startSync();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK both bounds are taken from the extras. Any other result clears them, so
        // closing the menu makes onMenuPrepareClose revert the date filter to "any date".
        if (requestCode == REQUEST_CODE_SELECT_TIME) {
            if (resultCode == Activity.RESULT_OK) {
                startTime = (Date) data.getSerializableExtra(START_TIME);
                endTime = (Date) data.getSerializableExtra(END_TIME);
            } else {
                startTime = null;
                endTime = null;
            }
            LogUtil.e("MessageFragment", "onActivityResult: " + startTime + ">>>>>" + endTime);
            // This is the menu close deferred by the date item click, so the range check and the
            // rebuild run only now.
            mDropDownMenu.closeMenu();
        }
    }

    /**
     * position indexes the adapter's data list directly, so it must be the adapter position of the
     * long-pressed row.
     */
    private void enterSelectMode(int position) {
        selectMode = true;
        menuLayout.setVisibility(View.VISIBLE);
        // The bottom padding of 60 dp keeps the last rows from being hidden behind the action bar
        // shown above.
        messageRecyclerView.setPadding(0, 0, 0, MyUtil.dp2Px(getActivity(), 60));
        setAllItemsShowCheck(true);
        MultiItemEntity multiItemEntity = (MultiItemEntity) messageAdapter.getData().get(position);
        if (multiItemEntity.getItemType() == 0) {
            ((MessageEntityOne) multiItemEntity).setChecked(true);
        } else {
            ((MessageEntityTwo) multiItemEntity).setChecked(true);
        }
        // Redraws so the new checkboxes and the first checked row appear.
        messageAdapter.notifyDataSetChanged();
    }

    private void exitSelectMode() {
        if (selectMode) {
            // Rows currently in the adapter are touched. Children of collapsed groups are
            // unchecked and have their checkbox hidden through their lock.
            for (MultiItemEntity multiItemEntity : messageAdapter.getData()) {
                if (multiItemEntity.getItemType() == 0) {
                    MessageEntityOne messageEntityOne = (MessageEntityOne) multiItemEntity;
                    messageEntityOne.setChecked(false);
                    messageEntityOne.setShowCheck(false);
                    for (MessageEntityTwo messageEntityTwo : messageEntityOne.getSubItems()) {
                        messageEntityTwo.setChecked(false);
                        messageEntityTwo.setShowCheck(false);
                    }
                } else {
                    MessageEntityTwo messageEntityTwo = (MessageEntityTwo) multiItemEntity;
                    messageEntityTwo.setChecked(false);
                    messageEntityTwo.setShowCheck(false);
                }
            }
            messageAdapter.notifyDataSetChanged();
            // Hiding the bar and removing the padding undo the layout changes made in
            // enterSelectMode.
            menuLayout.setVisibility(View.GONE);
            messageRecyclerView.setPadding(0, 0, 0, 0);
            selectMode = false;
        }
    }

    /**
     * Children are reached through each group's sub-items, so collapsed children get the same flag
     * and show it when expanded.
     */
    private void setAllItemsShowCheck(boolean isShowCheck) {
        for (MultiItemEntity multiItemEntity : messageAdapter.getData()) {
            if (multiItemEntity.getItemType() == 0) {
                MessageEntityOne messageEntityOne = (MessageEntityOne) multiItemEntity;
                messageEntityOne.setShowCheck(isShowCheck);
                for (MessageEntityTwo messageEntityTwo : messageEntityOne.getSubItems()) {
                    messageEntityTwo.setShowCheck(isShowCheck);
                }
            } else {
                MessageEntityTwo messageEntityTwo = (MessageEntityTwo) multiItemEntity;
                messageEntityTwo.setShowCheck(isShowCheck);
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Only rows now present in the adapter list change. A group's checked state is not copied to
     * its children, and children of collapsed groups, which are not in the list, keep their state.
     */
    private void setAllItemsChecked(boolean isChecked) {
        for (MultiItemEntity multiItemEntity : messageAdapter.getData()) {
            if (multiItemEntity.getItemType() == 0) {
                MessageEntityOne messageEntityOne = (MessageEntityOne) multiItemEntity;
                messageEntityOne.setChecked(isChecked);
            } else {
                MessageEntityTwo messageEntityTwo = (MessageEntityTwo) multiItemEntity;
                messageEntityTwo.setChecked(isChecked);
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkedLockCount = 0;
        checkedChildCount = 0;
        List<MultiItemEntity> items = messageAdapter.getData();
        for (MultiItemEntity item : items) {
            if (item.getItemType() == 0) {
                MessageEntityOne lockItem = (MessageEntityOne) item;
                if (lockItem.isChecked()) {
                    checkedLockCount++;
                }
                for (MessageEntityTwo childrenItem : lockItem.getSubItems()) {
                    if (childrenItem.isChecked()) {
                        checkedChildCount++;
                    }
                }
            }
        }
        updateRadioButtonStatus();

        // A child checkbox (checkBox_two) never affects the select-all box; only group rows decide
        // whether everything counts as checked.
        if (buttonView.getId() != R.id.checkBox_two) {
            boolean allChecked = true;
            for (MultiItemEntity multiItemEntity : items) {
                if (multiItemEntity.getItemType() == 0) {
                    MessageEntityOne messageEntityOne = (MessageEntityOne) multiItemEntity;
                    // Only group rows are counted. With no groups at all, allChecked stays true.
                    allChecked = allChecked && messageEntityOne.isChecked();
                }
            }
            // Example: select-all is on and the user unchecks one group, so allChecked is false.
            // The flag makes the resulting false event skip setAllItemsChecked(false), which would
            // uncheck the remaining groups.
            if (selectAllCheckBox.isChecked() && !allChecked) {
                suppressUncheckAll = true;
            }
            if (!selectAllCheckBox.isChecked() && allChecked) {
                suppressCheckAll = true;
            }
            // True only when the box and allChecked differ, so setChecked runs only when the state
            // really changes and each raised flag is followed by the event that clears it.
            if ((selectAllCheckBox.isChecked() || allChecked) && (!selectAllCheckBox.isChecked() || !allChecked)) {
                selectAllCheckBox.setChecked(allChecked);
            }
        }
    }

    private void updateRadioButtonStatus() {
        LogUtil.d("MessageFragment", "checkRadioButtonStatus: " + checkedLockCount + ">>>>>>>" + checkedChildCount);
        // Sync works per lock, so it needs a checked group; delete works per message, so it needs
        // a checked child.
        syncRadioButton.setEnabled(checkedLockCount != 0);
        deleteRadioButton.setEnabled(checkedChildCount != 0);
    }

    private void showDeleteDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.delete)
                .content(R.string.delete_message_tip)
                .positiveText(R.string.delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Checked children are collected through each group's sub-items, so
                        // messages in collapsed groups that are still checked are deleted too.
                        List<MyMessage> messages = new ArrayList<MyMessage>();
                        List<MultiItemEntity> items = messageAdapter.getData();
                        for (MultiItemEntity item : items) {
                            if (item.getItemType() == 0) {
                                for (MessageEntityTwo messageEntityTwo : ((MessageEntityOne) item).getSubItems()) {
                                    if (messageEntityTwo.isChecked()) {
                                        messages.add(messageEntityTwo.getMessage());
                                    }
                                }
                            }
                        }

                        // The delete runs in one transaction through greenDAO's Rx DAO; the toast
                        // and rebuild run on the main thread after it completes.
                        myMessageDao.rx().deleteInTx(messages)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        showToastShort(R.string.delete_message_success);
                                        refreshMessageList();
                                    }
                                });
                    }
                })
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Collects the BLE MAC address of each checked group, shows a progress dialog and posts
     * SyncMessageStartEvent for another subscriber to carry out. An empty list is posted too when
     * no group is checked.
     */
    private void startSync() {
        List<String> macAddresses = new ArrayList<>();
        for (MultiItemEntity multiItemEntity : messageAdapter.getData()) {
            if (multiItemEntity.getItemType() == 0) {
                MessageEntityOne lockMessage = (MessageEntityOne) multiItemEntity;
                if (lockMessage.isChecked()) {
                    macAddresses.add(lockMessage.getLock().getLockBleMac());
                }
            }
        }
        showOperateDialog("", R.string.synchronize_tip, 30000L);
        // The flag is raised and old results cleared before the post, so any middle or end event
        // triggered during the post is gathered into this run.
        syncing = true;
        syncResults.clear();
        EventBus.getDefault().post(new SyncMessageStartEvent(macAddresses));
    }

    private void showSyncResultDialog() {
        // Builds one line per result. A success shows the number of new-message rows joined to
        // messages of that lock; a failure shows the result's error text.
        MyNewMessageDao myNewMessageDao = ((App) getActivity().getApplication()).getDaoSession().getMyNewMessageDao();
        String content = "";
        for (SyncMessageResult result : syncResults) {
            if (result.isSuccess()) {
                QueryBuilder<MyNewMessage> queryBuilder = myNewMessageDao.queryBuilder();
                // The join links each new-message row to its message by MessageId, so the count
                // can be filtered on the message's LockId.
                queryBuilder.join(MyNewMessageDao.Properties.MessageId, MyMessage.class)
                        .where(MyMessageDao.Properties.LockId.eq(result.getLock().getId()));
                int size = queryBuilder.list().size();
                content += result.getLock().getLockName()
                        + ", " + getString(R.string.synchronize_success)
                        + " " + String.format(getString(R.string.new_message_count), size)
                        + "\r\n";
            } else {
                content += result.getLock().getLockName()
                        + ", " + getString(R.string.synchronize_failed)
                        + " " + result.getErrorMessage()
                        + "\r\n";
            }
        }
        new MaterialDialog.Builder(getActivity())
                .title(R.string.synchronize_end)
                .content(content)
                .positiveText(R.string.sure)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // getActivity() may be null when the fragment is detached by the time the
                        // dialog closes, so the notification is cancelled only when an activity is
                        // present.
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.cancelNotification();
                        }
                    }
                })
                .build()
                .show();
    }
}
