/*
 * Robolectric tests that drive MainActivity and its Tab_1 fragment through the visible UI. Before
 * each test, packages are registered with the shadow package manager, each backed by an APK file
 * of a set size and install time. start() then builds the activity and flushes the main looper.
 * Helpers read rows back as "label date size" strings, click rows, the share button and dialog
 * items, and collect each launched intent from the activity's shadow. Tests cover listing,
 * selection, sharing, sort order and its persistence, the row and quit dialogs, the wifi layout
 * rule and interstitial display.
 */
package com.beldazo.freeappsshare.forandroid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Tab_1Test {
    /**
     * Holds the APK files whose paths become each package's source dir; JUnit deletes them after
     * every test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final PackageManager pm = context.getPackageManager();
    /**
     * Kept so tests can replay lifecycle steps such as pause and resume on the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    // Rows as "label date size" of the apps installed below, this app itself among them
    private static final String ALPHA = "alpha 2024-01-01 3.00MB";
    /**
     * Sizes use 1024 steps and two decimals: 2048 bytes shows as 2.00KB, 3*1024*1024 as 3.00MB.
     * The default order puts lowercase alpha before Beta, so the name sort must ignore case.
     */
    private static final String BETA = "Beta 2024-03-01 2.00KB";
    private static final String GAMMA = "Gamma 2024-02-01 10.00KB";
    private static final String SELF = "Share Installed Apps 2024-04-01 5.00KB";

    /**
     * Runs before every test, so each test starts with the same four user apps and one system app.
     */
    @Before
    public void installApps() throws Exception {
        // The app's own package is already known to the package manager, so it is only given a
        // file and a date, not installed again.
        describe(shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()), 5 * 1024, "2024-04-01");
        install("org.example.beta", "Beta", 2048, "2024-03-01", 0);
        install("org.example.alpha", "alpha", 3 * 1024 * 1024, "2024-01-01", 0);
        install("org.example.gamma", "Gamma", 10 * 1024, "2024-02-01", 0);
        // Flagged FLAG_SYSTEM and absent from every expected row list, so the list must leave
        // system apps out.
        install("org.example.system", "System", 1024, "2024-01-15", ApplicationInfo.FLAG_SYSTEM);
    }

    private void install(String pkg, String label, long bytes, String date, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // A non-localized label lets the package manager report the name without any string
        // resource.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        describe(info, bytes, date);
        shadowOf(pm).installPackage(info);
    }

    // Gives the app an APK file of that size in the temp folder and that install date
    private void describe(PackageInfo info, long bytes, String date) throws Exception {
        // Named after the package, so the share test can rebuild the expected URI from the folder
        // root and package name.
        File apk = folder.newFile(info.packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // Sets the exact byte count the size column reports, without writing any content.
            file.setLength(bytes);
        }
        // Parsing gives local midnight; adding 3600000 ms (one hour) puts the install time inside
        // that day rather than on its edge.
        info.firstInstallTime = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() + 3600000;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Flushes work posted to the main looper during startup before any assertion reads the
        // views.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads only laid-out children; with four short rows that is the whole list, in display order.
     */
    private List<String> rows() {
        shadowOf(getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listView1);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.txt) + " " + text(row, R.id.txtDate) + " " + text(row, R.id.txtSize));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * position is a child index of the ListView, the same order rows() returns.
     */
    private View row(int position, int id) {
        shadowOf(getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.listView1)).getChildAt(position).findViewById(id);
    }

    private ShadowAlertDialog latestDialog() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
    }

    /**
     * Returns null when the item starts no activity; the shadow removes the intent from its queue,
     * so each call sees only the newest one.
     */
    private Intent clickLatestDialogItem(int item) {
        latestDialog().clickOnItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Without a radio change, the default mode shares APK files; null means nothing was started.
     */
    private Intent share() {
        activity.findViewById(R.id.button1).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Picking radioLink switches sharing from APK files to Play Store text links.
     */
    private Intent shareLinks() {
        ((RadioGroup) activity.findViewById(R.id.radioOption)).check(R.id.radioLink);
        return share();
    }

    /**
     * The chooser wraps the real send intent in EXTRA_INTENT.
     */
    private static String sharedText(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private void sortBy(int item) {
        activity.findViewById(R.id.btnSort).performClick();
        latestDialog().clickOnItem(item);
    }

    /**
     * Sends a full press, down then up, as a real key would.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Registers an activity named pkg + ".Main" with the filter, so intent resolution can find
     * that package.
     */
    private void addActivity(String pkg, IntentFilter filter) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(component);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    /**
     * A null scheme leaves the filter without data, as for a launcher entry.
     */
    private static IntentFilter filter(String action, String category, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    /**
     * The checked position of the sort dialog's single-choice list shows which pick is stored.
     */
    private int checkedSort() {
        return ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCheckedItemPosition();
    }

    /**
     * Expects alphabetical order, no system app, and an icon background on every row.
     */
    @Test
    public void listsTheInstalledNonSystemAppsByNameWithDateAndSize() {
        start();
        assertEquals(Arrays.asList(ALPHA, BETA, GAMMA, SELF), rows());
        for (int i = 0; i < 4; i++) {
            assertNotNull(row(i, R.id.img).getBackground());
        }

        // A tab host destroys and makes the view again
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detach and attach rebuild the fragment's view while keeping the instance, so the list
        // must be filled again.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).attach(tab).commit();
        assertEquals(Arrays.asList(ALPHA, BETA, GAMMA, SELF), rows());
    }

    /**
     * Row 0 (alpha) is tapped on its label; row 1 (Beta) gets image then checkbox, two toggles
     * that leave it cleared.
     */
    @Test
    public void tapOnARowTogglesItsSelection() {
        start();
        row(0, R.id.txt).performClick();
        row(1, R.id.img).performClick();
        row(1, R.id.checkBox1).performClick();
        String text = sharedText(shareLinks());
        assertTrue(text.contains("org.example.alpha"));
        assertFalse(text.contains("org.example.beta"));
        assertFalse(text.contains("org.example.gamma"));
    }

    @Test
    public void selectAllChecksAndClearsEveryRow() {
        start();
        // rows() after each click flushes the looper so the list redraws with the new checks.
        activity.findViewById(R.id.ckb_all).performClick();
        rows();
        String text = sharedText(shareLinks());
        for (String pkg : new String[] {"alpha", "beta", "gamma"}) {
            assertTrue(text.contains("details?id=org.example." + pkg));
        }
        activity.findViewById(R.id.ckb_all).performClick();
        rows();
        assertNull(share());
    }

    /**
     * In the default order rows 0 and 2 are alpha and gamma; the stream list keeps that row order.
     */
    @Test
    public void sharesTheSelectedApkFiles() {
        start();
        row(0, R.id.checkBox1).performClick();
        row(2, R.id.checkBox1).performClick();
        Intent chooser = share();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("application/vnd.android.package-archive", send.getType());
        assertEquals(Arrays.asList(
                Uri.fromFile(new File(folder.getRoot(), "org.example.alpha.apk")),
                Uri.fromFile(new File(folder.getRoot(), "org.example.gamma.apk"))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharesTheSelectedAppsAsPlayLinks() {
        start();
        row(1, R.id.checkBox1).performClick();
        Intent chooser = shareLinks();
        assertEquals("Choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // One header line, then each selected app's store URL followed by a blank line.
        assertEquals("\nLet me recommend you this application\n\n"
                + "https://play.google.com/store/apps/details?id=org.example.beta\n\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithNothingSelectedOnlyShowsAToast() {
        start();
        assertNull(share());
        assertEquals("Please Select any App for sharing ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pick 3 orders by install date, newest first: SELF (04-01), BETA (03-01), GAMMA (02-01),
     * ALPHA (01-01).
     */
    @Test
    public void sortPickReordersTheListAndIsKeptForTheNextStart() {
        start();
        activity.findViewById(R.id.btnSort).performClick();
        assertEquals("Sort Apps List", latestDialog().getTitle());
        assertEquals(0, checkedSort());
        latestDialog().clickOnItem(3);
        assertEquals(Arrays.asList(SELF, BETA, GAMMA, ALPHA), rows());
        assertEquals(3, context.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE).getInt("Item", 0));

        // A new activity reads the pick back from shared preferences and marks it in the dialog.
        start();
        assertEquals(Arrays.asList(SELF, BETA, GAMMA, ALPHA), rows());
        activity.findViewById(R.id.btnSort).performClick();
        assertEquals(3, checkedSort());

        // Backing out of the dialog keeps each row's app
        ShadowAlertDialog.getLatestDialog().cancel();
        row(2, R.id.checkBox1).performClick();
        assertTrue(sharedText(shareLinks()).contains("id=org.example.gamma"));
    }

    /**
     * Repeated picks (0,0 and 2,2) check that choosing the same order twice keeps every row tied
     * to its own app.
     */
    @Test
    public void rowsKeepTheirOwnAppThroughSortsInARow() {
        start();
        for (int pick : new int[] {1, 0, 0, 2, 2, 3, 1}) {
            sortBy(pick);
            List<String> rows = rows();
            for (int i = 0; i < rows.size(); i++) {
                assertTrue(Arrays.asList(ALPHA, BETA, GAMMA, SELF).contains(rows.get(i)));
                row(i, R.id.txt).performLongClick();
                // The package is the label's first word in lowercase, e.g. "Beta" gives
                // org.example.beta; the app's own row uses the context package.
                String pkg = rows.get(i).equals(SELF) ? context.getPackageName()
                        : "org.example." + rows.get(i).split(" ")[0].toLowerCase();
                // Item 3 is app info, whose data URI names the package behind that row.
                assertEquals(Uri.parse("package:" + pkg), clickLatestDialogItem(3).getData());
            }
        }
    }

    @Test
    public void rowOptionsOpenPlayTheAppUninstallAndAppInfo() {
        // Only gamma gets a launcher activity, so "Open this App" resolves for it and not for
        // alpha.
        addActivity("org.example.gamma", filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null));
        start();
        row(2, R.id.txtSize).performLongClick();
        // The row dialog's title is the app's label, whichever view of the row was long-clicked.
        assertEquals("Gamma", latestDialog().getTitle());
        assertEquals(Arrays.asList("Open Google Play Link", "Open this App", "Uninstall this App", "Open app info"),
                Arrays.asList(latestDialog().getItems()));
        assertEquals(Uri.parse("market://details?id=org.example.gamma"), clickLatestDialogItem(0).getData());
        row(2, R.id.img).performLongClick();
        assertEquals("org.example.gamma", clickLatestDialogItem(1).getComponent().getPackageName());
        row(2, R.id.txtDate).performLongClick();
        Intent uninstall = clickLatestDialogItem(2);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:org.example.gamma"), uninstall.getData());
        row(2, R.id.txt).performLongClick();
        Intent info = clickLatestDialogItem(3);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(Uri.parse("package:org.example.gamma"), info.getData());

        row(0, R.id.txt).performLongClick();
        assertNull(clickLatestDialogItem(1));

        // After the package is removed, pause and resume must reload the list without it.
        shadowOf(pm).deletePackage("org.example.gamma");
        controller.pause().resume();
        assertEquals(Arrays.asList(ALPHA, BETA, SELF), rows());
    }

    @Test
    public void marketLinksFallBackToThePlayPageWithoutAMarketApp() {
        // Makes launching an unresolvable intent fail, so market: links have no handler here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // An http viewer registered under beta's package lets only the web fallback resolve.
        addActivity("org.example.beta", filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "http"));
        start();
        row(0, R.id.txt).performLongClick();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=org.example.alpha"),
                clickLatestDialogItem(0).getData());
        // Back opens the quit dialog; its rate and publisher items fall back to http Play pages
        // too.
        pressBack();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.anydroid.apps.share"),
                clickLatestDialogItem(0).getData());
        pressBack();
        assertEquals(Uri.parse("http://play.google.com/store/search?q=pub:Example Publisher"),
                clickLatestDialogItem(1).getData());
    }

    /**
     * Without wifi info the option group stays aligned to the parent top, even after resume; with
     * wifi connected the rule is cleared.
     */
    @Test
    public void optionGroupMovesToTheTopOnlyWithoutWifi() {
        start();
        assertEquals(RelativeLayout.TRUE, alignParentTop());
        controller.pause().resume();
        assertEquals(RelativeLayout.TRUE, alignParentTop());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected wifi network, so a later connectivity check sees wifi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        start();
        controller.pause().resume();
        assertEquals(0, alignParentTop());
    }

    /**
     * The ALIGN_PARENT_TOP slot holds RelativeLayout.TRUE when the rule is set and 0 when it is
     * not.
     */
    private int alignParentTop() {
        View group = activity.findViewById(R.id.radioOption);
        return ((RelativeLayout.LayoutParams) group.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP];
    }

    /**
     * Each interstitial show() writes one log line under this tag, so the count is the number of
     * ads shown.
     */
    @Test
    public void firstInterstitialShowsAtStartAndSecondOnQuit() {
        start();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        pressBack();
        // Item 2 is Quit, which shows the second interstitial.
        latestDialog().clickOnItem(2);
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void backKeyOpensTheQuitDialog() {
        start();
        pressBack();
        assertEquals("Share Installed Apps", latestDialog().getTitle());
        assertEquals(Arrays.asList(" Rate us 5 stars ", " More Free Apps ", " Quit "),
                Arrays.asList(latestDialog().getItems()));
        assertEquals(Uri.parse("market://details?id=com.anydroid.apps.share"), clickLatestDialogItem(0).getData());
        // Back is pressed again so a fresh quit dialog is the latest one before the next item is
        // clicked.
        pressBack();
        assertEquals(Uri.parse("market://search?q=pub:Example Publisher"), clickLatestDialogItem(1).getData());
        pressBack();
        latestDialog().clickOnItem(2);
        // Quit finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * Pick 1 orders by name, descending: SELF, GAMMA, BETA, ALPHA; a full stop and restart must
     * keep it.
     */
    @Test
    public void comingBackShowsTheListInTheSameOrder() {
        start();
        sortBy(1);
        controller.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList(SELF, GAMMA, BETA, ALPHA), rows());
    }
}
