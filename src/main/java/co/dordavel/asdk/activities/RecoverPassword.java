/*
 * Lets a user ask for password recovery with the text typed in edtEmail. recoverPass sends it
 * through RecoverPasswordTask, and the answer comes back through onTaskSuccessful or
 * onTaskFailure, which only show toasts. The running task is kept in a field so the success
 * handler can read its RequestResult.
 */
package co.dordavel.asdk.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.RecoverPasswordTask;
import co.dordavel.asdk.utils.ThemeColors;

public class RecoverPassword extends Activity implements OnTaskCompleted {

    private EditText edtEmail;
    private ProgressDialog loadingProgressDialog;

    RecoverPasswordTask recoverPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_pass);
        edtEmail = findViewById(R.id.edtEmail);

        changeImageColor();
    }

    private void changeImageColor() {
        // Uses the general logo URL, not the header logo the login screen uses, and falls back to
        // the bundled logo when no bitmap comes back.
        Bitmap bm = SessionData.getImagenLogo(SessionData.getValueUrlLogo());
        if (bm != null) {
            ((ImageView) findViewById(R.id.ivLogoRecover)).setImageBitmap(bm);
        } else {
            ((ImageView) findViewById(R.id.ivLogoRecover)).setImageDrawable(getResources().getDrawable(R.drawable.mobile_logo_salmon));
        }


        ThemeColors.SetButtonDrawable(findViewById(R.id.btnLogin));
    }

    public void recoverPass(View view) {

        // The trimmed text is checked and sent.
        if (!edtEmail.getText().toString().trim().equals("")) {
            recoverPassword = new RecoverPasswordTask(this);
            recoverPassword.setContent(edtEmail.getText().toString().trim());
            recoverPassword.execute();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_fields_general), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case "RecoverPasswordTask":
                // The request can complete without error yet report RequestResult false, which
                // gets the failure message.
                if (recoverPassword.RequestResult) {
                    Toast.makeText(getApplicationContext(), getString(R.string.password_recover_requested), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.password_recover_failure), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onTaskFailure(String taskName, String errorMessage) {
        switch (taskName) {
            case "RecoverPasswordTask":
                // Only the exact text "Error InvalidUserName" maps to a localized message.
                // Anything else is shown as received, and other task names are ignored.
                switch (errorMessage) {
                    case "Error InvalidUserName":
                        Toast.makeText(getApplicationContext(), getString(R.string.message_invalid_username), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
        }
    }
}
