/*
 * Lets the user generate a share code for one lock, valid for a period or a single use, and send
 * it as text through the system share sheet. The lock arrives as a sticky EventBus event once the
 * screen has started. Its database id is saved across recreation, so onCreate can post it again
 * before onStart registers for it. init fills the spinner choices and a rounded start time, and
 * the radio group swaps which list the spinner shows. createKey passes the start time, spinner
 * index, radio choice, lock data and device data to BLEncrypt.GenCode and shows the result, which
 * share then packs into a message.
 */
package com.sollavia.kps.device.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.base.BaseActivity;
import com.sollavia.kps.blelock.BLEncrypt;
import com.sollavia.kps.device.model.MyLock;
import com.sollavia.kps.util.Constant;
import com.sollavia.kps.util.LogUtil;
import com.sollavia.kps.util.MyUtil;
import com.jakewharton.rxbinding.widget.RxRadioGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ShareKeyActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.name_1)
    TextView name;
    @BindView(R.id.startTime)
    TextView startTime;
    /**
     * Shared by init and the time picker, so the start-time label always shows minutes and never
     * seconds.
     */
    private SimpleDateFormat dateFormat;
    @BindView(R.id.niceSpinner)
    NiceSpinner niceSpinner;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.keyTextView)
    TextView keyTextView;
    @BindView(R.id.shareImage)
    ImageView shareImage;

    /**
     * Start time of the code: set by init and by the time picker, read by createKey, and used as
     * the picker's lower bound.
     */
    private Calendar calendar;

    /**
     * Size of the buffer GenCode fills and of the digit string shown; the spacing in createKey
     * assumes 16 characters.
     */
    private static int keyLength = 16;

    /**
     * Choice lists for the spinner, one per radio option; the selected index, not the text, is
     * what goes into the code.
     */
    private LinkedList<String> dayList = new LinkedList<>();
    private LinkedList<String> hourList = new LinkedList<>();
    private LinkedList<String> minuteList = new LinkedList<>();
    private LinkedList<String> countList = new LinkedList<>();
    /**
     * Set only by eventLock; createKey and share dereference it, so they rely on the sticky event
     * having arrived first.
     */
    private MyLock currentLock;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_key;
    }

    @Override
    protected void init() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Days run 1 to 31, hours 1 to 23 and minutes 10 to 50 in steps of 10, giving 31, 23 and 5
        // entries.
        for (int i = 1; i < 32; i++) {
            dayList.add(i + getString(R.string.day));
        }

        for (int i = 1; i < 24; i++) {
            hourList.add(i + getString(R.string.hours));
        }

        for (int i = 10; i < 60; i = i + 10) {
            minuteList.add(i + getString(R.string.minutes));
        }

        // Count mode has a single fixed entry, which is why setListener disables the spinner for
        // it.
        countList.add(1 + getString(R.string.count_1));
        // The day list is shown first, matching validity type 0, which getValidityType also
        // returns when no other radio button is checked.
        niceSpinner.attachDataSource(dayList);

        calendar = Calendar.getInstance();
        // Keeps the current date and hour but replaces the minute with the rounded value; seconds
        // and milliseconds stay as they were. At 14:07 the start becomes 14:10.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                roundMinuteUp(calendar));
        startTime.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Because the subscription is sticky, a lock posted before register in onStart is still
     * delivered on the main thread once the screen starts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventLock(MyLock lock) {
        LogUtil.i("ShareKeyActivity", "eventLock: " + lock.getLockSid() + lock.getLockName());
        // Removing the sticky event consumes it so it is not delivered again; the removed instance
        // becomes the current lock.
        currentLock = EventBus.getDefault().removeStickyEvent(MyLock.class);

        if (currentLock != null) {
            name.setText(lock.getLockName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen no longer finds the sticky lock, so the saved id posts it again.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_LOCK_ID")) {
            MyLock saved = ((App) getApplication()).getDaoSession().getMyLockDao()
                    .load(savedInstanceState.getLong("KEY_LOCK_ID"));
            if (saved != null) {
                EventBus.getDefault().postSticky(saved);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is stored and onCreate reloads the row from the DAO; nothing is saved if no
        // lock has arrived yet.
        if (currentLock != null) {
            outState.putLong("KEY_LOCK_ID", currentLock.getId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here triggers delivery of the sticky lock, and unregistering in onStop stops
        // events while the screen is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void getPermission() {

    }

    @Override
    protected void initActionbar() {
        titleView.setText(R.string.share);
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
        RxRadioGroup.checkedChanges(radioGroup)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        onRadioChanged(integer);
                    }

                    public void onRadioChanged(Integer integer1) {
                        if (integer1 == R.id.radioDay) {
                            niceSpinner.attachDataSource(dayList);
                            niceSpinner.setEnabled(true);
                        } else if (integer1 == R.id.radioHours) {
                            niceSpinner.attachDataSource(hourList);
                            niceSpinner.setEnabled(true);
                        } else if (integer1 == R.id.radioMinutes) {
                            niceSpinner.attachDataSource(minuteList);
                            niceSpinner.setEnabled(true);
                        } else if (integer1 == R.id.radioCount) {
                            niceSpinner.attachDataSource(countList);
                            // Count mode offers one choice only, so the spinner is locked.
                            niceSpinner.setEnabled(false);
                        }
                    }
                });
    }

    @OnClick(R.id.btn_create_key)
    void createKey() {

        LogUtil.d("ShareKeyActivity", "createKey: " + niceSpinner.getSelectedIndex());

        // 60 * 24 * 60 * 60 stays within int range (5,184,000) before the 1000L factor widens the
        // product to long, giving 60 days in milliseconds, about 5.18e9.
        if (calendar.getTime().getTime() - System.currentTimeMillis() > 60 * 24 * 60 * 60 * 1000L) {
            showToastShort(R.string.share_key_error_1);
        }

        byte[] key = new byte[keyLength];
        // This local array shadows the startTime label field within this method.
        byte[] startTime = MyUtil.str2Array(Constant.TIME_READ_FORMAT.format(calendar.getTime()));/*开始时间*/
        byte[] lockDateOfProduction = MyUtil.str2Array(Constant.TIME_READ_FORMAT.format(currentLock.getLockDateOfProduction()));
        byte[] keyId = currentLock.getKeyId();/*keyid*/
        byte[] sisdn = currentLock.getSisdn();/*sisdn*/
        String imeiStr = MyUtil.getImei(this);
        // A 15-digit IMEI gets a trailing "0" to reach 16 characters; IMEIs of any other length
        // pass unchanged.
        byte[] imei = imeiStr.length() == 15 ? MyUtil.str2Array(imeiStr + "0") : MyUtil.str2Array(imeiStr);
        byte[] lockSid = MyUtil.str2Array(currentLock.getLockSid());
        byte[] key1 = currentLock.getKey1();
        // GenCode writes into key and returns a length, and a return of zero is treated as
        // failure.
        int byte_length = BLEncrypt.GenCode(key, startTime, lockDateOfProduction, getSelectedSpinnerValue(), getValidityType(), keyId, sisdn, imei, lockSid, key1);
        if (byte_length == 0) {
            showToastShort(R.string.share_key_error);
        } else {
            for (int i = 0; i < keyLength; i++) {
                // Adds 0x30, the ASCII code of '0', so byte values 0 to 9 become digit characters
                // before the String is built.
                key[i] += 0x30;
            }
            StringBuilder id = new StringBuilder(new String(key));
            // The inserts at 4, then 9, then 14 each count the spaces already added, so 16
            // characters come out as four groups, e.g. 1234 5678 9012 3456.
            id.insert(4, " ");
            id.insert(9, " ");
            id.insert(14, " ");
            keyTextView.setText(id.toString());
            keyTextView.setVisibility(View.VISIBLE);
            // The share button appears only after a code has been produced.
            shareImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the checked radio button to a type byte: days 0, hours 1, minutes 2, count 3. Any other
     * id also gives 0.
     */
    private byte getValidityType() {
        byte type = 0x0;
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radioHours:
                type = 0x01;
                break;
            case R.id.radioMinutes:
                type = 0x02;
                break;
            case R.id.radioCount:
                type = 0x03;
                break;
        }
        return type;
    }

    /**
     * Turns the zero-based spinner index into a one-based byte, so the first entry of any list
     * gives 1. The longest list, 31 days, gives at most 31, which fits in a byte.
     */
    private byte getSelectedSpinnerValue() {
        byte time = (byte) (niceSpinner.getSelectedIndex() + 1);
        return time;
    }

    @OnClick(R.id.shareImage)
    void share() {
        // Reads the on-screen label texts rather than the calendar, so the message shows exactly
        // what the user sees; currentLock must already be set.
        StringBuilder shareMessage = new StringBuilder();
        shareMessage.append(currentLock.getLockName())
                .append(getString(R.string.share)).append("\r\n")
                .append(getString(R.string.create_key)).append(":").append(keyTextView.getText().toString()).append("\r\n")
                .append(getString(R.string.message_drop_menu_start_time)).append(startTime.getText()).append("\r\n")
                .append(getString(R.string.can_use_time)).append(":").append(niceSpinner.getText().toString());

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_TEXT, shareMessage.toString());
        startActivity(Intent.createChooser(share_intent, getString(R.string.share)));
    }

    @OnClick(R.id.btn_select_time)
    void selectTime() {
        Calendar calendarMax = Calendar.getInstance();
        // The upper bound is now plus 60 days, the same limit createKey checks, and the lower
        // bound is the current start.
        calendarMax.setTimeInMillis(System.currentTimeMillis() + 60 * 24 * 60 * 60 * 1000L);
        TimePickerView pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startTime.setText(dateFormat.format(date));
                // Both the label and the calendar are updated, so createKey uses the picked time.
                calendar.setTime(date);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(calendar)
                .setRangDate(calendar, calendarMax)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .setMintenuAccuracy(10)
                .build();
        pickerView.show();
    }

    /**
     * Rounds the minute up to a multiple of ten between 10 and 50: 0 to 9 gives 10, 10 to 19 gives
     * 20, 35 gives 40, and 40 to 59 all give 50.
     */
    private int roundMinuteUp(Calendar calendar) {
        return
                calendar.get(Calendar.MINUTE) >= 10 ?
                        (calendar.get(Calendar.MINUTE) < 20 ? 20 :
                                calendar.get(Calendar.MINUTE) < 30 ? 30 :
                                        calendar.get(Calendar.MINUTE) < 40 ? 40 :
                                                calendar.get(Calendar.MINUTE) < 50 ? 50 :
                                                        50
                        )
                        : 10;
    }
}
