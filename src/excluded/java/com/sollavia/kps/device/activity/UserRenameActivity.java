/*
 * Screen that shows a user's current name, taken from the launching intent, and returns a new name
 * to its caller. init fills the name label. initActionbar sets the title and a back arrow that
 * finishes the screen. save sends the edited text back under the same extra key.
 */
package com.sollavia.kps.device.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollavia.kps.R;
import com.sollavia.kps.base.BaseActivity;

public class UserRenameActivity extends BaseActivity {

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
        // A missing extra or an empty string both show the name_unknown text instead.
        String name = getIntent().getStringExtra("KEY_USER_NAME");
        if (TextUtils.isEmpty(name)) {
            nameTextView.setText(R.string.name_unknown);
        } else {
            nameTextView.setText(name);
        }
    }

    @Override
    protected void getPermission() {

    }

    @Override
    public void initActionbar() {
        titleView.setText(R.string.title_user_rename);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Back navigation finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setListener() {

    }

    @OnClick(R.id.btn_save)
    void save() {
        // Only an exactly empty string is refused; text made only of spaces passes and is
        // returned.
        if (editText.getText().toString().equals("")) {
            showToastShort(R.string.editText_null);
        } else {
            // setResult delivers this intent to whichever activity started this one for a result,
            // whatever component class the intent names.
            Intent intent = new Intent(this, DeviceDetailActivity.class);
            intent.putExtra("KEY_USER_NAME", editText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
