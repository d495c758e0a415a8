/*
 * Finds every ViewBinding class in the binding package on the classpath, whether compiled into a
 * directory or packed in a jar, and calls each class's static inflate with an inflater under the
 * app theme. Failures are collected by class name, so one run reports every binding that does not
 * match its layout.
 */
package com.sollavia.kps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every ViewBinding class of the build inflates its layout under the app theme: each bound view is
 * there with the type its field names, included layouts included. A missing id fails in the
 * binding's bind (NullPointerException naming the id), a wrong view type as ClassCastException.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {
  private static final String PACKAGE = "com.sollavia.kps.databinding";

  @Test
  public void everyBindingInflatesWithAllItsViews() throws Exception {
    // The layouts are inflated under the app theme, so the theme attributes they refer to resolve.
    Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
    LayoutInflater inflater = LayoutInflater.from(context);
    List<Class<?>> bindings = bindingClasses();
    // Guards against a scan that found nothing or too little, which would otherwise pass with no
    // failures.
    assertTrue("no binding classes found", bindings.size() > 50);

    List<String> failures = new ArrayList<>();
    for (Class<?> cls : bindings) {
      try {
        Method inflate = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
        // A static method, so the receiver is null; the FrameLayout serves only as the parent for
        // layout parameters, and false keeps the view detached from it.
        inflate.invoke(null, inflater, new FrameLayout(context), false);
      } catch (InvocationTargetException e) {
        // The reflection wrapper is peeled off, so the recorded message is the binding's own
        // exception.
        failures.add(cls.getSimpleName() + ": " + e.getCause());
      } catch (NoSuchMethodException e) {
        failures.add(cls.getSimpleName() + ": no inflate(LayoutInflater, ViewGroup, boolean)");
      }
    }
    assertEquals("bindings that do not match their layouts", Collections.emptyList(), failures);
  }

  private static List<Class<?>> bindingClasses() throws Exception {
    List<String> names = new ArrayList<>();
    String dir = PACKAGE.replace('.', '/');
    Enumeration<URL> urls = BindingsInflateTest.class.getClassLoader().getResources(dir);
    while (urls.hasMoreElements()) {
      URL url = urls.nextElement();
      // Compiled classes in a directory are listed by file name; in a jar only entries directly
      // inside the package directory are taken, so subpackages are skipped.
      if (url.getProtocol().equals("file")) {
        for (String file : new File(url.toURI()).list()) {
          names.add(file);
        }
      } else if (url.getProtocol().equals("jar")) {
        try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
          for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            String entry = e.nextElement().getName();
            // No slash after the prefix means the entry sits directly in the package, not in a
            // subdirectory.
            if (entry.startsWith(dir + "/") && entry.indexOf('/', dir.length() + 1) < 0) {
              names.add(entry.substring(dir.length() + 1));
            }
          }
        }
      }
    }
    List<Class<?>> classes = new ArrayList<>();
    for (String file : names) {
      if (file.endsWith("Binding.class")) {
        // Drops the six characters of ".class", so "ActivityMainBinding.class" becomes the class
        // ActivityMainBinding in the package.
        Class<?> cls = Class.forName(PACKAGE + "." + file.substring(0, file.length() - 6));
        // Classes ending in Binding that are not ViewBindings are skipped, and a class seen in two
        // classpath entries is kept once.
        if (ViewBinding.class.isAssignableFrom(cls) && !classes.contains(cls)) {
          classes.add(cls);
        }
      }
    }
    return classes;
  }
}
