/*
 * Test-side helpers that play the device and its user. They start the server replacement, a
 * one-reply server or a dead port, and point the app at it through a system property. They also
 * set the time zone and clock, start ZMainActivity, put fragments into frame_container, deliver
 * push intents, and click list rows and drawer entries. Most helpers run Robolectric's main looper
 * after acting, so work the app posted there has run before a test reads views. The start test
 * chains them to print one screen and save a picture of it.
 */
package com.torvivex.solvelix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.solvelix.multilisthelper.JSONParser;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MasjidServer;

/**
 * The host's part: what the phone and its owner would give the app. Tests use its helpers; run as
 * itself (the README's start command) it starts the server replacement and the app, opens the
 * drawer entry named by the system property "screen", prints what the screen shows and writes a
 * screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** The device's location: the code's own default place, Aurangabad. */
    public static final double LATITUDE = 19.8714213;
    public static final double LONGITUDE = 75.4312312;

    /** Starts the server replacement on a free port and points the app's requests at it. */
    public static MasjidServer startServer() throws Exception {
        // DATA_FILE is a relative path, so the tests must run with the project root as working
        // directory.
        MasjidServer server = new MasjidServer(MasjidServer.DATA_FILE);
        // Port 0 takes a free port. The address goes into a JVM-wide system property, so whichever
        // of startServer, serveReply or serverGone ran last decides where the app's requests go.
        System.setProperty(JSONParser.SERVER_BASE_PROPERTY, server.start(0));
        return server;
    }

    /** Points the app's requests at a server that answers every one of them with reply. */
    public static HttpServer serveReply(String reply) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so every script the app calls gets the same reply.
        server.createContext("/", exchange -> {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the string's length, so replies with
            // non-ASCII text are not cut short.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(JSONParser.SERVER_BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Points the app's requests at a port where no server answers. */
    public static void serverGone() throws IOException {
        // The server is started only to learn a free port and is then stopped at once, so the
        // property names a port with no listener and the app's connections fail.
        serveReply("").stop(0);
    }

    /**
     * Sets the device's clock to India's time zone and today's hour and minute there (the clock
     * may only move forward). Each test is a new process of the app: the support library's
     * broadcast manager, which Robolectric does not reset, forgets the last test's receivers.
     */
    public static void setClock(int hour, int minute) throws ReflectiveOperationException {
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // The field is static, so it is set on a null target; the support library's getInstance
        // then makes a new manager on its next call.
        broadcasts.set(null, null);
        // The default zone matters because Calendar.getInstance() in the app and in the tests
        // reads it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Only hour, minute and second change, so the date stays today's in India and the
        // milliseconds stay as they were; setClock(10, 0) gives today at 10:00:00 there.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        today.set(Calendar.HOUR_OF_DAY, hour);
        today.set(Calendar.MINUTE, minute);
        today.set(Calendar.SECOND, 0);
        SystemClock.setCurrentTimeMillis(today.getTimeInMillis());
    }

    /** Delivers an intent of the push service to the app's GCMIntentService. */
    public static void deliverPush(Intent intent) {
        // create() runs the service's onCreate. onHandleIntent is then called directly on the test
        // thread, so the intent is fully handled when deliverPush returns, without going through
        // the service's own queue.
        Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    /** Starts the app as its launcher would. */
    public static ZMainActivity startApp() {
        ZMainActivity activity = Robolectric.buildActivity(ZMainActivity.class).setup().get();
        // Idling the main looper runs what the activity posted while starting up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Shows fragment in frame_container, as the app's screens open one another. */
    public static <T extends Fragment> T show(FragmentActivity activity, T fragment, Bundle args) {
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        // commit only queues the replace; executing pending transactions now makes the fragment's
        // views exist before show returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    /** The fragment that frame_container shows. */
    public static Fragment shown(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The text of the TextView childId inside the view viewId of the activity. */
    public static String text(Activity activity, int viewId, int childId) {
        return ((TextView) activity.findViewById(viewId).findViewById(childId)).getText().toString();
    }

    /** Clicks row position of the list (after it has been laid out). */
    public static void clickRow(ListView list, int position) {
        // A ListView has no row views until it is measured and laid out. Here it is 480 px wide
        // and at most 4000 px tall, so rows beyond that height get no view and getChildAt gives
        // null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        // Child views are indexed from the first visible row, not from the adapter's start.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the ListFragment in frame_container, once its rows have come. */
    public static ListView loadedList(FragmentActivity activity) {
        ListView list = ((ListFragment) shown(activity)).getListView();
        assertTrue("no rows came", waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        return list;
    }

    /** The value under key in row position of a list of the app's SimpleAdapter rows. */
    public static String row(ListView list, int position, String key) {
        // Each row item is taken as a Map, as SimpleAdapter rows are; a key the row lacks throws
        // NullPointerException.
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key).toString();
    }

    /** The list of the latest dialog that shows one (the app's list dialogs). */
    public static ListView dialogList() {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    /**
     * The device's state: a network location at LATITUDE,
     * LONGITUDE, and a geocoder that names its locality.
     */
    public static void setUpDevice(String locality) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        Address address = new Address(Locale.ENGLISH);
        address.setLocality(locality);
        address.setSubLocality(locality);
        address.setAdminArea("Maharashtra");
        // Every DeviceGeocoder shares this static list, so all Geocoders the app makes get this
        // one address.
        DeviceGeocoder.addresses = Arrays.asList(address);
    }

    /** The device's geocoder, for every Geocoder the app makes (robolectric.properties). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Robolectric calls reset() between tests, so a test that does not call setUpDevice gets
         * an empty list.
         */
        static List<Address> addresses = new ArrayList<Address>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored: the same list comes back for every
            // place.
            return addresses;
        }

        @Resetter
        public static void reset() {
            addresses = new ArrayList<Address>();
        }
    }

    /** Runs the main looper, letting background tasks finish, until done or 10 s have passed. */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round first runs the tasks queued on the main looper, such as results that
            // background work posts back, then checks the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            try {
                // The short sleep lets background threads go on before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // On timeout false comes back; loadedList asserts on it, while other callers ignore it.
        return false;
    }

    /** Lets background tasks run for a while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // The condition holds only once the 1.5 s are over, so settle always idles and sleeps for
        // that whole time.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The texts of the shown views under root, one a line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Buttons and other TextView subclasses count too, and empty texts add no line; children
        // follow their parent, in child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Opens the drawer entry with that title. */
    public static void openDrawerEntry(FragmentActivity activity, String title) {
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if (drawer.getAdapter().getItem(i).equals(title)) {
                // A null row view is passed, so only the position and id reach the drawer's
                // listener.
                drawer.performItemClick(null, i, i);
                activity.getSupportFragmentManager().executePendingTransactions();
                return;
            }
        throw new IllegalArgumentException("No drawer entry " + title);
    }

    @Test
    public void start() throws Exception {
        MasjidServer server = startServer();
        setUpDevice("Aurangabad");
        // The clock is set to the real current time, not to a set hour, so the screen shows what
        // it would show now in India.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ZMainActivity activity = startApp();
        settle();
        // An empty or missing screen property leaves the app on its first screen.
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            openDrawerEntry(activity, screen);
            settle();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getTitle());
        System.out.print(texts(activity.findViewById(R.id.frame_container)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            System.out.print("--- dialog\n" + texts(dialog.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        // The window is laid out at 480 by 800 px before drawing; NATIVE graphics mode makes the
        // drawing produce real pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Each run of non-word characters becomes one underscore: "Today's Report" gives
        // target/screen-Today_s_Report.png. The target directory must exist, or opening the file
        // throws.
        String file = "target/screen" + (screen.isEmpty() ? "" : "-" + screen.replaceAll("\\W+", "_")) + ".png";
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("=== screenshot: " + file);
        server.stop();
    }
}
