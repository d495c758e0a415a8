/*
 * Shows how many stored, non-deleted users one lock has for each of five access types, and opens
 * the per-type list screen when a row is tapped. The lock id comes from this screen's intent under
 * KEY_DEVICE_ID and defaults to 1. Each tap reuses that same intent, retargets it at
 * UserListActivityTwo and adds the type and title extras, so the lock id and any other extras pass
 * through unchanged.
 */
package com.sollavia.kps.device.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.base.BaseActivity;
import com.sollavia.kps.device.model.MyUserDao;
import com.sollavia.kps.device.model.UserType;
import com.sollavia.kps.device.model.UserTypeConverter;

public class UserListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.password_user_count)
    TextView passwordUserCountTv;
    @BindView(R.id.fingerprint_user_count)
    TextView fingerprintUserCountTv;
    @BindView(R.id.card_user_count)
    TextView cardUserCountTv;
    @BindView(R.id.combination_user_count)
    TextView combinationUserCountTv;
    @BindView(R.id.ble_user_count)
    TextView bleUserCountTv;

    /**
     * Converts a UserType into the string stored in the database, which is the value
     * UserListActivityTwo filters on.
     */
    private UserTypeConverter userTypeConverter;
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_list;
    }

    @Override
    protected void init() {
        userTypeConverter = new UserTypeConverter();
        // getIntent returns this activity's own intent, so setClass changes that object in place
        // rather than a copy.
        intent = getIntent();
        intent.setClass(this, UserListActivityTwo.class);
    }

    @Override
    protected void getPermission() {

    }

    @Override
    protected void initActionbar() {

        titleView.setText(R.string.device_user_list);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Counts are computed once, when the action bar is set up; without the extra, lock 1 is
        // counted.
        long deviceId = getIntent().getLongExtra(UserListActivityTwo.KEY_DEVICE_ID, 1L);
        MyUserDao userDao = ((App) getApplication()).getDaoSession().getMyUserDao();
        // Each count loads every matching row and takes the list size. IsDelete 0 excludes users
        // that the rename screen has soft-deleted.
        bleUserCountTv.setText(String.valueOf(userDao.queryBuilder()
                .where(MyUserDao.Properties.LockId.eq(deviceId),
                        MyUserDao.Properties.Type.eq(UserType.USER_TYPE_BLUETOOTH),
                        MyUserDao.Properties.IsDelete.eq(0))
                .list().size()));

        cardUserCountTv.setText(String.valueOf(userDao.queryBuilder()
                .where(MyUserDao.Properties.LockId.eq(deviceId),
                        MyUserDao.Properties.Type.eq(UserType.USER_TYPE_CARD),
                        MyUserDao.Properties.IsDelete.eq(0))
                .list().size()));
        fingerprintUserCountTv.setText(String.valueOf(userDao.queryBuilder()
                .where(MyUserDao.Properties.LockId.eq(deviceId),
                        MyUserDao.Properties.Type.eq(UserType.USER_TYPE_FINGERPRINT),
                        MyUserDao.Properties.IsDelete.eq(0))
                .list().size()));
        passwordUserCountTv.setText(String.valueOf(userDao.queryBuilder()
                .where(MyUserDao.Properties.LockId.eq(deviceId),
                        MyUserDao.Properties.Type.eq(UserType.USER_TYPE_PASSWORD),
                        MyUserDao.Properties.IsDelete.eq(0))
                .list().size()));
        combinationUserCountTv.setText(String.valueOf(userDao.queryBuilder()
                .where(MyUserDao.Properties.LockId.eq(deviceId),
                        MyUserDao.Properties.Type.eq(UserType.USER_TYPE_COMBINATION),
                        MyUserDao.Properties.IsDelete.eq(0))
                .list().size()));
    }

    @Override
    protected void setListener() {

    }

    @OnClick(R.id.password_user_list)
    void toPassword() {
        // The same intent object is used on every tap, so a later tap overwrites the type and
        // title extras from an earlier one instead of adding to them.
        Intent intent = getIntent();
        intent.setClass(this, UserListActivityTwo.class);
        intent.putExtra(UserListActivityTwo.KEY_USER_TYPE, userTypeConverter.convertToDatabaseValue(UserType.USER_TYPE_PASSWORD));
        intent.putExtra(UserListActivityTwo.KEY_TITLE, getString(R.string.user_password_list));
        startActivity(intent);
    }

    @OnClick(R.id.fingerprint_user_list)
    void toFingerprint() {
        Intent intent = getIntent();
        intent.setClass(this, UserListActivityTwo.class);
        intent.putExtra(UserListActivityTwo.KEY_USER_TYPE, userTypeConverter.convertToDatabaseValue(UserType.USER_TYPE_FINGERPRINT));
        intent.putExtra(UserListActivityTwo.KEY_TITLE, getString(R.string.user_fingerprint_list));
        startActivity(intent);
    }


    @OnClick(R.id.card_user_list)
    void toCard() {
        Intent intent = getIntent();
        intent.setClass(this, UserListActivityTwo.class);
        intent.putExtra(UserListActivityTwo.KEY_USER_TYPE, userTypeConverter.convertToDatabaseValue(UserType.USER_TYPE_CARD));
        intent.putExtra(UserListActivityTwo.KEY_TITLE, getString(R.string.user_card_list));
        startActivity(intent);
    }

    @OnClick(R.id.combination_user_list)
    void toCombination() {
        Intent intent = getIntent();
        intent.setClass(this, UserListActivityTwo.class);
        intent.putExtra(UserListActivityTwo.KEY_USER_TYPE, userTypeConverter.convertToDatabaseValue(UserType.USER_TYPE_COMBINATION));
        intent.putExtra(UserListActivityTwo.KEY_TITLE, getString(R.string.user_combination_list));
        startActivity(intent);
    }

    @OnClick(R.id.bluetooth_user_list)
    void toBluetooth() {
        Intent intent = getIntent();
        intent.setClass(this, UserListActivityTwo.class);
        intent.putExtra(UserListActivityTwo.KEY_USER_TYPE, userTypeConverter.convertToDatabaseValue(UserType.USER_TYPE_BLUETOOTH));
        intent.putExtra(UserListActivityTwo.KEY_TITLE, getString(R.string.user_bluetooth_list));
        startActivity(intent);
    }


}
