package com.sollavia.kps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (surefire leaves it out of the suite). Starts the app from its launcher activity, or the
 * activity named by -Dactivity=, under Robolectric; clicks the views named by -Dclick=id1,id2,... in turn (a
 * screen that a click starts takes over; id=text types text into a field); then prints the view tree and writes a
 * PNG of the screen:
 *   mvn -q test -Dtest=AppRun [-Dactivity=com.sollavia.kps.MainActivity] [-Dclick=btnSure]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
  @Test
  public void run() throws Exception {
    // the phone: Bluetooth LE, its permissions held
    android.app.Application app = ApplicationProvider.getApplicationContext();
    shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN,
        android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.CAMERA);
    String name = System.getProperty("activity", "");
    Intent intent = name.isEmpty()
        ? ApplicationProvider.getApplicationContext().getPackageManager()
            .getLaunchIntentForPackage(ApplicationProvider.getApplicationContext().getPackageName())
        : new Intent().setClassName(ApplicationProvider.getApplicationContext(), name);
    Activity a = start(intent);
    for (String step : System.getProperty("click", "").split(",")) {
      if (step.isEmpty()) continue;
      String[] idText = step.split("=", 2);
      View v = a.getWindow().getDecorView().findViewById(
          a.getResources().getIdentifier(idText[0], "id", a.getPackageName()));
      if (v == null) throw new AssertionError("no view #" + idText[0] + " on " + a.getClass().getSimpleName());
      if (idText.length == 2) ((TextView) v).setText(idText[1]);  // id=text types into a field
      else v.performClick();
      idle();
      Intent next = shadowOf(a).getNextStartedActivity();
      if (next == null) next = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
      if (next != null) a = start(next);
    }
    View decor = a.getWindow().getDecorView();
    StringBuilder sb = new StringBuilder();
    dump(decor, 0, sb);
    System.out.println(sb);
    System.out.println("screenshot: " + png(decor, "run-" + a.getClass().getSimpleName()).getAbsolutePath());
  }

  private static Activity start(Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity a = Robolectric.buildActivity(cls, intent).setup().get();
    idle();
    Intent next = shadowOf(a).getNextStartedActivity();
    return a.isFinishing() && next != null ? start(next) : a;  // a screen that routes on (the start screen)
  }

  private static void idle() throws InterruptedException {
    for (int i = 0; i < 30; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(10);
    }
  }

  private static File png(View view, String name) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    File dir = new File("target/screenshots");
    dir.mkdirs();
    File out = new File(dir, name + ".png");
    try (FileOutputStream fos = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }
    return out;
  }

  private static void dump(View v, int depth, StringBuilder sb) {
    if (v.getVisibility() != View.VISIBLE) return;
    sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
    if (v.getId() > 0) {
      try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
    }
    if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
    sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
    }
  }
}
