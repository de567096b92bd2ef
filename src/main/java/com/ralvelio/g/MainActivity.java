/*
 * Lets the user enter a hotspot name and password, switches the device's Wi-Fi hotspot on or off
 * through WifiAccessManager, and offers store links and a privacy page. On Android 8 and above,
 * startup and the connect button only show a dialog that opens the system tether settings. Below
 * that, onCreate reflects the current hotspot state in the UI and refills the fields from default
 * SharedPreferences. notOreoo validates the input and saves it, then on Android 6+ checks the
 * write-settings permission, going through startDialog and onActivityResult when it is missing.
 * name_string and password_string are read by the background threads that apply them.
 */
package com.ralvelio.g;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button connectButton, disconnectButton;
    EditText name, password;
    /**
     * Trimmed name and password, set from preferences or by notOreoo; the threads in
     * disconnectButton and notOreoo and the call in onActivityResult read them, so they must hold
     * the intended values before those run.
     */
    String name_string, password_string;
    CheckBox checkBox;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Tags the write-settings screen launched by startDialog so onActivityResult can recognise its
     * result.
     */
    private final int REQUEST_CODE = 101;
    private static final String app1 = "com.easyapps.latest.antiTheftAlarm";
    private static final String app2 = "com.easyapps.wifistrength";
    private static final String app3 = "com.ltehotspot.app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        connectButton = findViewById(R.id.connectButton);
        disconnectButton = findViewById(R.id.disconnectButton);
        name = findViewById(R.id.editText);
        password = findViewById(R.id.editText2);
        checkBox = findViewById(R.id.checkBox);

        // All three store buttons share this activity's onClick, which picks the package by view
        // id.
        findViewById(R.id.app1).setOnClickListener(this);
        findViewById(R.id.app2).setOnClickListener(this);
        findViewById(R.id.app3).setOnClickListener(this);

        // From API 26 the saved values and the current hotspot state are not loaded; the activity
        // only offers the settings shortcut.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            androidEightDialog();
        } else {
            showHotspotState();
            readFromSharedPrefrenceFile();
        }

    }

    private void androidEightDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("" +
                "Android Oreo(8) and above allows the user to toggle Hotspot only from settings screen..")
                .setCancelable(true)
                .setPositiveButton("Go the Hotspot Settings", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            // Explicit launcher intent aimed at the system Settings TetherSettings
                            // screen; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                            Intent intent = new Intent(Intent.ACTION_MAIN, null);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                            intent.setComponent(cn);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app1:
                startPlaystoreIntent(app1);
                break;

            case R.id.app2:
                startPlaystoreIntent(app2);
                break;

            case R.id.app3:
                startPlaystoreIntent(app3);
                break;
        }

    }

    private void startPlaystoreIntent(String appPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" +appPackageName));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    // 13 = hotspot enabled, 11 = hotspot disabled
    private void showHotspotState() {
        // Any state other than 13 or 11, including the -1 that getWifiAPState returns when its
        // reflective call fails, leaves the fields and buttons as the layout defines them.
        if (WifiAccessManager.getWifiAPState(MainActivity.this) == 13) {
            name.setEnabled(false);
            password.setEnabled(false);
            connectButton.setVisibility(View.INVISIBLE);
            disconnectButton.setVisibility(View.VISIBLE);
        } else if (WifiAccessManager.getWifiAPState(MainActivity.this) == 11) {
            name.setEnabled(true);
            password.setEnabled(true);
            connectButton.setVisibility(View.VISIBLE);
            disconnectButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The key "data" holds the password and "ndata" the name, matching writeToSharedPrefrenceFile.
     * The default "0" marks a missing key and is turned into an empty string, so a saved value of
     * exactly "0" also shows as empty.
     */
    private void readFromSharedPrefrenceFile() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        password_string = sharedPreferences.getString("data", "0");
        name_string = sharedPreferences.getString("ndata", "0");
        if (password_string.equals("0")) {
            password_string = "";
        }

        if (name_string.equals("0")) {
            name_string = "";
        }
        name.setText(name_string);
        password.setText(password_string);
    }

    /**
     * Layout onClick handler; it branches on API level the same way onCreate does.
     */
    public void connectButton(View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            oreoo();
        } else {
            notOreoo();
        }
    }

    /**
     * apply() writes asynchronously. The values are read back by readFromSharedPrefrenceFile on
     * the next onCreate below Android 8.
     */
    private void writeToSharedPrefrenceFile(String nData, String pData) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        editor = sharedPreferences.edit();
        editor.putString("data", pData);
        editor.putString("ndata", nData);
        editor.apply();
    }

    /**
     * Offers the app's "modify system settings" page for this package, which the hotspot call
     * needs from Android 6 on. The result comes back to onActivityResult under REQUEST_CODE.
     */
    private void startDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Android 6 and above users need to allow the permission to turn on a Hotspot. \nCheck permission settings now ?")
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = null;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                        }
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Switches the UI back to the connect state at once, before the hotspot call finishes. The
     * hotspot is turned off on a background thread with the current name_string and
     * password_string. setDuration(6000) replaces LENGTH_INDEFINITE, so the snackbar hides after 6
     * seconds.
     */
    public void disconnectButton(View view) {
        connectButton.setVisibility(View.VISIBLE);
        disconnectButton.setVisibility(View.INVISIBLE);
        name.setEnabled(true);
        password.setEnabled(true);
        new Thread(new Runnable() {
            public void run() {
                WifiAccessManager.setWifiApState(MainActivity.this,false, name_string, password_string);
            }
        }).start();
        Snackbar snackbar = Snackbar
                .make(findViewById((R.id.editText)), "Turning OFF!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setDuration(6000);
        snackbar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode from the settings screen is not used; the outcome is decided by checking
        // canWrite again.
        if (requestCode == REQUEST_CODE) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getApplicationContext())) {
                    // Unlike the calls in notOreoo and disconnectButton, this hotspot call runs on
                    // the UI thread.
                    WifiAccessManager.setWifiApState(MainActivity.this, true, name_string, password_string);
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.editText), "Turning on 4g Hotspot in 5 seconds !", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setDuration(10000);
                    snackbar.show();
                } else {
                    // Without the permission, the buttons go back to "connect" and the fields are
                    // unlocked so the user can try again.
                    connectButton.setVisibility(View.VISIBLE);
                    disconnectButton.setVisibility(View.INVISIBLE);
                    name.setEnabled(true);
                    password.setEnabled(true);
                    Snackbar snackbar = Snackbar
                            .make(findViewById((R.id.editText)), "Permission not granted !", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setDuration(12000);
                    snackbar.show();
                }

            }
        }

    }


    /**
     * Checkbox onClick: switches the password field between visible and masked text; both input
     * types keep TYPE_CLASS_TEXT.
     */
    public void itemClicked(View view) {
        if (((CheckBox) view).isChecked()) {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("flow", "(MainActivity)onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("flow", "(MainActivity)onPause: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("flow", "(MainActivity)onDestroy: ");
    }

    public void privacyPolicyClick(View view) {
        openWebPage("https://policy.example/privacy.html");
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW, and does nothing when none resolves.
     */
    private void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }

    }

    /**
     * Reached only on API 26+ from connectButton; it shows the same dialog as onCreate.
     */
    private void oreoo(){
        androidEightDialog();
    }

    /**
     * Checks run in order: an empty name is rejected first, then a password under 8 characters.
     * For example, "abc1234" (7 characters) is refused and "abcd1234" passes. matches("") is true
     * only for an empty string. The values are saved and the UI locked only when both checks pass.
     */
    private void notOreoo(){
        name_string = name.getEditableText().toString().trim();
        password_string = password.getEditableText().toString().trim();
        if (name_string.matches("")) {
            Toast.makeText(getApplicationContext(), "Set Network Name  ", Toast.LENGTH_SHORT).show();
        } else if (password_string.matches("") || password_string.length() < 8) {
            Toast.makeText(getApplicationContext(), "Set 8 digit Password", Toast.LENGTH_SHORT).show();
        } else {
            // The values are saved and the UI is switched to the disconnect state before the
            // permission is known. onActivityResult reverts the UI if the permission is still
            // denied.
            writeToSharedPrefrenceFile(name_string, password_string);
            name.setEnabled(false);
            password.setEnabled(false);
            connectButton.setVisibility(View.INVISIBLE);
            disconnectButton.setVisibility(View.VISIBLE);

            // On API 23+ the hotspot call needs WRITE_SETTINGS. Without it the flow continues
            // through startDialog and onActivityResult instead of here.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getApplicationContext())) {
                    startDialog();
                } else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.editText), "Turning on 4g Hotspot in 5 seconds !", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setDuration(15000);
                    snackbar.show();
                    new Thread(new Runnable() {
                        public void run() {
                            WifiAccessManager.setWifiApState(MainActivity.this, true, name_string, password_string);
                        }
                    }).start();
                }
            } else {
                // Below Android 6 there is no runtime permission check, and the call goes straight
                // to a background thread.
                new Thread(new Runnable() {
                    public void run() {
                        WifiAccessManager.setWifiApState(MainActivity.this, true, name_string, password_string);
                    }
                }).start();
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.editText), "Turning on Hotspot in 4 seconds , plz wait", Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        }
    }
}
