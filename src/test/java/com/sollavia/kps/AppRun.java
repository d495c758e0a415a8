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
 * screen that a click starts takes over; id=text types text into a field; text:Label clicks what shows that text,
 * e.g. a list row; long:id long-presses; wait:S waits S seconds; scan:TEXT has the camera read a QR code on the scan screen;
 * back presses Back); then prints
 * the view tree and writes a PNG of the screen:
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
        android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.POST_NOTIFICATIONS);
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    String name = System.getProperty("activity", "");
    Intent intent = name.isEmpty()
        ? ApplicationProvider.getApplicationContext().getPackageManager()
            .getLaunchIntentForPackage(ApplicationProvider.getApplicationContext().getPackageName())
        : new Intent().setClassName(ApplicationProvider.getApplicationContext(), name);
    Activity a = start(intent);
    for (String step : System.getProperty("click", "").split(",")) {
      if (step.isEmpty()) continue;
      if (step.startsWith("wait:")) {  // let the app's real-time timers run (scan, connect)
        for (int i = Integer.parseInt(step.substring(5)) / 3; i > 0; i--) idle();
        a = follow(a);
        continue;
      }
      if (step.equals("back")) {  // the phone's Back key
        a.onBackPressed();
        a = follow(a);
        continue;
      }
      if (step.startsWith("scan:")) {  // the camera (a device) reads a QR code on the scan screen
        ((com.king.zxing.CaptureActivity) a).getCaptureHelper().onResult(
            new com.google.zxing.Result(step.substring(5), null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        a = follow(a);
        continue;
      }
      boolean longPress = step.startsWith("long:");
      if (longPress) step = step.substring(5);
      String[] idText = step.split("=", 2);
      View v = step.startsWith("text:")
          ? clickable(a, step.substring(5))
          : a.getWindow().getDecorView().findViewById(
              a.getResources().getIdentifier(idText[0], "id", a.getPackageName()));
      if (v == null) throw new AssertionError("no view " + step + " on " + a.getClass().getSimpleName());
      if (longPress) v.performLongClick();
      else if (idText.length == 2 && !step.startsWith("text:")) ((TextView) v).setText(idText[1]);
      else v.performClick();
      a = follow(a);
    }
    View decor = a.getWindow().getDecorView();
    StringBuilder sb = new StringBuilder();
    dump(decor, 0, sb);
    System.out.println(sb);
    System.out.println("last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    System.out.println("screenshot: " + png(decor, "run-" + a.getClass().getSimpleName()).getAbsolutePath());
  }

  /**
   * The screen that the last step opened, or the same one; a screen that finished hands its result back to the one
   * below it and that one takes over. A singleTask/singleTop screen already open below comes back with the intent.
   * As on Android, a covered screen is paused and stopped, and restarted and resumed when it is on top again; a
   * start with FLAG_ACTIVITY_CLEAR_TASK (in a new task: singleTask adds it) clears the screens first.
   */
  private Activity follow(Activity a) throws Exception {
    idle();
    Intent next = nextStarted(a);
    if (next != null && next.getComponent() != null) {  // a system screen (no component) is not followed
      int launchMode = a.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
      controllers.get(a).pause();
      if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0
          && ((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0
              || launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK)) {
        java.util.List<Activity> old = new java.util.ArrayList<>(stack);
        stack.clear();
        Activity top = start(next);
        close(a);
        for (Activity o : old) close(o);
        return top;
      }
      for (Activity below : stack) {
        if (below.getComponentName().equals(next.getComponent())
            && launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE) {
          while (stack.peek() != below) close(stack.pop());
          stack.pop();
          uncover(below, () -> controllers.get(below).newIntent(next));
          close(a);
          return follow(below);
        }
      }
      if (!a.isFinishing()) stack.push(a);
      Activity top = start(next);
      if (a.isFinishing()) close(a);
      else if (stack.contains(a) && stopped.add(a)) controllers.get(a).stop();  // covered once the new one shows
      return top;
    }
    if (!a.isFinishing() || stack.isEmpty()) return a;
    Activity below = stack.pop();
    controllers.get(a).pause();
    uncover(below, () -> shadowOf(below).receiveResult(
        a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent()));
    close(a);
    return follow(below);
  }

  /** A covered screen on top again: restarted if it was stopped, handed its result or intent, resumed. */
  private void uncover(Activity below, Runnable hand) {
    if (stopped.remove(below)) controllers.get(below).restart();
    hand.run();
    controllers.get(below).resume();
  }

  /** A screen that is done goes as on Android: paused, stopped, destroyed (its subscriptions end with it). */
  private void close(Activity a) {
    a.finish();
    if (!a.isDestroyed()) controllers.get(a).close();
  }

  private final java.util.ArrayDeque<Activity> stack = new java.util.ArrayDeque<>();
  private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers =
      new java.util.HashMap<>();
  private final java.util.Set<Activity> stopped = new java.util.HashSet<>();

  private Activity start(Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    org.robolectric.android.controller.ActivityController<? extends Activity> c =
        Robolectric.buildActivity(cls, intent).setup();
    Activity a = c.get();
    controllers.put(a, c);
    idle();
    // a screen that routes on (the start screen, the end of a bind) is followed like any other step
    if (a.isFinishing() && shadowOf(a).peekNextStartedActivity() != null) return follow(a);
    nextStarted(a);
    return a;
  }

  /** The screen started last; Robolectric logs each start twice (with and without result), both go. */
  private static Intent nextStarted(Activity a) {
    shadowOf(a).getNextStartedActivityForResult();
    return shadowOf(a).getNextStartedActivity();
  }

  private static void idle() throws InterruptedException {
    // timers in the app (RxJava, coroutines) run in real time: give each step 3 s of both
    for (int i = 0; i < 30; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(100);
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

  /** The view that shows this text (only one that takes the click itself, if asked: a key, not the field). */
  private static View find(View v, String text, boolean clickable) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
        && (!clickable || v.hasOnClickListeners())) {
      return v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = find(((ViewGroup) v).getChildAt(i), text, clickable);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The view that takes the click on this text: one showing it that handles clicks, else the nearest clickable
   *  ancestor of one showing it (a list row). */
  private static View clickable(Activity a, String text) {
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();  // a dialog on top takes it first
    View v = d != null && d.isShowing() ? clickable(d.getWindow().getDecorView(), text) : null;
    return v != null ? v : clickable(a.getWindow().getDecorView(), text);
  }

  private static View clickable(View root, String text) {
    View v = find(root, text, true);
    if (v == null) v = find(root, text, false);
    while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
    return v;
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
