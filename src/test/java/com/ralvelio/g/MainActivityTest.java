/*
 * Drives MainActivity through Robolectric as a user would, with clicks, typed text and dialog
 * buttons. It then checks the screen, the default SharedPreferences keys "ndata" (name) and "data"
 * (password), and what the FakeWifiManager was asked to do. Each test first prepares the platform:
 * the SDK level, the wifi service, the write-settings app-op and any saved values. Only then does
 * it call open, because open runs the start-up lifecycle that reads them. Tests that skip
 * belowAndroid8 run at the runner's SDK and take the app's Android 8 and above path, where a
 * dialog opens at once.
 */
package com.ralvelio.g;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private FakeWifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new fake for each test, so its recorded fields and its one-shot latch start fresh.
        wifi = new FakeWifiManager(app);
    }

    /** Takes the app's below-Android-8 paths, on a phone whose WifiManager has the hotspot methods. */
    private void belowAndroid8() {
        // 25 is Android 7.1, the last level below 8, so MainActivity takes its reflection path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        // Without this the app gets the runner's WifiManager, which has no setWifiApEnabled, so no
        // switch could happen.
        shadowOf(app).setSystemService(Context.WIFI_SERVICE, wifi);
    }

    private void allowWriteSettings(boolean allowed) {
        // Sets the WRITE_SETTINGS app-op for this app's uid and package; MODE_ERRORED is the
        // denied mode.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private MainActivity open() {
        // setup runs create, start, post-create and resume and makes the window visible, so
        // onResume work is done when open returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the paused main looper, so its dialogs, toasts and
        // view changes exist when click returns.
        shadowOf(getMainLooper()).idle();
    }

    private void type(Activity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.editText)).setText(name);
        ((EditText) activity.findViewById(R.id.editText2)).setText(password);
    }

    private AlertDialog clickDialogButton() {
        // Takes the most recent dialog of the whole test, so the caller must have just caused one
        // to show; otherwise this is null and the next line throws.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView in which an AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String snackbar(Activity activity) {
        // Idles first because the snackbar is shown through a message on the main looper; before
        // that its text view is not in the layout.
        shadowOf(getMainLooper()).idle();
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private void awaitHotspotSwitch() throws InterruptedException {
        // Waits in real time, not looper time, for the first setWifiApEnabled call; a false from
        // await means no switch came, and the test fails.
        assertTrue(wifi.apSwitched.await(5, TimeUnit.SECONDS));
    }

    /** Asserts whether the screen shows the hotspot as on: fields locked, disconnect offered. */
    private static void assertShowsOn(Activity activity, boolean on) {
        assertEquals(!on, activity.findViewById(R.id.editText).isEnabled());
        assertEquals(!on, activity.findViewById(R.id.editText2).isEnabled());
        assertEquals(on ? View.INVISIBLE : View.VISIBLE, activity.findViewById(R.id.connectButton).getVisibility());
        assertEquals(on ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.disconnectButton).getVisibility());
    }

    @Test
    public void oreoOpensTheDialogThatLeadsToTetherSettings() {
        // At the runner's SDK, opening already shows the Android 8 dialog, so its button can be
        // clicked with no other step.
        MainActivity activity = open();
        AlertDialog dialog = clickDialogButton();
        assertTrue(message(dialog).startsWith("Android Oreo(8) and above"));
        // getNextStartedActivity removes the intent from the queue, so later checks see only newer
        // starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"), intent.getComponent());
        // Comparing the whole flags value means NEW_TASK is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

        // Connect must build a new dialog with the same text rather than reshow the dismissed one.
        click(activity, R.id.connectButton);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        assertEquals(message(dialog), message(again));
    }

    @Test
    public void openingShowsTheHotspotStateAndSavedValues() {
        belowAndroid8();
        // 13 is the state the app reads as on, as assertShowsOn confirms; the next test uses 11
        // for off.
        wifi.apState = 13;
        // commit writes synchronously, so the values are stored before open reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ndata", "Home").putString("data", "secret12").commit();
        MainActivity activity = open();
        assertShowsOn(activity, true);
        assertEquals("Home", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
        assertEquals("secret12", ((EditText) activity.findViewById(R.id.editText2)).getText().toString());
    }

    @Test
    public void openingWithTheHotspotOffAndNothingSavedShowsBlankFields() {
        belowAndroid8();
        wifi.apState = 11;
        // With "0" as the password and no name saved, both fields come up empty, so "0" counts as
        // nothing saved.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("data", "0").commit();
        MainActivity activity = open();
        assertShowsOn(activity, false);
        assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.editText2)).getText().toString());
    }

    @Test
    public void connectSavesTheValuesAndSwitchesTheHotspotOn() throws InterruptedException {
        belowAndroid8();
        // Access is granted up front, so connect goes straight to the switch with no dialog.
        allowWriteSettings(true);
        MainActivity activity = open();
        // The name is padded with spaces; the saved value and the SSID below show it is trimmed.
        type(activity, " Home ", "secret12");
        click(activity, R.id.connectButton);
        assertShowsOn(activity, true);
        // The snackbar text shows which branch ran; the below-Android-6 test expects other words.
        assertEquals("Turning on 4g Hotspot in 5 seconds !", snackbar(activity));
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Home", saved.getString("ndata", null));
        assertEquals("secret12", saved.getString("data", null));

        awaitHotspotSwitch();
        assertTrue(wifi.apEnabled);
        // Wifi was already off when the hotspot went on.
        assertFalse(wifi.wifiEnabledWhenApSwitched);
        // The same WifiConfiguration object is added as a network and passed to the switch.
        assertSame(wifi.addedNetwork, wifi.apConfig);
        assertEquals("Home", wifi.apConfig.SSID);
        assertEquals("secret12", wifi.apConfig.preSharedKey);
        assertTrue(wifi.apConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    @Test
    public void connectRefusesAnEmptyNameAndAShortPassword() {
        belowAndroid8();
        MainActivity activity = open();
        // A name of only spaces counts as none; the toast must match exactly, including its two
        // trailing spaces.
        type(activity, "  ", "secret12");
        click(activity, R.id.connectButton);
        assertEquals("Set Network Name  ", ShadowToast.getTextOfLatestToast());

        // " secret1 " has nine characters but only seven once trimmed, so the eight-character rule
        // is applied to the trimmed text.
        type(activity, "Home", " secret1 ");
        click(activity, R.id.connectButton);
        assertEquals("Set 8 digit Password", ShadowToast.getTextOfLatestToast());
        // Neither refusal locks the fields or saves anything.
        assertShowsOn(activity, false);
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("ndata", null));
    }

    @Test
    public void connectBelowAndroid6SwitchesWithoutAskingForAccess() throws InterruptedException {
        belowAndroid8();
        // 22 is below 23, the Android 6 level; the test never grants write-settings access, yet
        // the switch still happens.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        MainActivity activity = open();
        type(activity, "Home", "secret12");
        click(activity, R.id.connectButton);
        assertEquals("Turning on Hotspot in 4 seconds , plz wait", snackbar(activity));
        awaitHotspotSwitch();
        assertTrue(wifi.apEnabled);
    }

    /** Connects without write-settings access, follows the dialog, and returns what was started. */
    private Intent connectWithoutAccess(MainActivity activity) {
        // With access denied, connect shows a dialog whose button opens the system settings
        // screen.
        allowWriteSettings(false);
        type(activity, "Home", "secret12");
        click(activity, R.id.connectButton);
        clickDialogButton();
        // Started for a result, so the answer comes back to the activity through onActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        // The package: URI names this app, so the settings screen opens on its entry.
        assertEquals(Uri.parse("package:com.ralvelio.g"), request.intent.getData());
        // Robolectric delivers the result through the framework of SDK_INT; the app's branch is
        // the same for every version from 6 on.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        return request.intent;
    }

    @Test
    public void accessGrantedInSettingsSwitchesTheHotspotOn() throws InterruptedException {
        belowAndroid8();
        MainActivity activity = open();
        Intent request = connectWithoutAccess(activity);
        // The screen already shows the hotspot as on while access is still being asked for.
        assertShowsOn(activity, true);
        // Access is granted before the result arrives, as the settings screen would have done
        // before returning.
        allowWriteSettings(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        awaitHotspotSwitch();
        assertTrue(wifi.apEnabled);
        assertEquals("Home", wifi.apConfig.SSID);
        assertEquals("Turning on 4g Hotspot in 5 seconds !", snackbar(activity));
    }

    @Test
    public void accessRefusedInSettingsSwapsTheButtonsBack() {
        belowAndroid8();
        MainActivity activity = open();
        Intent request = connectWithoutAccess(activity);
        // A cancelled result with access still denied is the refusal case.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connectButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.disconnectButton).getVisibility());
        assertEquals("Permission not granted !", snackbar(activity));
        // null means setWifiApEnabled was never called.
        assertNull(wifi.apEnabled);
    }

    @Test
    public void disconnectSwitchesTheHotspotOffWithTheSavedValues() throws InterruptedException {
        belowAndroid8();
        wifi.apState = 13;
        // Disconnect switches with these saved values; nothing is typed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ndata", "Home").putString("data", "secret12").commit();
        MainActivity activity = open();
        click(activity, R.id.disconnectButton);
        assertShowsOn(activity, false);
        assertEquals("Turning OFF!", snackbar(activity));
        awaitHotspotSwitch();
        assertFalse(wifi.apEnabled);
        // The fake starts with wifi on, and it was not turned off before the hotspot went off.
        assertTrue(wifi.wifiEnabledWhenApSwitched);
        assertEquals("Home", wifi.apConfig.SSID);
        assertEquals("secret12", wifi.apConfig.preSharedKey);
    }

    @Test
    public void showPasswordTogglesThePassword() {
        MainActivity activity = open();
        EditText password = activity.findViewById(R.id.editText2);
        // The password starts masked; the check box turns the masking off and back on.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(activity, R.id.checkBox);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Only the class bits are compared, so the variation flags are not checked.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        click(activity, R.id.checkBox);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** Installs an app that shows VIEW links of the scheme. */
    private void addViewer(String scheme) {
        // A made-up package that exists only in this test's package manager.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity and its filter together let an implicit VIEW intent of the scheme resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void appButtonsOpenTheirStorePages() {
        MainActivity activity = open();
        // Without a store app the click does nothing; starting the link would throw.
        shadowOf(app).checkActivities(true);
        click(activity, R.id.app1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        addViewer("market");
        // Index i pairs each button with the package its store link must name.
        int[] buttons = {R.id.app1, R.id.app2, R.id.app3};
        String[] packages = {"com.easyapps.latest.antiTheftAlarm", "com.easyapps.wifistrength", "com.ltehotspot.app"};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse("market://details?id=" + packages[i]), intent.getData());
        }
    }

    @Test
    public void privacyPolicyOpensOnlyWhereAnAppCanShowIt() {
        MainActivity activity = open();
        // checkActivities is off in this test, so nothing started means the app itself found no
        // handler and skipped the start.
        click(activity, R.id.privacyPolicy);
        assertNull(shadowOf(activity).getNextStartedActivity());

        addViewer("https");
        click(activity, R.id.privacyPolicy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // Only the scheme is checked, not the full address.
        assertEquals("https", intent.getData().getScheme());
    }
}
