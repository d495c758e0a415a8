/*
 * Robolectric tests for the app's access-code screens, run against a lock bound through BoundLock.
 * Each test opens the operate screen from the devices list once the first sync is done, then
 * follows each started intent screen by screen with next. The code history is seeded and read
 * directly in the "KEY_SHARE_CODE_HISTORY" preferences, keyed by the lock's sid, so the tests can
 * check what the screens list and what they save. The lock field is set by operate, so history and
 * saveHistory can only run after it.
 */
package com.sollavia.kps.device.codes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollavia.kps.App;
import com.sollavia.kps.R;
import com.sollavia.kps.device.BoundLock;
import com.sollavia.kps.device.activity.CodeDetailActivity;
import com.sollavia.kps.device.activity.CodeListActivity;
import com.sollavia.kps.device.activity.GenerateCodeActivity;
import com.sollavia.kps.device.activity.OperateActivity;
import com.sollavia.kps.device.bean.MyCode;
import com.sollavia.kps.model.MyLock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Access codes: the list from the operate screen's share button, generating one, a code's detail. */
@RunWith(RobolectricTestRunner.class)
public class CodesTest {
    /**
     * One hour in milliseconds (60 × 60 × 1000); seeded codes use it for offsets, so now + 48 *
     * HOUR is two days ahead.
     */
    private static final long HOUR = 3600000L;
    private final App app = ApplicationProvider.getApplicationContext();
    /**
     * Set by operate; history and saveHistory key the preferences by this lock's sid.
     */
    private MyLock lock;

    @After
    public void close() {
        // Runs after every test so the next test binds a fresh lock.
        BoundLock.close();
    }

    /**
     * Asserts that the screen started from `from` is `cls`, pauses and stops `from` as leaving it
     * would, and builds the target from that same intent so its extras carry over; setup runs it
     * through create, start and resume.
     */
    private static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> cls) {
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        from.pause().stop();
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** The operate screen of the bound lock, opened from the devices list after the first sync. */
    private ActivityController<OperateActivity> operate(String spec, boolean admin) {
        lock = BoundLock.bind(spec, admin);
        ActivityController<?> main = BoundLock.main();
        // Waits, with the bound of 10 given to waitFor, until the lock is connected, its order
        // queue exists and is empty, and no message is being read; the devices row is only tapped
        // after that.
        BoundLock.waitFor(() -> lock.isUartConnected() && lock.getOrders() != null && lock.getOrders().isEmpty() && !lock.isReadMessage, 10);
        ((RecyclerView) main.get().findViewById(R.id.recyclerViewLock)).getChildAt(0).performClick();
        // The row click only records the started intent; the operate screen is built from it by
        // hand, and main is paused but not stopped.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        return Robolectric.buildActivity(OperateActivity.class, next).setup();
    }

    private ActivityController<CodeListActivity> codeList(String spec) {
        // Opened as admin, because the share button is hidden for other phones (see
        // shareButtonIsForAdminsOnly).
        ActivityController<OperateActivity> operate = operate(spec, true);
        operate.get().findViewById(R.id.btnShareAccess).performClick();
        return next(operate, CodeListActivity.class);
    }

    private List<MyCode> history() {
        // Reads back what the screens saved for this lock; a missing key yields an empty list
        // rather than null.
        String json = app.getSharedPreferences("KEY_SHARE_CODE_HISTORY", Context.MODE_PRIVATE)
                .getString(lock.getLockSid(), null);
        // The anonymous TypeToken subclass keeps the List<MyCode> element type, so Gson builds
        // MyCode objects.
        return json == null ? new ArrayList<>() : new Gson().fromJson(json, new TypeToken<List<MyCode>>() {}.getType());
    }

    private void saveHistory(MyCode... codes) {
        // Replaces the lock's whole history with exactly these codes; commit writes synchronously,
        // so a screen opened right after sees them.
        app.getSharedPreferences("KEY_SHARE_CODE_HISTORY", Context.MODE_PRIVATE).edit()
                .putString(lock.getLockSid(), new Gson().toJson(Arrays.asList(codes))).commit();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> rows(CodeListActivity list) {
        // Idling the main looper for 50 ms lets the RecyclerView lay out its rows first.
        RecyclerView view = list.findViewById(R.id.recyclerView);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view would be missing. Section
        // headers have a tvTitle; code rows fall back to their tvName.
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView title = view.getChildAt(i).findViewById(R.id.tvTitle);
            rows.add(title != null ? title.getText().toString() : text(view.getChildAt(i), R.id.tvName));
        }
        return rows;
    }

    /** Picks entry {@code index} of a NiceSpinner from the list it drops down. */
    private static void pick(Activity a, int spinner, int index) {
        a.findViewById(spinner).performClick();
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // The click opens a popup window; its ListView is taken from the latest popup the shadow
        // recorded.
        ListView items = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class, null);
        // The item view comes from the adapter, and the index is passed as both position and id.
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
    }

    /** The first view of class {@code cls} under {@code v} (with that text, for a TextView and a text). */
    private static <T extends View> T find(View v, Class<T> cls, String text) {
        // Depth-first search, parent before children. When a text is given the view is cast to
        // TextView, so cls must then be a TextView type or the cast throws.
        if (cls.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls, text);
            if (found != null) return found;
        }
        return null;
    }

    private static void collect(View v, List<NumberPicker> pickers) {
        if (v instanceof NumberPicker) pickers.add((NumberPicker) v);
        // Does not descend into a NumberPicker, so only whole pickers are gathered, in tree order;
        // the date test takes the first three as year, month and day.
        for (int i = 0; !(v instanceof NumberPicker) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), pickers);
        }
    }

    private static void pause(int ms) throws InterruptedException {
        // Real time passes first, then the main looper runs whatever became due.
        Thread.sleep(ms);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void shareButtonListsActiveAndExpiredCodesAndOpensGenerate() {
        ActivityController<OperateActivity> operate = operate(null, true);
        long now = System.currentTimeMillis();
        // Old started 48 hours ago and expired 24 hours ago; Guest expires 48 hours from now. That
        // makes one expired code and one active code.
        saveHistory(new MyCode("Old", now - 48 * HOUR, 1, 0, "1111 2222 3333 4444 #", now - 24 * HOUR),
                new MyCode("Guest", now, 2, 0, "5555 6666 7777 8888 #", now + 48 * HOUR));
        operate.get().findViewById(R.id.btnShareAccess).performClick();
        CodeListActivity list = next(operate, CodeListActivity.class).get();
        // The active section comes first, even though Old was saved first.
        assertEquals(Arrays.asList(app.getString(R.string.Active_Codes), "Guest",
                app.getString(R.string.Expired_Codes), "Old"), rows(list));
        list.findViewById(R.id.btnGenerateCode).performClick();
        Intent generate = shadowOf(list).getNextStartedActivity();
        assertEquals(GenerateCodeActivity.class.getName(), generate.getComponent().getClassName());
        // The default of 0 makes a missing extra fail unless the lock's id were 0.
        assertEquals((long) lock.getId(), generate.getLongExtra("com.sollavia.kps.Constant.EXTRA_DATA", 0));
    }

    @Test
    public void shareButtonIsForAdminsOnly() {
        ActivityController<OperateActivity> operate = operate(null, false);
        // A non-admin phone gets the button as GONE, not merely invisible.
        assertEquals(View.GONE, operate.get().findViewById(R.id.btnShareAccess).getVisibility());
        operate.pause();
    }

    @Test
    public void generateComputesSharesAndSavesTheCodeOnce() throws InterruptedException {
        ActivityController<CodeListActivity> list = codeList(BoundLock.PKI_S);
        list.get().findViewById(R.id.btnGenerateCode).performClick();
        ActivityController<GenerateCodeActivity> screen = next(list, GenerateCodeActivity.class);
        GenerateCodeActivity generate = screen.get();
        // For this lock spec the code-length row is shown. Generate stays disabled until an
        // identifier is typed.
        assertEquals(View.VISIBLE, generate.findViewById(R.id.layoutCodeLength).getVisibility());
        assertFalse(generate.findViewById(R.id.btnGenerateCode).isEnabled());
        ((EditText) generate.findViewById(R.id.etIdentifier)).setText("Guest");
        assertTrue(generate.findViewById(R.id.btnGenerateCode).isEnabled());

        // start: tomorrow, from the picker
        generate.findViewById(R.id.tvStartTime).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Cloned so adding a day does not change the screen's own selected date. On the last day
        // of a month the add rolls into the next month, or year, which is why all three columns
        // are set.
        Calendar start = (Calendar) generate.getSelectedDate().clone();
        start.add(Calendar.DATE, 1);
        List<NumberPicker> columns = new ArrayList<>();
        collect(picker, columns);
        // Months are 0-based in Calendar, hence + 1; the picker shows two-digit text, so day 5 of
        // the third month is matched as "03" and "05".
        String[] want = {String.valueOf(start.get(Calendar.YEAR)),
                String.format(Locale.US, "%02d", start.get(Calendar.MONTH) + 1),
                String.format(Locale.US, "%02d", start.get(Calendar.DATE))};
        for (int c = 0; c < 3; c++) {
            columns.get(c).setValue(Arrays.asList(columns.get(c).getDisplayedValues()).indexOf(want[c]));
        }
        // The dialog's OK button is found by the platform's "OK" text.
        find(picker, TextView.class, app.getString(android.R.string.ok)).performClick();
        // The label keeps the hours and minutes of the screen's selected date, formatted in the
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        assertEquals(format.format(start.getTime()), text(generate.getWindow().getDecorView(), R.id.tvStartTime));

        // Unit entry 1 is hours and period entry 2 is 3, so the code lasts 3 hours.
        pick(generate, R.id.spinnerValidPeriodUnit, 1); // hours
        pick(generate, R.id.spinnerValidPeriod, 2);     // 3
        generate.findViewById(R.id.btnGenerateCode).performClick();
        String code = text(generate.getWindow().getDecorView(), R.id.tvCode);
        // A 16-digit code: four groups of four digits and a trailing " #".
        assertTrue(code, code.matches("\\d{4} \\d{4} \\d{4} \\d{4} #"));

        generate.findViewById(R.id.btnShareCode).performClick();
        // Sharing goes through a chooser; the real send intent is wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(generate).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        // Mimics returning from the chooser: stopped, then restarted and resumed.
        screen.pause().stop().restart().start().resume(); // back from the chooser
        generate.findViewById(R.id.includeTitle).findViewById(R.id.tvOperate).performClick();
        assertTrue(generate.isFinishing());

        List<MyCode> saved = history();
        // Sharing and then leaving both happened, yet exactly one entry may be saved.
        assertEquals(1, saved.size());
        MyCode guest = saved.get(0);
        assertEquals("Guest", guest.getName());
        assertEquals(code, guest.getCode());
        // Stored type 1 matches the hours unit picked above, and period 3 matches the third entry.
        assertEquals(1, guest.getValidType());
        assertEquals(3, guest.getValidPeriod());
        // Compared in whole minutes, since the start time is picked to the minute and seconds are
        // dropped by the division.
        assertEquals(start.getTimeInMillis() / 60000, guest.getStartTime() / 60000);
        // 3 hours is 10,800,000 ms between start and expiry.
        assertEquals(3 * HOUR, guest.getExpiredTime() - guest.getStartTime());

        // The list was stopped by next; coming back it must show the new code under the active
        // header.
        list.restart().start().resume(); // back on the list
        assertEquals(Arrays.asList(app.getString(R.string.Active_Codes), "Guest"), rows(list.get()));
    }

    @Test
    public void identifiersAreUniquePerLockAndTenDigitCodesAreShorter() throws InterruptedException {
        ActivityController<CodeListActivity> list = codeList(BoundLock.PKI_S);
        long now = System.currentTimeMillis();
        // Seeds an existing Guest code for this lock so the identifier clashes.
        saveHistory(new MyCode("Guest", now, 2, 0, "5555 6666 7777 8888 #", now + 48 * HOUR));
        list.get().findViewById(R.id.btnGenerateCode).performClick();
        GenerateCodeActivity generate = next(list, GenerateCodeActivity.class).get();
        EditText identifier = generate.findViewById(R.id.etIdentifier);
        identifier.setText("Guest");
        generate.findViewById(R.id.btnGenerateCode).performClick();
        assertEquals(app.getString(R.string.Identifier_already_exists), ShadowToast.getTextOfLatestToast());
        // After the clash no code is shown.
        assertEquals("", text(generate.getWindow().getDecorView(), R.id.tvCode));

        identifier.setText("Cleaner");
        // Length entry 1 gives a 10-digit code, matched below as 4 + 4 + 2 digits followed by "
        // #".
        pick(generate, R.id.spinnerCodeLength, 1);
        // Lets real time pass between the first and second taps of generate.
        pause(700);
        generate.findViewById(R.id.btnGenerateCode).performClick();
        String code = text(generate.getWindow().getDecorView(), R.id.tvCode);
        assertTrue(code, code.matches("\\d{4} \\d{4} \\d{2} #"));
    }

    @Test
    public void detailShowsSharesAndDeletesACode() {
        ActivityController<OperateActivity> operate = operate(null, true);
        long now = System.currentTimeMillis();
        // Period 3 with type 1 is what the detail screen should show as "3" plus the hours text;
        // expiry is 3 hours after start.
        MyCode guest = new MyCode("Guest", now, 3, 1, "5555 6666 7777 8888 #", now + 3 * HOUR);
        saveHistory(guest, new MyCode("Other", now, 1, 0, "1111 2222 3333 4444 #", now + 24 * HOUR));
        operate.get().findViewById(R.id.btnShareAccess).performClick();
        ActivityController<CodeListActivity> list = next(operate, CodeListActivity.class);
        // Called for its layout pass, so that child 1 exists: after the Active header at 0 comes
        // Guest, the first saved active code.
        rows(list.get());
        ((RecyclerView) list.get().findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        CodeDetailActivity detail = next(list, CodeDetailActivity.class).get();
        View root = detail.getWindow().getDecorView();
        assertEquals(guest.getCode(), text(root, R.id.tvCode));
        assertEquals("Guest", text(root, R.id.tvName));
        assertEquals("3" + app.getString(R.string.hours), text(root, R.id.tvValidPeriod));

        detail.findViewById(R.id.btnShareCode).performClick();
        // The detail's share also wraps its send intent in a chooser.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(guest.getCode()));

        detail.findViewById(R.id.btnDeleteKey).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The delete question is a MaterialDialog; its positive button is reached through the
        // library's action helper.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertTrue(detail.isFinishing());
        List<MyCode> left = history();
        // Only the deleted code is removed; Other is kept.
        assertEquals(1, left.size());
        assertEquals("Other", left.get(0).getName());
    }
}
