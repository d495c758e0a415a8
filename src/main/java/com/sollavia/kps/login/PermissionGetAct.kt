/*
 * Gates entry to MainActivity on Bluetooth being on and BLE permission being held. init skips
 * straight to MainActivity when both already hold. Otherwise the button asks for permission
 * through getPermissionBle, then either asks the system to turn Bluetooth on or moves on. The
 * enable request comes back through onActivityResult, which asks for permission again before
 * leaving. The shared bluetoothAdapter is set in init, before any later step reads it.
 */
package com.sollavia.kps.login

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.sollavia.kps.MainActivity
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityPermissionGetBinding

class PermissionGetAct : BaseActivity<ActivityPermissionGetBinding>() {


    var bluetoothAdapter: BluetoothAdapter? = null

    /**
     * Ties the startActivityForResult call to the matching check in onActivityResult.
     */
    private val enableBluetoothRequestCode = 1


    override fun getViewBinding(): ActivityPermissionGetBinding {
        return ActivityPermissionGetBinding.inflate(layoutInflater)
    }

    /**
     * Returns false and shows a long toast when the device lacks the BLE feature, and true
     * otherwise.
     */
    private fun checkBleSupported(context: Context): Boolean {
        return if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, R.string.no_ble, Toast.LENGTH_LONG).show()
            false
        } else {
            true
        }
    }


    override fun init() {

        val bluetoothManager: BluetoothManager =
            getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        bluetoothAdapter = bluetoothManager.adapter

        // When both conditions already hold, the screen is skipped, and finish closes it so Back
        // does not return here.
        if (bluetoothAdapter!!.isEnabled && checkPermissionBle()) {
            startActivity(Intent(this@PermissionGetAct, MainActivity::class.java))
            finish()
        }
        findViewById<Button>(R.id.permissGetBt).setOnClickListener {


            getPermissionBle {
                if (!bluetoothAdapter!!.isEnabled) {
                    requestEnableBluetooth()
                } else {
                    startActivity(Intent(this@PermissionGetAct, MainActivity::class.java))
                    finish()
                }
            }

        }


    }

    fun requestEnableBluetooth() {

        val context: Context = applicationContext

        // Check if BLE is supported on device
        if (checkBleSupported(context)) {
            // When the adapter is already on, nothing is started and the method simply returns.
            if (!bluetoothAdapter!!.isEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // Without permission the enable request is not sent, so the user must tap the
                // button again.
                if (!checkPermissionBle()) {
                    return
                }
                startActivityForResult(enableBtIntent, enableBluetoothRequestCode)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not read, so the callback runs whether or not the user turned Bluetooth
        // on.
        if (requestCode == enableBluetoothRequestCode) {
            getPermissionBle {

                startActivity(Intent(this@PermissionGetAct, MainActivity::class.java))
                finish()

            }
        }
    }

    override fun setListener() {

    }

    override fun getPermission() {

    }

    override fun initActionbar() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.Register_Account)
    }


}
