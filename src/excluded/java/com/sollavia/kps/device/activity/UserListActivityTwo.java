/*
 * Lists the stored, non-deleted users of one type for one lock and lets the user rename one. The
 * lock id, type value and a bluetooth id come in as intent extras. loadUsers queries the DAO on an
 * Rx stream and appends the results to the adapter on the main thread. Tapping a row remembers
 * that user and opens the rename screen for a result, and onActivityResult writes the new name and
 * reloads the list.
 */
package com.sollavia.kps.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.base.BaseActivity;
import com.sollavia.kps.device.adapter.MyUserAdapter;
import com.sollavia.kps.device.model.MyUser;
import com.sollavia.kps.device.model.MyUserDao;
import com.sollavia.kps.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserListActivityTwo extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Extra keys shared with UserListActivity and the rename screen; KEY_USER_NAME carries the
     * name both out to the rename screen and back.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public static final String KEY_BLUETOOTH_MID = "KEY_BLUETOOTH_MID";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_TYPE = "KEY_USER_TYPE";
    /**
     * Request code matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 0x01;

    private String userType;
    private int bluetoothMid;
    private long deviceId;
    private MyUserAdapter userAdapter;
    /**
     * The row last tapped; onActivityResult changes this instance.
     */
    private MyUser selectedUser;
    private MyUserDao userDao;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_list_two;
    }

    @Override
    protected void init() {
        deviceId = getIntent().getLongExtra(KEY_DEVICE_ID, 1L);
        // Defaults to -1 when the extra is missing; the value is only handed to the adapter.
        bluetoothMid = getIntent().getIntExtra(KEY_BLUETOOTH_MID, -1);
        // Compared with the Type column as is, and null if the extra is missing.
        userType = getIntent().getStringExtra(KEY_USER_TYPE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        userAdapter = new MyUserAdapter(this, new ArrayList<MyUser>(), bluetoothMid);
        userAdapter.bindToRecyclerView(recyclerView);
        userAdapter.setEmptyView(R.layout.user_list_item_empty);


        userDao = ((App) getApplication()).getDaoSession().getMyUserDao();

        loadUsers();
    }

    private void loadUsers() {
        // The rows are cleared first, so a reload after a rename replaces the list rather than
        // appending duplicates.
        userAdapter.getData().clear();
        userAdapter.notifyDataSetChanged();
        // The query runs through the DAO's Rx wrapper, and results are observed on the main
        // thread, where adapter changes are allowed.
        userDao.queryBuilder()
                .where(MyUserDao.Properties.LockId.eq(deviceId),
                        MyUserDao.Properties.Type.eq(userType),
                        MyUserDao.Properties.IsDelete.eq(0))
                .rx().list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MyUser>>() {
                    @Override
                    public void call(List<MyUser> users) {
                        showUsers(users);
                    }

                    private void showUsers(List<MyUser> users) {
                        LogUtil.d("UserListActivityTwo", "call: user size:" + users.size());
                        userAdapter.addData(users);
                    }
                });
    }

    @Override
    protected void getPermission() {

    }

    @Override
    protected void initActionbar() {
        titleView.setText(getIntent().getStringExtra(KEY_TITLE));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.d("UserListActivityTwo", "onItemClick: " + position);
                Intent intent = new Intent(UserListActivityTwo.this, UserRenameActivity.class);
                intent.putExtra(KEY_USER_NAME, ((MyUser) adapter.getItem(position)).getUserName());

                selectedUser = (MyUser) adapter.getItem(position);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selectedUser check ignores results that arrive with no remembered row.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && selectedUser != null) {
            String userName = data.getStringExtra(KEY_USER_NAME);
            // A user with no name yet is simply named in place.
            if (selectedUser.getUserName() == null) {
                selectedUser.setUserName(userName);
                userDao.update(selectedUser);
            } else {
                // keep the old record marked as deleted and store the renamed user as a new one
                selectedUser.setIsDelete(1);
                userDao.update(selectedUser);
                // The copy keeps the permission, type, lock and user number, so it appears in the
                // same filtered list; the rename screen must return the name under KEY_USER_NAME.
                MyUser user = new MyUser();
                user.setUserName(userName);
                user.setPermission(selectedUser.getPermission());
                user.setType(selectedUser.getType());
                user.setLockId(selectedUser.getLockId());
                user.setUserNumber(selectedUser.getUserNumber());
                userDao.insert(user);
            }
            // Reloads from the database, so the soft-deleted row disappears and the renamed one
            // shows.
            loadUsers();
        }
    }
}
