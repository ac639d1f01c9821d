/*
 * Changes a user's password, either for the signed-in user or, when started with IS_LOGIN true,
 * for the last logged user name. The save menu item checks the CHANGE_PASSWORD permission,
 * validates the three fields, builds a list of ItemData key/value pairs and runs
 * UserChangePasswordTask on the login path or UserUpdatePasswordTask otherwise. The success
 * callback reads a Boolean answer and moves on to LoginActivity or ListIssue; the failure callback
 * parses a list of ResponseData and shows a message chosen from each Field and Value. isLogin,
 * fixed in onCreate, decides which task runs, where back goes and whether user details are shown.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.entities.ItemData;
import co.dordavel.asdk.entities.Permission;
import co.dordavel.asdk.entities.ResponseData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.UserChangePasswordTask;
import co.dordavel.asdk.tasks.UserUpdatePasswordTask;
import co.dordavel.asdk.utils.LocalAuthorization;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Security extends AppCompatActivity implements OnTaskCompleted {

    /**
     * A new instance is created on each save; the callbacks read the response from whichever
     * instance was assigned last.
     */
    private UserUpdatePasswordTask userUpdatePasswordTask;
    private Boolean isLogin;
    private UserChangePasswordTask userChangePasswordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        Toolbar myToolbar = findViewById(R.id.tb_security);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeImageColor();
        isLogin = false;
        // Defaults to false when the extra is missing, which selects the signed-in user path.
        isLogin = getIntent().getBooleanExtra("IS_LOGIN", false);

        TextView textViewName = findViewById(R.id.tv_user_name);
        // Name and email are filled only off the login path and only when UserData holds a user;
        // each is null-checked on its own, so a missing value leaves the layout's text.
        if(!isLogin){
            if(null!=UserData.getInstance().getUser()){
                if (null != UserData.getInstance().getName()) {
                    textViewName.setText(UserData.getInstance().getName());
                }

                TextView txtViewEmail = findViewById(R.id.tv_user_email);
                if (null != UserData.getInstance().getEmail()) {
                    txtViewEmail.setText(UserData.getInstance().getEmail());
                }
            }
        }



    }

    private void changeImageColor(){
        ThemeColors.SetImageIcon(findViewById(R.id.iv_logo_security));
        ThemeColors.changeImageLogo(findViewById(R.id.view_prueba));
    }

    /**
     * Enables or disables the three password fields together.
     */
    private void enableControls(boolean enable){
        EditText editText = findViewById(R.id.et_current_password);
        editText.setEnabled(enable);
        editText= findViewById(R.id.et_new_password);
        editText.setEnabled(enable);
        editText= findViewById(R.id.et_new_password_confirm);
        editText.setEnabled(enable);
    }

    /**
     * Permission rule: when no permissions are stored at all the change goes ahead; otherwise the
     * CHANGE_PASSWORD permission must be present, else a toast is shown. Returns true whatever
     * happened.
     */
    private boolean saveInformation(){

        Permission permision = LocalAuthorization.getPermission(Permissions.CHANGE_PASSWORD);

        StorageData.getInstance();
        if(StorageData.getInstancePermissions().isEmpty()){
            changePassword();
        }
        else if(permision!=null){

            changePassword();
        }
        else{
            Toast.makeText(this, getString(R.string.message_not_have_permission), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * Checks in a fixed order (current, new and confirm not empty, then new equals confirm) and
     * stops at the first failure with a toast and false, so no task starts. Every field is
     * trimmed, so new "abc " and confirm "abc" both become "abc", match, and "abc" is sent.
     */
    private boolean changePassword(){

        List<ItemData> items = new ArrayList<>();
        String current = ((EditText) findViewById(R.id.et_current_password)).getText().toString().trim();
        String newP = ((EditText) findViewById(R.id.et_new_password)).getText().toString().trim();
        String confirm = ((EditText) findViewById(R.id.et_new_password_confirm)).getText().toString().trim();


        if(current.isEmpty()){
            Toast.makeText(this,
                    getString(R.string.title_current_password) + " " + getString(R.string.title_required), Toast.LENGTH_LONG).show();
            return false;
        }
        else{
            // OLDPASSWORD is added as soon as the current password passes; if a later check fails
            // the list is simply dropped.
            items.add(new ItemData("OLDPASSWORD", current));
        }

        if(newP.isEmpty()){
            Toast.makeText(this,
                    getString(R.string.title_new_password_security) + " " + getString(R.string.title_required), Toast.LENGTH_LONG).show();
            return false;
        }

        if(confirm.isEmpty()){
            Toast.makeText(this,
                    getString(R.string.title_confirm_password) + " " + getString(R.string.title_required), Toast.LENGTH_LONG).show();
            return false;
        }

        if(!newP.equals(confirm)){
            Toast.makeText(this, getString(R.string.message_password_invalid), Toast.LENGTH_LONG).show();
            return false;
        }else{
            items.add(new ItemData("NEWPASSWORD", newP));
        }

        // The login path also sends USERNAME taken from StorageData's last logged user name and
        // uses the change task; the other path sends only the two passwords through the update
        // task.
        if (isLogin) {
            items.add(new ItemData("USERNAME", StorageData.getLastLoggedUserName()));
            userChangePasswordTask = new UserChangePasswordTask(this);
            userChangePasswordTask.setContent(items);
            userChangePasswordTask.execute();
        }
        else {
            userUpdatePasswordTask =  new UserUpdatePasswordTask(this);
            userUpdatePasswordTask.setContent(items);
            userUpdatePasswordTask.execute();
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        ThemeColors.SetMenuItem(menu);
        return true;
    }

    /**
     * Starts LoginActivity on the login path and ListIssue otherwise, then finishes this screen
     * before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if(isLogin){
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getApplicationContext(), ListIssue.class);
            startActivity(intent);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save and the up arrow are consumed and return true; any other item goes to the default
        // handling.
        switch (id){
            case R.id.menuItemSave:
                saveInformation();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    /**
     * A true answer shows success and leaves: the update task goes to ListIssue, the change task
     * back to LoginActivity. A false answer shows the failure toast and keeps the screen open for
     * another try.
     */
    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case "UserUpdatePasswordTask":
                Boolean mResponse  = userUpdatePasswordTask.getResponse(new TypeToken<Boolean>() {}.getType());
                if(mResponse){
                    Toast.makeText(this,
                            getString(R.string.message_password_update_sucessfully), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(),
                            ListIssue.class);
                    startActivity(intent);
                    finish();

                }else{
                    Toast.makeText(this,
                            getString(R.string.message_password_update_failed), Toast.LENGTH_LONG).show();
                }
                break;

            case "UserChangePasswordTask":
                Boolean changePasswordResponse  = userChangePasswordTask.getResponse(new TypeToken<Boolean>() {}.getType());
                if(changePasswordResponse){

                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(this,
                            getString(R.string.message_password_update_sucessfully), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(this,
                            getString(R.string.message_password_update_failed), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * For both password tasks the error body is parsed as a list of ResponseData and scanned in
     * order. A RESULT whose Value contains "True" shows success and stops; an ERROR with
     * YouMustAnotherPassWord or InvalidCredentials shows its own message and stops, while other
     * ERROR values are passed over; any other Field is read as a count of seconds, shown as
     * minutes and seconds, and the scan goes on. Any exception, such as a non-numeric Value, shows
     * its message instead. The message argument is shown only for other task names.
     */
    @Override
    public void onTaskFailure(String taskName, String message) {
        switch (taskName) {
            case "UserUpdatePasswordTask":

                try {
                    Boolean failUpdateClientPassword = false;
                    List<ResponseData> mResponseError = userUpdatePasswordTask.getResponse(new TypeToken<List<ResponseData>>() {
                    }.getType());
                    for (int index = 0; index < mResponseError.size(); index++) {
                        ResponseData data = mResponseError.get(index);
                        if (data.Field.contains("RESULT")) {
                            failUpdateClientPassword = data.Value.contains("True");
                            if (failUpdateClientPassword) {
                                Toast.makeText(this, getString(R.string.message_password_update_sucessfully),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else if (data.Field.contains("ERROR")) {
                            if (data.Value.contains("YouMustAnotherPassWord")) {
                                Toast.makeText(this, getString(R.string.message_another_password),
                                        Toast.LENGTH_LONG).show();
                                return;
                            } else if (data.Value.contains("InvalidCredentials")) {
                                Toast.makeText(this, getString(R.string.message_user_or_password),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            // Example: Value "125" gives 125 / 60 = 2 minutes and 125 % 60 = 5
                            // seconds; the division is already integer, so Math.floor receives a
                            // truncated quotient.
                            int intTime = Integer.valueOf(data.Value);
                            int minutes = (int) Math.floor(intTime / 60);
                            int seconds = (intTime % 60);

                            Toast.makeText(this,
                                    String.format(getString(R.string.message_password_not_allowed),
                                            String.valueOf(minutes),
                                            String.valueOf(seconds))
                                    , Toast.LENGTH_LONG).show();
                        }
                    }
                }catch(Exception exception){
                    Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
                }

                break;

            case "UserChangePasswordTask":
                // Same scan and messages as for the update task, applied to the change task's
                // response.
                try {
                    Boolean failUpdateClientPassword = false;
                    List<ResponseData> mResponseError = userChangePasswordTask.getResponse(new TypeToken<List<ResponseData>>() {
                    }.getType());
                    for (int index = 0; index < mResponseError.size(); index++) {
                        ResponseData data = mResponseError.get(index);
                        if (data.Field.contains("RESULT")) {
                            failUpdateClientPassword = data.Value.contains("True");
                            if (failUpdateClientPassword) {
                                Toast.makeText(this, getString(R.string.message_password_update_sucessfully),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else if (data.Field.contains("ERROR")) {
                            if (data.Value.contains("YouMustAnotherPassWord")) {
                                Toast.makeText(this, getString(R.string.message_another_password),
                                        Toast.LENGTH_LONG).show();
                                return;
                            } else if (data.Value.contains("InvalidCredentials")) {
                                Toast.makeText(this, getString(R.string.message_user_or_password),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            int intTime = Integer.valueOf(data.Value);
                            int minutes = (int) Math.floor(intTime / 60);
                            int seconds = (intTime % 60);

                            Toast.makeText(this,
                                    String.format(getString(R.string.message_password_not_allowed),
                                            String.valueOf(minutes),
                                            String.valueOf(seconds))
                                    , Toast.LENGTH_LONG).show();
                        }
                    }
                }catch(Exception exception){
                    Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
                }

                break;

            default:
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                break;
        }

    }
}
