/*
 * Lets the user set the services host by scanning a QR code, then loads branding before moving on.
 * The QR button checks the camera permission: it requests it with code 1 when missing, and
 * otherwise starts a scanner activity for result with request code 0. Scanned text containing
 * "api_url" is parsed with Gson into a CodeQR, whose host and optional token go to StorageData. On
 * servers at or above Values.VERSION_DB_85, a BrandingDetailTask then runs with that token. It
 * reports back through OnTaskCompleted, where logos and primary color are applied or cleared and
 * SplashActivity is started on success or failure.
 */
package co.dordavel.asdk.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.Branding;
import co.dordavel.asdk.entities.CodeQR;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.BrandingDetailTask;
import co.dordavel.asdk.tasks.LoadImageTask;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;

public class ScanQr extends AppCompatActivity implements OnTaskCompleted {

    /**
     * Kept as a field because onTaskSuccessful reads the response from this same instance; it is
     * only assigned in getBranding.
     */
    private BrandingDetailTask brandingDetailTask;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);

        // One Gson instance, reused to parse every scanned payload in onActivityResult.
        gson = new Gson();

        changeImageColor();
    }

    private void getBranding() {
        // Branding is only available from server version 81800
        if (SessionData.getInstance().getVersion() >= Values.VERSION_DB_85) {
            // An empty string is sent instead of null when no token is stored, so the "token"
            // param is always present.
            String token = (StorageData.getServicesToken() != null && StorageData.getServicesToken().length() > 0) ? StorageData.getServicesToken() : "";
            brandingDetailTask = new BrandingDetailTask(this);
            brandingDetailTask.addParam("token", token);
            // The result arrives in onTaskSuccessful or onTaskFailure; on older servers nothing
            // runs and the user stays on this screen.
            brandingDetailTask.execute();
        }
    }

    /**
     * Shows the logo bitmap SessionData returns for the stored logo URL, falls back to the bundled
     * drawable when that is null, and themes the config-URL button.
     */
    private void changeImageColor() {

        Bitmap img_bitmap = SessionData.getImagenLogo(SessionData.getValueUrlLogo());
        if(img_bitmap != null){
            ImageView logoTopImageView = findViewById(R.id.ivLogoUrl);
            logoTopImageView.setImageBitmap(img_bitmap);
        }else {
            ImageView logoTopImageView = findViewById(R.id.ivLogoUrl);
            logoTopImageView.setImageDrawable(getResources().getDrawable(R.drawable.mobile_logo_salmon));
        }
        Button btnConfigUrl = findViewById(R.id.btn_config_url);
        ThemeColors.SetButtonDrawable(btnConfigUrl);

    }

    /**
     * Handle QR button click. Requests the camera permission if it is missing, otherwise starts the scanner
     * @param view current view
     */
    public void btnQR(View view){
        if (ContextCompat.checkSelfPermission(ScanQr.this,Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
            RequestPermission();
        else
            qr();
    }

    private void qr() {
        ContextCompat.checkSelfPermission(ScanQr.this,Manifest.permission.CAMERA);

        Intent intent = new Intent(this, CaptureActivity.class);
        // The extras and the action follow the ZXing scan intent convention; request code 0 is the
        // one onActivityResult checks.
        intent.putExtra("QR_SCAN_MODE", "QR_CODE_MODE");
        intent.setPackage("com.arandasoft.arandaqrcodedemo");
        intent.setAction("com.google.zxing.client.android.SCAN");
        startActivityForResult(intent, 0);
    }

    private void RequestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                // Request code 1 is the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

            }else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    /**
     * Handle config URL button click. Application go to activity 'UrlActivity'
     * @param view current view
     */
    public void btnConfigUrl(View view){
        startActivity(new Intent(getApplicationContext(),UrlActivity.class));
        // Finishing removes this screen, so going back from UrlActivity does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, LoginActivity is opened and this activity is finished,
        // so back leads to the login screen.
        startActivity(new Intent(getApplicationContext(),LoginActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1:{
                // An empty grantResults array is handled the same way as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    qr();
                }else{
                    // On denial, this app's system settings page is opened so the camera
                    // permission can be granted by hand; the scan is not retried from here.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",getPackageName(),null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                String contents = data.getStringExtra("SCAN_RESULT");
                // Blank or whitespace-only text shows the empty-QR message and stores nothing.
                if (contents.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.message_qr_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // Removes one trailing slash: text ending in "}/" becomes "}", while a second
                    // slash would stay.
                    if (contents.endsWith("/")) {
                        contents = contents.substring(0, contents.length() - 1);
                    }
                    // Only payloads containing "api_url" are parsed as JSON into CodeQR; anything
                    // else, or text that is not JSON, gets the invalid-QR message.
                    if (contents.contains("api_url")) {
                        CodeQR codeqr = new CodeQR();
                        try {
                            codeqr = gson.fromJson(contents, CodeQR.class);
                        } catch (JsonSyntaxException ex) {
                            Toast.makeText(getApplicationContext(), getString(R.string.message_qr_invalid), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The parsed host is stored as is, but the token is replaced only by a
                        // non-empty one, so a QR without a token keeps the previously stored
                        // token.
                        StorageData.setServicesHost(codeqr.api_url);
                        if (codeqr.token != null && codeqr.token.length() > 0)
                            StorageData.setServicesToken(codeqr.token);
                        Toast.makeText(getApplicationContext(), getString(R.string.webservice_host_valid), Toast.LENGTH_SHORT).show();
                        // Must come after the token is saved, because getBranding reads it back
                        // from StorageData.
                        getBranding();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getString(R.string.message_qr_invalid), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onTaskSuccessful(String task) {
        // Only "BrandingDetailTask" is handled.
        switch (task) {
            case "BrandingDetailTask":{
                // Read from the task instance started in getBranding; a null result clears logos
                // and color through setBrandingNull.
                Branding branding = brandingDetailTask.getResponse(new TypeToken<Branding>() {}.getType());
                if(branding != null) {
                    new LoadImageTask().execute(branding.LogoApp, "");
                    new LoadImageTask().execute(branding.LogoHeaderApp, "LogoHeaderImageURL");
                    // The primary color is set for the current session and also persisted in
                    // storage.
                    SessionData.getInstance().setCurrentColor(branding.PrimaryColor);
                    StorageData.setBrandingColor(branding.PrimaryColor);
                } else {
                    setBrandingNull();
                }
                // SplashActivity is started whether or not branding was returned; this activity is
                // not finished here.
                startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                break;
            }
        }
    }

    /**
     * Runs the same image loads and color updates as a successful branding, but with empty values,
     * which resets logos and color.
     */
    public void setBrandingNull() {
        new LoadImageTask().execute("", "");
        new LoadImageTask().execute("", "LogoHeaderImageURL");
        SessionData.getInstance().setCurrentColor("");
        StorageData.setBrandingColor("");
    }

    @Override
    public void onTaskFailure(String task, String result) {
        // Any failing task still moves on to SplashActivity, and the failure text is not shown.
        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
    }
}
