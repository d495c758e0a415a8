// Stand-in for Android's service start and binding (part of the Robolectric host): starting or binding one of the
// app's own services creates that service and runs it, as Android does; Robolectric alone only records the intent.
package com.sollavia.kps.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowServices extends ShadowContextImpl {
  private static final Map<Application, Map<ComponentName, Service>> RUNNING = new WeakHashMap<>();
  private static int startId;

  @Implementation
  @Override
  protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
    Service service = running(intent);
    if (service != null) {
      shadowOf(RuntimeEnvironment.getApplication())
          .setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }
    return super.bindService(intent, connection, flags);
  }

  @Implementation
  @Override
  protected ComponentName startService(Intent intent) {
    ComponentName name = super.startService(intent);
    Service service = running(intent);
    if (service != null) service.onStartCommand(intent, 0, ++startId);
    return name;
  }

  @Implementation
  @Override
  protected ComponentName startForegroundService(Intent intent) {
    return startService(intent);
  }

  /** The app's own service that the intent names, created on first use; null for any other intent. */
  @SuppressWarnings("unchecked")
  private static Service running(Intent intent) {
    Application app = RuntimeEnvironment.getApplication();
    ComponentName name = intent.getComponent();
    if (name == null || !name.getPackageName().equals(app.getPackageName())) return null;
    Map<ComponentName, Service> running = RUNNING.computeIfAbsent(app, a -> new HashMap<>());
    return running.computeIfAbsent(name, n -> {
      try {
        return Robolectric.buildService((Class<? extends Service>) Class.forName(n.getClassName()), intent)
            .create().get();
      } catch (ClassNotFoundException e) {
        throw new IllegalArgumentException(e);
      }
    });
  }
}
