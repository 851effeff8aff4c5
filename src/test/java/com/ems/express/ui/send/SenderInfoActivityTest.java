/*
 * Runs StubServer in a child JVM once for the whole class, points both service properties at it
 * and collects every line it prints. Each test then drives SenderInfoActivity as a user would: it
 * opens the form from a plain host activity, types and clicks, and checks views, toasts, result
 * Intents, rows in App.db and the server's request lines. Server answers arrive asynchronously, so
 * checks on toasts and server lines go through await, which keeps idling the main looper until the
 * condition holds. The server's memory and serverLines are shared by all tests, which is why each
 * test sends names or text no other test uses.
 */
package com.ems.express.ui.send;

import static com.ems.express.ui.send.SenderInfoActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ems.express.App;
import com.ems.express.R;
import com.ems.express.bean.PeopleInfo;
import com.ems.express.ui.ServiceRangeSelectActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The jobs of the sender/receiver form, through the screen, App and the stub server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SenderInfoActivityTest {
    /**
     * The server JVM, shared by every test; its saved addresses and printed lines carry over from
     * test to test.
     */
    private static Process server;
    /**
     * Filled by a background reader thread while the test thread polls, hence a copy-on-write
     * list. It only grows, so lookups must match text unique to one test.
     */
    private static final List<String> serverLines = new CopyOnWriteArrayList<>();
    /**
     * The activity that launched the latest form; tests read its records of started activities to
     * check request codes.
     */
    private static Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs StubServer.java as a single-file source program on the current JVM, with port 0 so
        // the OS picks a free port and stderr shown on this console. The path is relative, so
        // tests must run from the module directory.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
                "stubs/StubServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        String url = out.readLine().replace("listening on ", "");
        // Both service addresses point at the one local server, so requests for either reach it.
        System.setProperty("ems.server", url);
        System.setProperty("ems.agent", url);
        // Drains the rest of the server's stdout on its own thread, so the child never blocks on a
        // full pipe and its request lines reach serverLines.
        new Thread(() -> out.lines().forEach(serverLines::add)).start();
    }

    @AfterClass
    public static void stopServer() {
        // Ends the child JVM, which would otherwise outlive the test run.
        server.destroy();
    }

    /** Starts the screen from another one, as the app does. */
    private static Activity open(Consumer<Activity> start) {
        // A plain host, so the form is launched through its real static starters and the recorded
        // Intent carries exactly the extras they add.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        // Robolectric records the start instead of performing it; the form is then built from that
        // recorded Intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(SenderInfoActivity.class, intent).setup().get();
        // Runs work posted during start-up within 300 ms of virtual time, so the region pickers
        // show settled values before a test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    /**
     * Polls up to 400 times, 25 ms apart (about 10 s), idling the main looper each round so Volley
     * responses delivered there get handled; then fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String regions(Activity activity) {
        return ((Spinner) activity.findViewById(R.id.spin_province)).getSelectedItem() + " "
                + ((Spinner) activity.findViewById(R.id.spin_city)).getSelectedItem() + " "
                + ((Spinner) activity.findViewById(R.id.spin_county)).getSelectedItem();
    }

    /**
     * commit writes synchronously, so the phone is stored before the form is opened.
     */
    private static void signIn(String phone) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("phone", phone).commit();
    }

    private static void fill(Activity activity, String name, String phone, String address) {
        set(activity, R.id.et_name, name);
        set(activity, R.id.et_phone, phone);
        set(activity, R.id.et_location2, address);
    }

    /**
     * The selection callback runs through the main looper, so idling lets dependent pickers refill
     * before the next check.
     */
    private static void choose(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The save button is taken to be the last child of the form layout, so moving it in the layout
     * breaks every save in these tests.
     */
    private static void save(Activity activity) {
        ViewGroup form = activity.findViewById(R.id.ll_main);
        form.getChildAt(form.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a toast with the same text from an earlier step
        // satisfies it at once. The edit test resets toasts for that reason.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String awaitServerLine(String part) throws InterruptedException {
        String[] found = new String[1];
        // peek records the matching line before findFirst stops; the earliest matching line wins.
        await(() -> serverLines.stream().filter(l -> l.contains(part)).peek(l -> found[0] = l).findFirst().isPresent());
        return found[0];
    }

    @Test
    public void senderFormShowsSignedInPhoneAndFirstRegions() {
        signIn("13800138000");
        // A sender form is expected to show the stored phone and the lowest-coded province, city
        // and county, the order queryRegions returns them in.
        Activity activity = open(host -> actionStart(host, SENDER));
        assertEquals("寄件人信息", text(activity, R.id.tv_title));
        assertEquals("13800138000", text(activity, R.id.et_phone));
        assertEquals("北京市 市辖区 东城区", regions(activity));
    }

    @Test
    public void receiverFormLeavesPhoneEmpty() {
        signIn("13800138000");
        Activity activity = open(host -> actionStartForResult(host, RECEIVER));
        // The for-result record is kept apart from the started-activity record consumed in open,
        // so it is still there to check.
        assertEquals(RECEIVER, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertEquals("收件人信息", text(activity, R.id.tv_title));
        assertEquals("", text(activity, R.id.et_phone));
    }

    /**
     * The codes match region rows, so an edit form can preselect them; the id is what an update
     * later sends as sid.
     */
    private static PeopleInfo contact(String id) {
        PeopleInfo info = new PeopleInfo();
        info.setId(id);
        info.setUserId("u7");
        info.setName("李雷");
        info.setPhone("13912345678");
        info.setProv("广东省");
        info.setProvCode("44");
        info.setCity("深圳市");
        info.setCityCode("4403");
        info.setCounty("南山区");
        info.setCountyCode("440305");
        info.setLocation("科技园1号");
        return info;
    }

    @Test
    public void editFormShowsContactAndComesToRestOnItsRegions() {
        // Opening with a contact is expected to preselect its own province, city and county
        // instead of the first entries.
        Activity activity = open(host -> actionStartForResult(host, contact("1"), RECEIVER));
        assertEquals(RECEIVER, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertEquals("李雷", text(activity, R.id.et_name));
        assertEquals("13912345678", text(activity, R.id.et_phone));
        assertEquals("科技园1号", text(activity, R.id.et_location2));
        assertEquals("广东省 深圳市 南山区", regions(activity));
    }

    @Test
    public void regionPickersCascadeAndTheCountyIsSaved() {
        Activity activity = open(host -> actionStart(host, RECEIVER));
        // Positions follow code order. Changing the province resets city and county to that
        // province's first entries, and changing the city resets the county.
        choose(activity, R.id.spin_province, 1);
        assertEquals("上海市 市辖区 黄浦区", regions(activity));
        choose(activity, R.id.spin_province, 2);
        assertEquals("广东省 广州市 荔湾区", regions(activity));
        choose(activity, R.id.spin_city, 1);
        assertEquals("广东省 深圳市 罗湖区", regions(activity));
        choose(activity, R.id.spin_county, 1);
        fill(activity, "韩梅梅", "13800138000", "深南大道1号");
        save(activity);
        // The county picked at position 1 is expected to come back in the "info" extra with
        // matching codes and county name.
        PeopleInfo info = (PeopleInfo) shadowOf(activity).getResultIntent().getSerializableExtra("info");
        assertEquals("44 4403 440304 福田区", info.getProvCode() + " " + info.getCityCode() + " " + info.getCountyCode() + " " + info.getCounty());
    }

    @Test
    public void typedAddressListsServerMatchesAndPickingOneFillsBothFields() throws Exception {
        Activity activity = open(host -> actionStart(host, SENDER));
        ListView list = activity.findViewById(R.id.query_address);
        // Typing is simulated in a focused field, as a user would type.
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.et_location));
        set(activity, R.id.et_location, "街1");
        // Two streets of the default county contain the typed text, so the wait ends when both
        // suggestions are listed.
        await(() -> list.getAdapter().getCount() == 2);
        // With the first province chosen, its code 11 is expected as cityCode. The comma after it,
        // from the TreeMap's printed form, stops 1101 or 110101 from matching.
        assertTrue(awaitServerLine("addrName=街1").contains("cityCode=11,"));
        assertEquals("东城区东长安街14号", list.getAdapter().getItem(1));
        // Picks the second suggestion; both address fields are expected to take it, and the
        // picking area and list to close.
        list.performItemClick(null, 1, 1);
        assertEquals("东城区东长安街14号", text(activity, R.id.et_location));
        assertEquals("东城区东长安街14号", text(activity, R.id.et_location2));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_location_select).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void provinceWithCitiesSendsTheCityCode() throws Exception {
        Activity activity = open(host -> actionStart(host, SENDER));
        choose(activity, R.id.spin_province, 2);
        set(activity, R.id.et_location, "天河路");
        // For the province at position 2, the selected city's code 4401 is expected instead.
        assertTrue(awaitServerLine("addrName=天河路").contains("cityCode=4401,"));
    }

    @Test
    public void selectButtonConfirmsTheTypedAddress() {
        Activity activity = open(host -> actionStart(host, SENDER));
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.et_location));
        set(activity, R.id.et_location, "景山前街4号");
        // The select button is expected to copy the typed text into the second address field and
        // close the picking area.
        activity.findViewById(R.id.bt_select).performClick();
        assertEquals("景山前街4号", text(activity, R.id.et_location2));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_location_select).getVisibility());
    }

    @Test
    public void zoneOpensTheRangeScreenAndItsAddressComesBack() {
        Activity activity = open(host -> actionStart(host, SENDER));
        activity.findViewById(R.id.tv_zone).performClick();
        // The zone control starts ServiceRangeSelectActivity for a result; the screen is built
        // from that recorded Intent.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity range = Robolectric.buildActivity(ServiceRangeSelectActivity.class, started).setup().get();
        set(range, R.id.et_address, "王府井大街1号");
        ((ViewGroup) range.findViewById(R.id.et_address).getParent()).getChildAt(1).performClick();
        assertTrue(range.isFinishing());
        // Robolectric does not pass results between separately built activities, so the range
        // screen's result is handed back by hand.
        shadowOf(activity).receiveResult(started, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        assertEquals("王府井大街1号", text(activity, R.id.et_location));
        assertEquals("王府井大街1号", text(activity, R.id.et_location2));
    }

    @Test
    public void saveChecksTheFormAndTheNumber() {
        Activity activity = open(host -> actionStart(host, RECEIVER));
        // Checks are expected to run in order: name, phone, phone format, address. Each save stops
        // at the first failure and shows its toast.
        save(activity);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        set(activity, R.id.et_name, "韩梅梅");
        save(activity);
        assertEquals("请填写电话", ShadowToast.getTextOfLatestToast());
        // Each breaks the DialogUtils.isMobileNO pattern: prefix 12, only ten digits, a space
        // instead of '-', and a six-digit fixed-line number.
        for (String refused : new String[]{"12345678901", "1380013800", "010 12345678", "010-123456"}) {
            set(activity, R.id.et_phone, refused);
            save(activity);
            // The tried number is the assertion message, so a failure names the input.
            assertEquals(refused, "请检查填写的电话号是否正确，如果填写的是座机号，请在区号后加-", ShadowToast.getTextOfLatestToast());
        }
        // These pass the phone checks and stop at the empty address, which shows the number was
        // accepted.
        for (String accepted : new String[]{"13800138000", "010-12345678", "0755-1234567"}) {
            set(activity, R.id.et_phone, accepted);
            save(activity);
            assertEquals(accepted, "请填写详细地址", ShadowToast.getTextOfLatestToast());
        }
        // No save went through, so the form must still be open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void newContactIsStoredLocallyAndOnTheServer() throws Exception {
        signIn("13700000000");
        Activity activity = open(host -> actionStart(host, SENDER));
        fill(activity, "张三", "13700000000", "东长安街14号");
        save(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("from", 0));
        assertTrue(activity.isFinishing());
        try (Cursor row = App.db.rawQuery("select mobile, type, name, phone, county_code, address from sender_message", null)) {
            assertTrue(row.moveToNext());
            // 110101 is the default county's code, since the pickers were left as opened; type 1
            // is what a sender form stores.
            assertEquals("13700000000 1 张三 13700000000 110101 东长安街14号", row.getString(0) + " " + row.getString(1) + " "
                    + row.getString(2) + " " + row.getString(3) + " " + row.getString(4) + " " + row.getString(5));
        }
        awaitToast("保存成功");
        assertTrue(awaitServerLine("userName=张三").contains("mobile=13700000000"));
    }

    @Test
    public void saveShowsTheServersErrorAndAnUnreachableServer() throws Exception {
        Activity activity = open(host -> actionStart(host, RECEIVER));
        // A name of only spaces is expected to pass the form's check but reach the server empty,
        // so the toast shows the server's own error message.
        fill(activity, "  ", "13800138000", "东长安街14号");
        save(activity);
        awaitToast("缺少userName");

        String url = System.getProperty("ems.server");
        // Binding a socket and closing it at once yields a port with nothing listening, so the
        // next save's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("ems.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        activity = open(host -> actionStart(host, RECEIVER));
        fill(activity, "王五", "13800138000", "东长安街14号");
        save(activity);
        // save has already built its request with the closed port, so the real address is restored
        // at once for later tests.
        System.setProperty("ems.server", url);
        awaitToast("请求异常!");
    }

    @Test
    public void editedContactIsUpdatedLocallyAndOnTheServer() throws Exception {
        Activity activity = open(host -> actionStart(host, RECEIVER));
        fill(activity, "赵六", "13800138000", "东长安街14号");
        save(activity);
        // The server prints "stored <id> {...}", so the second word is the id it gave the new
        // address.
        String sid = awaitServerLine("userName=赵六").split(" ")[1];
        awaitToast("保存成功");
        // Clears the first save's success toast so the next wait cannot be satisfied by it.
        ShadowToast.reset();

        // Gives the edit a local row under the server's id. Its county differs from the contact's,
        // so the final check shows the update rewrote it.
        App.dbHelper.insertSenderMessage(App.db, sid, "u7", "", "2", "赵六", "13800138000", "11", "1101", "110101",
                "东长安街14号", "北京市", "市辖区", "东城区", "", "");
        activity = open(host -> actionStartForResult(host, contact(sid), RECEIVER));
        set(activity, R.id.et_name, "赵七");
        save(activity);
        awaitToast("保存成功");
        String line = awaitServerLine("userName=赵七");
        // The edit is expected to send the contact's id as sid, so the server updates that same
        // id, and to send the contact's userId.
        assertTrue(line, line.startsWith("updated " + sid) && line.contains("userId=u7"));
        try (Cursor row = App.db.rawQuery("select name, county from sender_message where sid = ?", new String[]{sid})) {
            assertTrue(row.moveToNext());
            assertEquals("赵七 南山区", row.getString(0) + " " + row.getString(1));
        }
    }

    @Test
    public void backClosesTheScreen() {
        Activity activity = open(host -> actionStart(host, SENDER));
        ((ViewGroup) activity.findViewById(R.id.tv_title).getParent()).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
