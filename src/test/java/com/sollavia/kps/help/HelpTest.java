/*
 * Opens help pages from the main screen's navigation drawer and reads the URL that each page's
 * WebView loaded last. setUp reports Bluetooth LE as present before building MainActivity, which
 * checks for it at start-up. urlAfterSelecting triggers a drawer item, and url then looks for the
 * fragment that is showing. The support test also shows that a page opened while offline loads
 * nothing, and loads once the network is back and the activity resumes.
 */
package com.sollavia.kps.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.google.android.material.navigation.NavigationView;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.faqs.MyFAQsFragment;
import com.sollavia.kps.support.MySupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The help pages that the drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private ActivityController<MainActivity> main;

  @Before
  public void setUp() {
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    main = Robolectric.buildActivity(MainActivity.class).setup();
  }

  private String urlAfterSelecting(int navId, Class<? extends Fragment> page) {
    ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
    // Split from url so that the support test can read the page again after a resume without
    // selecting the drawer item a second time.
    return url(page);
  }

  private String url(Class<? extends Fragment> page) {
    // Drains the main looper so the fragment transaction started by the menu action has run and
    // the page's WebView exists.
    shadowOf(Looper.getMainLooper()).idle();
    for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
      if (page.isInstance(f)) {
        // The shadow records the last URL passed to the WebView, and it is null if nothing was
        // loaded.
        return shadowOf((WebView) f.requireView().findViewById(R.id.webView)).getLastLoadedUrl();
      }
    }
    // Fails the test if no attached fragment is of the wanted class.
    throw new AssertionError(page.getSimpleName() + " not shown");
  }

  @Test
  public void faqsFromDrawerLoadsFaqPage() {
    assertEquals("https://help.example/faqvideo.html", urlAfterSelecting(R.id.nav_FAQs, MyFAQsFragment.class));
  }

  @Test
  public void supportLoadsPageForLanguageAndRetriesAfterOffline() {
    // The language set here decides the anchor at the end of the support URL checked below.
    MultiLanguageUtil.getInstance().updateLanguage(3);
    ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
    // The current network is kept so it can be restored after the offline phase.
    android.net.NetworkInfo online = cm.getActiveNetworkInfo();
    shadowOf(cm).setActiveNetworkInfo(null);
    assertNull(urlAfterSelecting(R.id.nav_Support, MySupportFragment.class));

    shadowOf(cm).setActiveNetworkInfo(online);
    // Pausing and resuming with a network available makes the support page load, which it did not
    // do while offline.
    main.pause().resume();
    assertEquals("https://support.example/support.html#CN", url(MySupportFragment.class));
  }
}
