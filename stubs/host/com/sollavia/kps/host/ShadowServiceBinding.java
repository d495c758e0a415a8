// Stand-in for Android's service binding (part of the Robolectric host): binding one of the app's own services
// creates that service and hands its binder to the caller, as Android does; Robolectric alone hands in null.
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
public class ShadowServiceBinding extends ShadowContextImpl {
  private static final Map<Application, Map<ComponentName, Service>> RUNNING = new WeakHashMap<>();

  @Implementation
  @Override
  protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
    Application app = RuntimeEnvironment.getApplication();
    ComponentName name = intent.getComponent();
    if (name != null && name.getPackageName().equals(app.getPackageName())) {
      Map<ComponentName, Service> running = RUNNING.computeIfAbsent(app, a -> new HashMap<>());
      Service service = running.get(name);
      if (service == null) {
        service = create(name.getClassName(), intent);
        running.put(name, service);
      }
      IBinder binder = service.onBind(intent);
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
    }
    return super.bindService(intent, connection, flags);
  }

  @SuppressWarnings("unchecked")
  private static Service create(String className, Intent intent) {
    try {
      return Robolectric.buildService((Class<? extends Service>) Class.forName(className), intent).create().get();
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
