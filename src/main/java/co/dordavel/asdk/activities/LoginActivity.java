/*
 * Runs the login screen. It loads server settings that shape the form, sends the typed
 * credentials, and after a successful login asks for user details and then permissions before
 * opening ListIssue. Each background task reports back through onTaskSuccessful or onTaskFailure
 * with a task name, and the switch on that name picks the next step. The fields
 * typeAuthentication, isEnable and isVisible are written by several of these answers.
 * validateSettings reads them to set the forgot-password button, and login and recoveryPass also
 * read typeAuthentication. Answers can arrive in any order, so the settings and selection handlers
 * re-run validateSettings against whatever the flags hold at that moment.
 */
package co.dordavel.asdk.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.ComboElement;
import co.dordavel.asdk.entities.ItemData;
import co.dordavel.asdk.entities.Permission;
import co.dordavel.asdk.entities.ResponseDataContainer;
import co.dordavel.asdk.entities.User;
import co.dordavel.asdk.gui.ComboElementListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.LoginTask;
import co.dordavel.asdk.tasks.LogoutTask;
import co.dordavel.asdk.tasks.PermissionsTask;
import co.dordavel.asdk.tasks.SettingApiVersionTask;
import co.dordavel.asdk.tasks.SettingAuthenticationTypesListTask;
import co.dordavel.asdk.tasks.SettingValueTask;
import co.dordavel.asdk.tasks.UserDetailTask;
import co.dordavel.asdk.utils.LocalAuthorization;
import co.dordavel.asdk.utils.Phone;
import co.dordavel.asdk.utils.Strings;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity implements OnTaskCompleted {

    LoginTask loginTask;
    LogoutTask logoutTask;
    /**
     * Kept in fields so that onTaskSuccessful can read the response of the task that has just
     * finished.
     */
    UserDetailTask userDetailTask;
    SettingAuthenticationTypesListTask settingAuthenticationTypesListTask;
    SettingApiVersionTask settingApiVersionTask;
    private ComboElementListAdapter settingsAdapter;
    /**
     * Both flags are set to true in getSetting and cleared by the setting answers.
     * validateSettings reads them.
     */
    private boolean isVisible;
    private boolean isEnable;
    private String regId;
    private Spinner SpnAutentication;
    /**
     * Stays 0 until a server type is chosen. A value above 0 adds SERVERID to the login request
     * and sends recoveryPass to AdUtility instead of RecoverPassword.
     */
    private int typeAuthentication;
    /**
     * Starts empty. The spinner shows only what settingsAdapter holds.
     */
    List<ComboElement> authenticationTypes;

    EditText loginEditText;

    /**
     * Trimmed copies of the two fields, taken at each login attempt.
     */
    private String login;
    private String password;

    private PermissionsTask permissionsTask;
    private static final String TAG = "LoginActivityHalter";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If any step throws, every later step here is skipped. The exception is only logged.
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_login);
            // The button and the name come first, so no later step can leave them unset.
            Button loginButton = findViewById(R.id.btnLogin);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    login();
                }
            });
            loginEditText = findViewById(R.id.edtUsername);

            // Pre-fills the user name saved by an earlier login or by most login failures.
            if (StorageData.hasLastLoggedUserName()) {
                loginEditText.setText(StorageData.getLastLoggedUserName());
            }

            // Asks for phone-state and storage access. The login request later reads the device
            // IMEI through Phone.getImei.
            RequestPermission();
            changeImageColor();
            StorageData.setRegistrationId(FirebaseInstanceId.getInstance().getToken());

            // Its answer lands in the SettingApiVersionTask case, which stores the version in
            // SessionData, or 0 when it can't be read.
            settingApiVersionTask = new SettingApiVersionTask(this);
            settingApiVersionTask.execute();

            // The adapter has to exist before the authentication types request starts, because
            // that answer adds to settingsAdapter.
            authenticationTypes = new ArrayList<ComboElement>();
            this.SpnAutentication = this.findViewById(R.id.spTypeAutentication);
            settingsAdapter = new ComboElementListAdapter(this, android.R.layout.simple_spinner_dropdown_item, authenticationTypes);
            settingsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SpnAutentication.setAdapter(settingsAdapter);

            this.SpnAutentication.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    LoginActivity.this.typeAuthentication = view.getId();
                    // A new selection can change which flag decides the forgot-password button, so
                    // the visibility is worked out again.
                    validateSettings();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Both setting loads start only after the spinner is wired, since their answers touch
            // the spinner and the button.
            getSettingAuthentication();

            getSetting();

        } catch (Exception ex) {
            Log.i(TAG, "GCM Registration : " + ex.getMessage());
        }
    }

    /**
     * With a server type chosen (typeAuthentication above 0), the button shows only when isVisible
     * is true, because both halves of the condition reduce to !isVisible. With none chosen, it
     * follows isEnable alone. Example: type 2, isEnable true, isVisible false gives INVISIBLE,
     * while type 0 with the same flags gives VISIBLE.
     */
    private void validateSettings() {
        if (typeAuthentication > 0) {
            if (!isEnable && !isVisible || isEnable && !isVisible) {
                findViewById(R.id.btnFPassword).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.btnFPassword).setVisibility(View.VISIBLE);
            }
        } else {
            if (isEnable) {
                findViewById(R.id.btnFPassword).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btnFPassword).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Uses the bitmap SessionData returns for the header logo URL, or the bundled logo when that
     * is null, then applies theme colors to both buttons.
     */
    private void changeImageColor() {
        Bitmap bm = SessionData.getImagenLogo(SessionData.getValueUrlHeaderLogo());
        if (bm != null) {
            ((ImageView) findViewById(R.id.ivLogoLogin)).setImageBitmap(bm);
        } else {
            ((ImageView) findViewById(R.id.ivLogoLogin)).setImageDrawable(getResources().getDrawable(R.drawable.mobile_logo_salmon));
        }


        ThemeColors.SetButtonDrawable(findViewById(R.id.btnLogin));
        ThemeColors.SetButtonView(findViewById(R.id.btnFPassword));
    }

    private void getSettingAuthentication() {
        settingAuthenticationTypesListTask = new SettingAuthenticationTypesListTask(this);
        settingAuthenticationTypesListTask.execute();
    }

    /**
     * Both flags start true. A setting 2251 response that contains "0" hides the button and clears
     * both flags. An empty setting 2242 response clears only isVisible. An exception keeps
     * whatever was set before it. Both requests run in the background, and each answer updates
     * the button when it arrives.
     */
    private void getSetting() {
        this.isVisible = true;
        this.isEnable = true;
        SettingValueTask settingValueTask = new SettingValueTask(this) {
            @Override
            public void handleSuccess() {
                try {
                    String status = getResponse(new TypeToken<String>() {
                    }.getType());
                    // Any response text that contains the character 0 counts, so both "0" and "10"
                    // disable the button.
                    if (!Strings.isNullOrEmpty(status) && status.contains("0")) {
                        // The validateSettings call just after this turns GONE into INVISIBLE,
                        // since both flags are false by then.
                        findViewById(R.id.btnFPassword).setVisibility(View.GONE);
                        isEnable = false;
                        isVisible = false;
                    }
                    validateSettings();
                } catch (Exception ignored) {
                }
            }
        };
        settingValueTask.addParam("id", "2251");
        settingValueTask.execute();

        SettingValueTask settingValueTaskVisible = new SettingValueTask(this) {
            @Override
            public void handleSuccess() {
                try {
                    String status = getResponse(new TypeToken<String>() {
                    }.getType());
                    // Only a null or empty value hides the button. Any other text leaves isVisible
                    // as it was.
                    if (Strings.isNullOrEmpty(status)) {
                        isVisible = false;
                    }
                    validateSettings();
                } catch (Exception ignored) {
                }
            }
        };
        settingValueTaskVisible.addParam("id", "2242");
        settingValueTaskVisible.execute();
    }

    private void login() {
        EditText passwordEditText = findViewById(R.id.edtPassword);

        login = loginEditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();

        // Both trimmed values must be non-empty. Whitespace-only input counts as empty and only
        // shows a toast.
        if (!login.equals("") && !password.equals("")) {
            ResponseDataContainer parameterBag = new ResponseDataContainer();
            parameterBag.add("USERNAME", login);
            parameterBag.add("PASSWORD", password);
            parameterBag.add("CONSOLEID", Integer.toString(Values.CONSOLE_ID));
            parameterBag.add("DEVICENAME", Build.MANUFACTURER + " " + Build.MODEL);
            parameterBag.add("DEVICEBRANDID", Integer.toString(Values.ANDROID_BRAND_ID));
            parameterBag.add("DEVICEIMEI", Phone.getImei(this));
            parameterBag.add("DEVICEREGISTRATIONID", "00001010");

            // SERVERID is sent only when a server type was picked in the spinner or forced by a
            // single-entry types list.
            if (typeAuthentication > 0) {
                parameterBag.add("SERVERID", String.valueOf(this.typeAuthentication));
            }

            loginTask = new LoginTask(this);
            loginTask.setContent(parameterBag.flush());
            // execute loginTask
            loginTask.execute();
        } else {
            Toast.makeText(this, R.string.empty_fields_general, Toast.LENGTH_LONG).show();
        }
    }

    public void recoveryPass(View view) {
        // With no server type (0 or less), this opens RecoverPassword. Otherwise it opens
        // AdUtility.
        if (this.typeAuthentication <= 0) {
            startActivity(new Intent(getApplicationContext(), RecoverPassword.class));
        } else {
            startActivity(new Intent(this, AdUtility.class));
        }
    }

    public void openSettings(View view) {
        startActivity(new Intent(getApplicationContext(), ScanQr.class));
        // Finishing removes this screen from the back stack, so leaving ScanQr does not return
        // here.
        finish();
    }


    /**
     * Copies Field, parsed as an int, into Id, and Value into Value. A non-numeric Field throws
     * NumberFormatException, which the calling case does not catch.
     */
    private List<ComboElement> setArraySpinner(List<ItemData> items) {
        List<ComboElement> itemList = new ArrayList<ComboElement>();
        ComboElement item;

        for (ItemData i : items) {
            item = new ComboElement();
            item.Id = Integer.valueOf(i.Field);
            item.Value = i.Value;

            itemList.add(item);
        }
        return itemList;
    }

    private void RequestPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The permissions are requested whether or not a rationale should be shown
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    private void getPermissions() {
        this.permissionsTask = new PermissionsTask(this);
        // Requests the permissions for the id held in UserData.
        this.permissionsTask.addParam("id", UserData.getInstance().getId());
        this.permissionsTask.execute();
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        // The task name picks the handler. LoginTask leads to UserDetailTask, which leads to
        // PermissionsTask, so a successful login passes through three answers before the next
        // screen opens.
        switch (taskName) {
            case "SettingApiVersionTask":
                int version = 0;
                try {
                    version = settingApiVersionTask.getResponse(new TypeToken<Integer>() {
                    }.getType());
                    SessionData.getInstance().setVersion(version);
                } catch (Exception ex) {
                    // A response that can't be read as an Integer falls back to version 0, the
                    // same value the failure handler stores.
                    SessionData.getInstance().setVersion(0);
                }
                break;
            case "LoginTask":
                userDetailTask = new UserDetailTask(this);
                userDetailTask.addParam("id", UserData.getInstance().getId());
                userDetailTask.execute();
                break;

            case "SettingAuthenticationTypesListTask":
                List<ItemData> objetList = settingAuthenticationTypesListTask.getResponse(new TypeToken<ArrayList<ItemData>>() {
                }.getType());
                // More than one type fills the spinner. Exactly one is applied directly and the
                // spinner is hidden: a single Field "3" sets typeAuthentication to 3. An empty
                // list hides the spinner and leaves the type at 0.
                if (objetList.size() > 0) {
                    if (objetList.size() > 1) {
                        settingsAdapter.addAll(setArraySpinner(objetList));
                    } else {
                        this.typeAuthentication = Integer.parseInt(objetList.get(0).Field);
                        this.SpnAutentication.setVisibility(View.GONE);
                        validateSettings();
                    }
                } else {
                    this.SpnAutentication.setVisibility(View.GONE);
                }
                break;

            case "UserDetailTask":

                User user = userDetailTask.getResponse(new TypeToken<User>() {
                }.getType());
                // The user is stored first, because the saved user name on the next line reads it
                // back from UserData.
                UserData.getInstance().setUser(user);
                StorageData.setLastLoggedUserName(UserData.getInstance().getUser().UserName);
                getPermissions();
                break;

            case "PermissionsTask":

                List<Permission> permissions = this.permissionsTask.getResponse(new TypeToken<List<Permission>>() {
                }.getType());

                // An empty list skips the store, so the permission check below runs against
                // whatever StorageData already held.
                if (permissions.size() > 0) {
                    StorageData.setInstancePermissions(permissions);
                }

                // Without APPLICATION_EXECUTE, the new session is closed: a logout request starts,
                // the stored user id and token are cleared, and the user stays on this screen.
                if (LocalAuthorization.HasPermission(Permissions.APPLICATION_EXECUTE)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.welcome) + " " + UserData.getInstance().getName(), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, ListIssue.class));
                    this.finish();
                } else {
                    this.logoutTask = new LogoutTask(this);
                    this.logoutTask.execute();
                    StorageData.clearSessionUserId();
                    StorageData.clearSessionToken();
                    Toast.makeText(getApplicationContext(), getString(R.string.message_not_have_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(getApplicationContext(), "completed", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onTaskFailure(String taskName, String errorMessage) {
        // For LoginTask the error text is matched by substring in the order below, so the first
        // branch whose marker appears wins.
        switch (taskName) {
            case "LoginTask":
                // FirstLogin and ExpiredLogin both save the typed name, untrimmed, and open
                // Security with IS_LOGIN set to true.
                if (errorMessage.contains("FirstLogin")) {
                    StorageData.setLastLoggedUserName(loginEditText.getText().toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.message_first_login), Toast.LENGTH_SHORT).show();
                    Intent security = new Intent(this, Security.class);
                    security.putExtra("IS_LOGIN", true);
                    startActivity(security);
                } else if (errorMessage.contains("ExpiredLogin")) {
                    StorageData.setLastLoggedUserName(loginEditText.getText().toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.message_expired_password), Toast.LENGTH_SHORT).show();
                    Intent security = new Intent(this, Security.class);
                    security.putExtra("IS_LOGIN", true);
                    startActivity(security);
                } else if (errorMessage.contains("InvalidUserData") || errorMessage.contains("InvalidCreadentials")) {
                    StorageData.setLastLoggedUserName(loginEditText.getText().toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.message_user_invalid), Toast.LENGTH_SHORT).show();
                } else if (errorMessage.contains("FailureInactiveUser")) {
                    StorageData.setLastLoggedUserName(loginEditText.getText().toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.message_user_inactive), Toast.LENGTH_SHORT).show();
                } else if (errorMessage.contains("AccountDisabled")) {
                    StorageData.setLastLoggedUserName(loginEditText.getText().toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.message_user_inactive), Toast.LENGTH_SHORT).show();
                } else if (errorMessage.contains("FailureBlockedUser") || errorMessage.contains("Error AccountLocked")) {
                    StorageData.setLastLoggedUserName(loginEditText.getText().toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.message_user_blocked), Toast.LENGTH_SHORT).show();
                } else if (errorMessage.contains("AccountExpired")) {
                    StorageData.setLastLoggedUserName(loginEditText.getText().toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.message_password_expired), Toast.LENGTH_SHORT).show();
                } else if (errorMessage.contains("UserHasNoProjects")) {
                    StorageData.setLastLoggedUserName(loginEditText.getText().toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.user_has_no_projects), Toast.LENGTH_SHORT).show();
                } else {
                    // Unrecognized login errors show the raw message and do not save the user
                    // name.
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
                break;

            case "PermissionsTask":
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                break;

            case "SettingValueTask":
                // Only the flag changes here. The button changes only at the next validateSettings
                // call.
                this.isVisible = false;
                break;
            case "SettingApiVersionTask":
                SessionData.getInstance().setVersion(0);
                break;
            default:
                // Any other failing task name shows the message_url text instead of its error
                // message.
                Toast.makeText(getApplicationContext(), getString(R.string.message_url), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and a fresh LoginActivity then starts,
        // so back reloads the login form instead of leaving it.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));

    }
}
