// Stand-in for zxing-lite 1.x CaptureActivity (not served): shows the subclass's layout (getLayoutId)
// and creates the CaptureHelper, which hands each decoded text to onResultCallback. No camera is opened;
// the torch view (getIvTorchId, 0 for none) only toggles its selected state, as there is no flash.
package com.king.zxing;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {
    private CaptureHelper captureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        View ivTorch = getIvTorchId() != 0 ? findViewById(getIvTorchId()) : null;
        if (ivTorch != null) {
            ivTorch.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        }
        captureHelper = new CaptureHelper(this);
    }

    public int getLayoutId() {
        return 0;
    }

    public int getIvTorchId() {
        return 0;
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /** Returns true when the subclass has handled the text itself. */
    public boolean onResultCallback(String result) {
        return false;
    }
}
