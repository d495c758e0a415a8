/*
 * Lets the user pick a start and an end time and returns them to the calling activity. Tapping
 * either time label opens a date-time picker. The chosen value is stored in startTime or endTime
 * and shown in that label in the preferred format. The confirm button returns both dates only when
 * start is strictly earlier than end, and back or toolbar navigation returns a cancelled result.
 */
package com.sollavia.kps.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.sollavia.kps.R;
import com.sollavia.kps.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择开始结束时间Activity
 */
public class SelectTimeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.startTimeTv)
    TextView startTimeTv;
    @BindView(R.id.endTimeTv)
    TextView endTimeTv;
    /**
     * Null until chosen in the picker; sure() refuses to return while either one is null.
     */
    private Date startTime;
    private Date endTime;
    private SimpleDateFormat timeFormat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_time;
    }

    @Override
    public void init() {
        // The pattern comes from the stored time format preference and falls back to a string
        // resource; the picker callback formats with it, so it must be set before any selection.
        timeFormat = new SimpleDateFormat(sharedPreferences.getString("KEY_TIME_FORMAT_STRING", getString(R.string.time_format_1)));
    }

    @Override
    protected void getPermission() {

    }

    @Override
    public void initActionbar() {
        titleView.setText(R.string.select_time);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is routed through cancel without the default handling, so the caller receives
        // RESULT_CANCELED on back as well as on toolbar navigation.
        cancel();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void setListener() {

    }

    @OnClick(R.id.btn_sure)
    void sure() {
        // Identical start and end values are rejected too, because the check requires start to be
        // strictly earlier; the user then sees the time error toast.
        if (startTime == null || endTime == null || startTime.getTime() >= endTime.getTime()) {
            showToastShort(getString(R.string.time_error));
            return;
        }
        Intent intent = new Intent();
        // Date is Serializable, so both values travel as serializable extras under these keys.
        intent.putExtra("START_TIME", startTime);
        intent.putExtra("END_TIME", endTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.startTimeTv)
    void selectStartTime() {
        showTimePicker(true);
    }

    @OnClick(R.id.endTimeTv)
    void selectEndTime() {
        showTimePicker(false);
    }

    private void showTimePicker(final boolean isStart) {
        Calendar starDate = Calendar.getInstance();
        // Calendar months are zero-based, and set keeps the current time of day; the picker range
        // runs from this fixed lower bound up to now, and the picker opens at now.
        starDate.set(2017, 6, 1);
        Calendar endDate = Calendar.getInstance();
        // A new picker is built on every tap; isStart, captured as final, decides which field and
        // which label the selection updates.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (isStart) {
                    startTime = date;
                    startTimeTv.setText(timeFormat.format(date));
                } else {
                    endTime = date;
                    endTimeTv.setText(timeFormat.format(date));
                }

            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setLabel("", "", "", "", "", "")//默认空字符串
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setTitleText(isStart ? getString(R.string.select_start_time) : getString(R.string.select_end_time))
                .setTitleColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(endDate)
                .setRangDate(starDate, endDate)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();
        pvTime.show();
    }
}
