/*
 * Collects a lock's sid and a phone number, checks them, and passes them to the second binding
 * step. init reads the saved country index from shared preferences, shows that area-code entry,
 * and derives countryCode and the phone-length limit from it. getPermission records the camera and
 * phone-state results, which startScanZxing and startBind read later. The sid can be typed or
 * filled from a scanned QR code, and an OK result from AreaCodeActivity reruns init. startBind
 * looks for an active lock with the same sid in the local database and then either warns about
 * rebinding or opens BindActivityTwo.
 */
package com.sollavia.kps.device.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.areaCode.AreaCodeActivity;
import com.sollavia.kps.base.BaseActivity;
import com.sollavia.kps.device.model.MyLock;
import com.sollavia.kps.device.model.MyLockDao;
import com.sollavia.kps.event.ReBindEvent;
import com.sollavia.kps.util.LogUtil;
import com.sollavia.kps.util.MyUtil;
import com.tbruyelle.rxpermissions.Permission;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 绑定门锁页面一
 */
public class BindActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar              toolbar;
    @BindView(R.id.title) TextView            titleView;
    @BindView(R.id.edit_sid) EditText                       sidEdit;
    @BindView(R.id.edit_phoneNumber) EditText                       phoneNumberEdit;
    @BindView(R.id.country) TextView country;

    public static final String KEY_IMEI         = "KEY_IMEI";
    public static final String KEY_SID         = "KEY_SID";
    public static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    public static final String KEY_COUNTRY = "KEY_COUNTRY";
    public static final String KEY_COUNTRY_CODE = "KEY_COUNTRY_CODE";
    /**
     * After startBind accepts it, sid holds the sid without its first character and phoneNumber
     * holds the number with the country code in front; both are sent to BindActivityTwo.
     */
    String sid = "";
    String phoneNumber;
    String countryName;
    /**
     * Starts as 86 and is overwritten by init from the selected area-code entry; it both prefixes
     * the phone number and picks the length limit.
     */
    String countryCode = "86";
    String[] areaCodes;
    String imei;
    /**
     * Set by the getPermission callback; startScanZxing and startBind read granted and
     * shouldShowRequestPermissionRationale from them.
     */
    Permission phonePermission;
    Permission cameraPermission;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    public void init() {

        // Puts the cursor after any preset text so that typing appends to it.
        sidEdit.setSelection(sidEdit.getText().length());

       // The stored index picks an entry of the area_code array, and 22 is used when nothing is
       // stored.
       int country = sharedPreferences.getInt("COUNTRY", 22);
       areaCodes =  getResources().getStringArray(R.array.area_code);
       countryName = areaCodes[country];
        if (null != countryName){
            this.country.setText(countryName);
            // Everything after the first plus sign becomes the code, e.g. an entry ending in +852
            // gives 852.
            countryCode = countryName.substring(countryName.indexOf("+")+1);
        }
        // Rerun after each country change so that the length limit follows the new code.
        updatePhoneNumberFilter();
    }

    private void updatePhoneNumberFilter(){
        int countryNumber ;
        // Gives the maximum digits of the local number; codes not listed get 15 minus the code
        // length, so a two-digit code such as 44 allows 13 digits.
        switch (countryCode){
            case "65":countryNumber = 8;break;//新加坡
            case "852":countryNumber = 8;break;//香港
            case "886":countryNumber = 10;break;//台湾
            case "61":countryNumber = 10;break;//澳大利亚
            case "86":countryNumber = 11;break;//中国
            default:countryNumber = 15-countryCode.length();
        }
        phoneNumberEdit.setFilters(  new InputFilter[]{new InputFilter.LengthFilter(countryNumber)});
        //同时设置同时会造成清空
        if (phoneNumberEdit.length() > countryNumber){
            // Clears a number that is already longer than the new limit, e.g. 11 digits typed
            // under 86 and then a switch to 65, whose limit is 8.
            phoneNumberEdit.setText("");
        }
    }

    @Override
    protected void getPermission() {
        // Each permission is reported separately, so the callback runs once per permission and
        // stores the result in phonePermission or cameraPermission by its name.
        rxPermissions.requestEach(Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE)
                 .subscribe(new Action1<Permission>() {
                     @Override
                     public void call(Permission permission) {
                         LogUtil.d("BindActivity", "call: "+permission.toString());
                         if (permission.name.equals(Manifest.permission.READ_PHONE_STATE)){
                             phonePermission = permission;
                         }else {
                             cameraPermission = permission;
                         }
                         if (permission.granted){
                             if (permission.name.equals(Manifest.permission.READ_PHONE_STATE)){
                                 // The IMEI is read only here, so imei stays null unless this
                                 // permission is granted.
                                 imei = MyUtil.getImei(BindActivity.this);
                             }

                         }else {
                             if (permission.shouldShowRequestPermissionRationale){//用户拒绝
                                 showPermissionTipdialog();
                             }else {//用户勾选了禁止提醒
                                 showPermissionErrordialog();
                             }

                         }

                     }
                 });
    }


    @Override
    public void initActionbar() {
        titleView.setText(R.string.title_bind_device);
        toolbar.setNavigationIcon(R.drawable.ic_back);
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.country_layout)
    void selectCountry() {
        // Uses request code 3; a RESULT_OK reply makes onActivityResult rerun init, which reads
        // the saved country index again.
        startActivityForResult(new Intent(this, AreaCodeActivity.class),3);

    }

    @OnClick(R.id.image_scan)
    void startScanZxing() {
        // The scanner starts with request code 1 only when camera permission is granted; otherwise
        // the same tip or error dialog as in getPermission is shown.
        if (cameraPermission.granted){
            startActivityForResult(new Intent(this, CaptureActivity.class), 1);
        }else {
            if (cameraPermission.shouldShowRequestPermissionRationale){//用户拒绝
                showPermissionTipdialog();
            }else {//用户勾选了禁止提醒
                showPermissionErrordialog();
            }

        }
    }

    @OnClick(R.id.btn_bind)
    void startBind() {

        // Binding goes ahead only with the phone-state permission granted, the same condition
        // under which getPermission reads the IMEI.
        if (phonePermission.granted) {
            sid = sidEdit.getText().toString();
            // The typed sid must be exactly 11 characters. The first character is then dropped, so
            // an 11-character entry becomes the 10-character sid that is used for the lookup and
            // passed on.
            if (sid.equals("") || sid.length() != 11) {
                showToastShort(R.string.sid_editText_null);
                return;
            }
            sid = sid.substring(1);

            phoneNumber = phoneNumberEdit.getText().toString();
            // An empty number only shows a toast; otherwise the country code is prefixed with no
            // separator, so code 65 and input 12345678 give 6512345678.
            if (phoneNumber.equals(""))
                showToastShort(R.string.phone_editText_null);
            else {

                phoneNumber = countryCode + phoneNumber;
                MyLockDao lockDao = ((App) getApplication()).getDaoSession().getMyLockDao();
                // Looks for a lock with this sid that is not marked deleted. unique() yields null
                // when none exists, and observeOn delivers the result on the main thread, so the
                // dialog or the next activity is started there.
                lockDao.queryBuilder().where(MyLockDao.Properties.LockSid.eq(sid), MyLockDao.Properties.IsDelete.eq(0)).rx()
                        .unique().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MyLock>() {
                    @Override
                    public void call(MyLock lock) {
                        if (null != lock) {//如果该门锁已经绑定
                            showRepeatBindDialog(lock);//弹出重复绑定警告对话框
                        } else {
                            openBindTwo();
                        }
                    }
                });


            }
        } else{
            if (phonePermission.shouldShowRequestPermissionRationale){//用户拒绝
                showPermissionTipdialog();
            }else {//用户勾选了禁止提醒
                showPermissionErrordialog();
            }

        }
    }

    /**
     * Passes imei, sid and phoneNumber under the public keys, then finishes this screen so that it
     * leaves the back stack.
     */
    private void openBindTwo() {
        Intent intent = new Intent(this, BindActivityTwo.class);
        intent.putExtra(KEY_IMEI, imei);
        intent.putExtra(KEY_SID, sid);
        intent.putExtra(KEY_PHONE_NUMBER, phoneNumber);

        startActivityForResult(intent,2);
        finish();
    }

    /**
     * Continuing posts a ReBindEvent that carries the existing lock before moving on to step two.
     */
    private void showRepeatBindDialog(final MyLock lock) {
        new MaterialDialog.Builder(this)
                .title(R.string.repeat_bind_title)
                .content(R.string.repeat_bind_content)
                .positiveText(R.string.go_on)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(new ReBindEvent(lock));
                        openBindTwo();//打开绑定下一个页面
                    }
                }).negativeText(android.R.string.cancel)//默认关闭对话框
                .build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On a successful parse, an 11-character string fills the sid field and moves focus to the
        // phone field. Any other string or a failed parse resets the field to F with the cursor at
        // the end and shows the QR error toast. A missing intent or missing extras is ignored.
        if (requestCode == 1) {//二维码返回
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.getInt("result_type") == 1) {//解析成功

                        String result = bundle.getString("result_string");//获取解析数据



                        if (result != null && result.length() == 11) {

                            sidEdit.setText(result);
                            phoneNumberEdit.requestFocus();

                        } else {
                            sidEdit.setText("F");
                            sidEdit.setSelection(sidEdit.getText().length());
                            showToastShort(R.string.qrcode_error);
                        }
                    }else {
                        sidEdit.setText("F");
                        sidEdit.setSelection(sidEdit.getText().length());
                        showToastShort(R.string.qrcode_error);
                    }

                }
            }

        }else if (requestCode == 3){//选择国家回调
            // Only an OK result reloads the country; init also moves the sid cursor to the end and
            // reapplies the phone length filter.
            if (resultCode == RESULT_OK){
                init();
            }
        }
    }

}
