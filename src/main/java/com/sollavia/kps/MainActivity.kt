package com.sollavia.kps

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityMainBinding
import com.sollavia.kps.device.MyDevicesFragment
import com.sollavia.kps.device.activity.MessageActivity
import com.sollavia.kps.event.NotificationEvent
import com.sollavia.kps.faqs.MyFAQsFragment
import com.sollavia.kps.model.MyMessage
import com.sollavia.kps.model.MyMessageDao
import com.sollavia.kps.model.MyNewMessage
import com.sollavia.kps.model.MyNewMessageDao
import com.sollavia.kps.profile.MyProfileFragment
import com.sollavia.kps.settings.MySettingsFragment
import com.sollavia.kps.support.MySupportFragment
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.sid2Int
import com.finddreams.languagelib.MultiLanguageUtil
import com.google.android.material.navigation.NavigationView
import app.handlers.MultiEventListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.greendao.query.QueryBuilder

/**
 * Application main page
 */
class MainActivity : BaseActivity<ActivityMainBinding>() {

    internal lateinit var devicesFragment: MyDevicesFragment
    internal lateinit var profileFragment: MyProfileFragment
    internal lateinit var settingsFragment: MySettingsFragment
    internal lateinit var faqsFragment: MyFAQsFragment
    internal lateinit var supportFragment: MySupportFragment

    internal lateinit var drawerLayout: DrawerLayout
    private lateinit var navView: NavigationView
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var needsStartupCheck = false
    private var exitPending = false
    private val bluetoothRequestCode = 1

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createNotificationChannel(context: Context) {
        getSharedPreferences() ?: return
        val flag = getSharedPreferences()!!.getBoolean("KEY_NEED_CREATE_NOTIFICATION_CHANNEL", true)
        if (!flag) {
            return
        }

        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(NOTIFICATION_CHANNEL_MESSAGE, context.getString(
            R.string.Message), importance)
        mChannel.description = context.getString(R.string.message_channel_description)
        mChannel.setShowBadge(false)
        mChannel.enableVibration(false)
        mChannel.vibrationPattern = longArrayOf(0)
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
        val sharedPreferences = getSharedPreferences()
        sharedPreferences?.edit()?.putBoolean("KEY_NEED_CREATE_NOTIFICATION_CHANNEL", false)?.apply()

    }


    override fun setListener() {

    }

    override fun init() {
        needsStartupCheck = true
        if (!hasBleFeature(this)) {
            finish()
        }
        if (!getSharedPreferences()!!.contains("KEY_SYNCHRONIZE_AUTO")) {
            getSharedPreferences()!!.edit().putBoolean("KEY_SYNCHRONIZE_AUTO", true).apply()
        }
        bluetoothAdapter = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter
        devicesFragment = MyDevicesFragment()
        profileFragment = MyProfileFragment()
        settingsFragment = MySettingsFragment()
        faqsFragment = MyFAQsFragment()
        supportFragment = MySupportFragment()
        binding.includeTitleBarLay.includeTitle.tvTitle.setText(R.string.menu_my_devices)
        showFragment(devicesFragment)
        LogUtil.e(TAG, MultiLanguageUtil.getInstance().languageType.toString())
        createNotificationChannel(applicationContext)
    }

    fun hasBleFeature(context: Context): Boolean {
        if (!context.packageManager.hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE
            )
        ) {
            // 手机不支持蓝牙
            Toast.makeText(context, R.string.no_ble, Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * Show the corresponding Fragment corresponding to the menu item
     *
     * @param target Fragment to display
     */
    internal fun showFragment(target: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (devicesFragment.isAdded && !devicesFragment.isHidden) {
            transaction.hide(devicesFragment)
        }
        if (profileFragment.isAdded && !profileFragment.isHidden) {
            transaction.hide(profileFragment)
        }
        if (settingsFragment.isAdded && !settingsFragment.isHidden) {
            transaction.hide(settingsFragment)
        }
        if (faqsFragment.isAdded && !faqsFragment.isHidden) {
            transaction.hide(faqsFragment)
        }
        if (supportFragment.isAdded && !supportFragment.isHidden) {
            transaction.hide(supportFragment)
        }
        if (target.isAdded) {
            transaction.show(target).commit()
        } else {
            transaction.add(R.id.fg, target).commit()
        }

    }

    override fun initActionbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        drawerLayout = findViewById(R.id.drawer_layout)
        navView = findViewById(R.id.nav_view)
        navView.itemIconTintList = null   // 强制显示原图标
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        navView.setNavigationItemSelectedListener(MultiEventListener(this))
    }

    /**
     * Receive notifications and display
     *
     * @param event Carrying information about lock needing to display
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyNewMessage(event: NotificationEvent?) {
        val lock = event?.lock ?: return
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val app = application as App
        val builder: QueryBuilder<MyNewMessage> = app.daoSession!!.myNewMessageDao.queryBuilder()
        builder.join(MyNewMessageDao.Properties.MessageId, MyMessage::class.java)
            .where(MyMessageDao.Properties.LockId.eq(lock.id))
        val unreadCount = builder.list().count()
        if (unreadCount == 0) {
            return
        }
        val notificationIntent = Intent(this, MessageActivity::class.java)
        notificationIntent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", lock.id.toLong())
        val pendingIntent = PendingIntent.getActivity(
            this,
            lock.id.toInt(),
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val isVoice = getSharedPreferences()!!.getBoolean("KEY_VOICE", true)
        val isShock = getSharedPreferences()!!.getBoolean("KEY_SHOCK", true)
        var channelId =
            (getSharedPreferences()?.getString("KEY_NOTIFICATION_CHANNEL", NOTIFICATION_CHANNEL_MESSAGE)
                ?: NOTIFICATION_CHANNEL_MESSAGE)

        LogUtil.e(TAG, "isVoice:$isVoice,isShock:$isShock,channelId:$channelId")
        val mBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_menu_devices)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
        if (isShock) {
            mBuilder.setDefaults(Notification.FLAG_INSISTENT)
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(200)
        }

        mBuilder.setContentTitle(lock.lockName)
            .setContentText(String.format(getString(R.string.normal_message_content), unreadCount))
        notificationManager.notify(lock.lockSid.sid2Int(), mBuilder.build())
    }

    override fun getPermission() {

    }

    override fun getViewBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.e(TAG, "onCreate: >>>>>>>>>>>>>>>>>>>>>>>")
        needPadding = false
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        if (intent.getBooleanExtra("com.sollavia.kps.Constant.EXTRA_DATA", false)) {
            if (devicesFragment.isHidden) {
                binding.includeTitleBarLay.includeTitle.tvTitle.setText(R.string.menu_my_devices)
                showFragment(devicesFragment)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (needsStartupCheck) {
            needsStartupCheck = false
            if (activities!!.size == 1 && login()) {
                return
            }
        }
        if (!hasBleFeature(applicationContext)) {
            return
        }
        if (!bluetoothAdapter!!.isEnabled) {
            // 请求用户打开
            val intentOpenBluetooth = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            if (checkPermissionBle()&& ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(intentOpenBluetooth,bluetoothRequestCode)
            }
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers()
            } else {
                drawerLayout.openDrawer(GravityCompat.START)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            bluetoothRequestCode->{
                when(resultCode){
                    Activity.RESULT_OK -> {
                        // 打开成功
                        LogUtil.i(TAG,"onActivityResult: ")
                    }else->{
                    // 打开失败
                    finish()

                    }
                }
            }
        }

    }

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
            return
        }
        if (!devicesFragment.isHidden) {
            if (devicesFragment.onBackPressed()) return
        }
        if (!profileFragment.isHidden) {
            if (profileFragment.onBackPressed()) return
        }
        if (!settingsFragment.isHidden) {
            if (settingsFragment.onBackPressed()) return
        }
        if (!faqsFragment.isHidden) {
            if (faqsFragment.onBackPressed()) return
        }
        if (!supportFragment.isHidden) {
            if (supportFragment.onBackPressed()) return
        }
        if (!exitPending) {
            exitPending = true
            showToast(R.string.press_to_exit)
            Handler().postDelayed({ exitPending = false }, 2000)
        } else {
            try {
                System.exit(0)
                throw RuntimeException(
                    "System.exit returned normally, while it was supposed to halt JVM."
                )
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Create the menu of the main page
     *
     * @param menu The options menu
     * @return true
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        return true
    }
    companion object {
        const val NOTIFICATION_CHANNEL_MESSAGE = "Message_0"
    }


}
