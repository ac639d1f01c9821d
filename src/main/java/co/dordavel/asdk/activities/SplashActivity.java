/*
 * Runs the startup sequence as a chain of task callbacks. SettingApiVersionTask stores the server
 * version, or 0 when it fails, and then getBranding may start a branding fetch and always calls
 * init. init stores any notification item from the intent. It then either checks the saved session
 * with RenewSessionTask or schedules the login screen. A valid session moves on to UserDetailTask,
 * then PermissionsTask, and ends at ListIssue or IssueDetail. An invalid session, a failure in
 * that chain or a missing APPLICATION_EXECUTE permission posts the shared runnable that opens
 * LoginActivity after the splash delay.
 */
package co.dordavel.asdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.Branding;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.entities.Permission;
import co.dordavel.asdk.entities.User;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.BrandingDetailTask;
import co.dordavel.asdk.tasks.LoadImageTask;
import co.dordavel.asdk.tasks.LogoutTask;
import co.dordavel.asdk.tasks.PermissionsTask;
import co.dordavel.asdk.tasks.RenewSessionTask;
import co.dordavel.asdk.tasks.SettingApiVersionTask;
import co.dordavel.asdk.tasks.UserDetailTask;
import co.dordavel.asdk.utils.LocalAuthorization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SplashActivity extends Activity implements OnTaskCompleted {
    /**
     * Delay in milliseconds before the login runnable fires.
     */
    private static final long SPLASH_TIME = 500L;
    private static final String TAG = "SplashActivity";
    private SQLiteDatabase db;
    private Handler handler;
    /**
     * Created in init; every delayed fallback posts this runnable, and each one runs only after
     * init.
     */
    private Runnable runnable;
    private PermissionsTask permissionsTask;
    private LogoutTask logoutTask;
    /**
     * True when the intent carries ISITEMEDIT; it decides whether the chain ends at IssueDetail or
     * ListIssue.
     */
    Boolean isDetail = false;
    Activity splash;
    BrandingDetailTask brandingDetailTask;
    RenewSessionTask renewSessiontask;
    UserDetailTask userDetailTask;
    SettingApiVersionTask settingApiVersionTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        splash = this;
        //Initialize local storage
        StorageData.initialize(this);
        settingApiVersionTask = new SettingApiVersionTask(this);
        settingApiVersionTask.execute();

    }

    public void init() {
        final Intent intent = new Intent(this, LoginActivity.class);

        Intent i = getIntent();
        isDetail = i.getBooleanExtra("ISITEMEDIT", false);
        // A stub Item holding only the intent's ITEMID and ITEMTYPE, each 0 when missing, becomes
        // the current item for IssueDetail.
        if(isDetail){
            Item currentItem = new Item();
            currentItem.Id = i.getIntExtra("ITEMID", 0);
            currentItem.CaseType = i.getIntExtra("ITEMTYPE", 0);
            SessionData.getInstance().setCurrentItem(currentItem);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                // Finishing first takes the splash off the back stack before the login screen
                // opens.
                finish();
                startActivity(intent);
            }
        };

        // A saved session is tried only when both the token and the user id are stored and
        // non-empty; otherwise login opens after the delay.
        if(StorageData.hasSessionToken() && StorageData.hasSessionUserId() && !StorageData.getSessionUserId().isEmpty()&& !StorageData.getSessionToken().isEmpty()) {
            UserData.getInstance().setId(StorageData.getSessionUserId());
            // The stored id and token go into the session before the renewal task runs.
            SessionData.getInstance().setSessionToken(StorageData.getSessionToken());

            //check token availability
            renewSessiontask = new RenewSessionTask(splash);
            renewSessiontask.execute();
        } else {
            handler = new Handler();
            handler.postDelayed(runnable, SPLASH_TIME);
        }
    }

    private void getBranding(){
        // Branding is fetched only when the reported version is at least VA_VERSION_DB_86.
        if(SessionData.getInstance().getVersion() >= Values.VA_VERSION_DB_86)  {
            String token = "";
            // The stored services token is sent when it is non-empty; otherwise an empty string is
            // sent.
            if (StorageData.getServicesToken()!= null && StorageData.getServicesToken().length()>0) 	token=StorageData.getServicesToken();
            brandingDetailTask = new BrandingDetailTask(this);
            brandingDetailTask.addParam("token", token);
            brandingDetailTask.execute();
        }
        // init runs right after the branding request starts, without waiting for it, so branding
        // can arrive at any point in the chain.
        init();
    }

    private void getPermissions(){
        permissionsTask = new PermissionsTask(this);
        // Requests the permissions of the user id restored from storage.
        permissionsTask.addParam("id", UserData.getInstance().getId());
        permissionsTask.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // handler is null until a delayed post has been made; removing the callback keeps the
        // login screen from opening after the user backs out.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            Log.i(TAG, "Call removed from queue");
        }
    }

    @Override
    public void onTaskSuccessful(String tag) {
        switch (tag) {
            case "SettingApiVersionTask":
                try {
                    // Any exception while reading the version is handled like a failed request:
                    // version 0 is stored and startup continues, since getBranding runs in both
                    // branches.
                    Type versionType = new TypeToken<Integer>() {
                    }.getType();
                    int version = settingApiVersionTask.getResponse(versionType);
                    SessionData.getInstance().setVersion(version);
                    getBranding();
                } catch (Exception e) {
                    SessionData.getInstance().setVersion(0);
                    getBranding();
                }
                break;
            case "RenewSessionTask":
                // An invalid token clears the stored session, so the next start goes straight to
                // the delayed login.
                if(renewSessiontask.TokenIsValid){
                    UserData.getInstance().setId(StorageData.getSessionUserId());
                    SessionData.getInstance().setSessionToken(StorageData.getSessionToken());
                    userDetailTask = new UserDetailTask(this);
                    userDetailTask.addParam("id", UserData.getInstance().getId());
                    userDetailTask.execute();
                }else{
                    StorageData.clearSessionToken();
                    StorageData.clearSessionUserId();
                    handler = new Handler();
                    handler.postDelayed(runnable, SPLASH_TIME);
                }
                break;
            case "UserDetailTask":
                Type userType = new TypeToken<User>() {
                }.getType();
                User user = userDetailTask.getResponse(userType);
                UserData.getInstance().setUser(user);
                // The fetched user's name is saved as the last logged-in user name.
                StorageData.setLastLoggedUserName(UserData.getInstance().getUser().UserName);

                Toast.makeText(getApplicationContext(), getString(R.string.welcome) + " " + UserData.getInstance().getName(), Toast.LENGTH_SHORT).show();
                getPermissions();
                break;
            case "BrandingDetailTask":
                Type brandingType = new TypeToken<Branding>() {
                }.getType();
                Branding branding = brandingDetailTask.getResponse(brandingType);
                if(branding!=null){
                    // The app logo and the header logo are loaded by separate LoadImageTask calls
                    // with different second arguments.
                    new LoadImageTask().execute(branding.LogoApp, "");
                    new LoadImageTask().execute(branding.LogoHeaderApp, "LogoHeaderImageURL");
                    SessionData.getInstance();
                    // The primary colour is applied to the session and also saved in storage.
                    SessionData.setCurrentColor(branding.PrimaryColor);
                    StorageData.setBrandingColor(branding.PrimaryColor);
                }
                break;
            case "PermissionsTask":
                Type listTypeType = new TypeToken<List<Permission>>(){}.getType();
                List<Permission> permissions = permissionsTask.getResponse(listTypeType);

                // An empty list leaves any earlier stored permissions in place before the check
                // below.
                if (permissions.size()>0) {
                    StorageData.setInstancePermissions(permissions);
                }
                // Without APPLICATION_EXECUTE a logout is sent, the stored session is cleared and
                // login opens after the delay with a message.
                if(!LocalAuthorization.HasPermission(Permissions.APPLICATION_EXECUTE)){
                    logoutTask = new LogoutTask(this);
                    logoutTask.execute();
                    //clean data
                    StorageData.clearSessionUserId();
                    StorageData.clearSessionToken();

                    handler = new Handler();
                    handler.postDelayed(runnable, SPLASH_TIME);
                    Toast.makeText(getApplicationContext(), getString(R.string.message_not_have_permission), Toast.LENGTH_SHORT).show();
                }else{
                    // On success the splash is finished, so back from the next screen does not
                    // return here; a notification start opens IssueDetail with IS_NOTIFICATION
                    // set.
                    if(!isDetail){
                        Intent intent = new Intent(SplashActivity.this, ListIssue.class);
                        startActivity(intent);
                        finish();
                    }else{
                        Intent intent = new Intent(SplashActivity.this, IssueDetail.class);
                        intent.putExtra("IS_NOTIFICATION",true);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }

    }

    @Override
    public void onTaskFailure(String tag, String message) {
        // Failures in the renew, user or permission steps all fall back to the delayed login with
        // the task's message, and a version failure stores 0 and continues as on success. A
        // branding failure has no case here, so it is ignored silently.
        switch (tag) {
            case "RenewSessionTask":
                handler = new Handler();
                handler.postDelayed(runnable, SPLASH_TIME);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                break;
            case "UserDetailTask":
                // Without the user the start goes on to login after the delay.
                handler = new Handler();
                handler.postDelayed(runnable, SPLASH_TIME);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                break;
            case "PermissionsTask":
                handler = new Handler();
                handler.postDelayed(runnable, SPLASH_TIME);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                break;
            case "SettingApiVersionTask":
                SessionData.getInstance().setVersion(0);
                getBranding();
                break;
        }
    }
}
