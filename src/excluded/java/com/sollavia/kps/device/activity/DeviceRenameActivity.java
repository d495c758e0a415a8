/*
 * Lets the user type a new lock name: the current name arrives as the DEVICE_NAME extra and is
 * shown, and saving hands the typed text back to DeviceDetailActivity as an activity result rather
 * than storing it. The caller then writes it to the database.
 */
package com.sollavia.kps.device.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollavia.kps.R;
import com.sollavia.kps.base.BaseActivity;

//2、設備詳情的重命名
public class DeviceRenameActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.name_1)
    TextView nameTextView;
    @BindView(R.id.name_2)
    EditText editText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rename;
    }

    @Override
    public void init() {
        // With no extra, getStringExtra gives null and the label stays blank.
        nameTextView.setText(getIntent().getStringExtra(DeviceDetailActivity.DEVICE_NAME));
    }

    @Override
    protected void getPermission() {

    }

    @Override
    public void initActionbar() {
        titleView.setText(R.string.title_device_rename);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }



    @OnClick(R.id.btn_save)
    void save() {
        String string = editText.getText().toString();
        // Only an empty field is refused; text made only of spaces passes and is returned as
        // typed.
        if (string.equals("")) {
            showToastShort(R.string.editText_null);
        } else {
            //回傳到上一個界面,然後更新數據庫
            Intent intent = new Intent(this, DeviceDetailActivity.class);
            intent.putExtra(DeviceDetailActivity.DEVICE_NAME, editText.getText().toString());
            // RESULT_OK with this intent is what DeviceDetailActivity's request-code-1 branch
            // reads to apply the name.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
