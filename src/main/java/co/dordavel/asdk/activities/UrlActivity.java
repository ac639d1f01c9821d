/*
 * Lets the user enter, test and store the server address the app talks to. testConnection runs an
 * HTTP GET on a background thread and posts a boolean to messageHandler, which reports the outcome
 * on the main thread and re-enables the test button. save trims and stores the host and opens the
 * login screen; on new enough server versions it also requests branding, whose reply sets the
 * logos and primary color before opening the splash screen. Back and cancel both return to the QR
 * scanning screen.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.Branding;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.BrandingDetailTask;
import co.dordavel.asdk.tasks.LoadImageTask;
import co.dordavel.asdk.utils.Network;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class UrlActivity extends AppCompatActivity
        implements OnTaskCompleted {

    private EditText arandaWebService;

    /**
     * The client is created once in onCreate and reused by every test. httpResponse is written
     * from the worker thread.
     */
    private HttpClient httpClient;
    private HttpResponse httpResponse;
    private BrandingDetailTask brandingDetailTask;

    /**
     * The handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views. A missing "result" counts as invalid.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle reply = msg.getData();
            // The button re-enable below runs for both outcomes, ending the disabled period
            // started in testConnection.
            if (reply.getBoolean("result", false)) {
                Toast.makeText(getApplicationContext(), getString(R.string.webservice_host_valid), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.webservice_host_invalid), Toast.LENGTH_SHORT).show();
            }
            Button button = findViewById(R.id.btnTestConnection);
            button.setEnabled(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);

        Toolbar toolbar = findViewById(R.id.caseToolbarUrl);
        setSupportActionBar(toolbar);

        changeImageColor();

        arandaWebService = findViewById(R.id.edtArandaWebService);
        arandaWebService.setText(StorageData.getServicesHost());
        httpClient = Network.getHttpClient(new DefaultHttpClient());
        httpResponse = null;
    }

    private void changeImageColor() {
        Bitmap bitmap = SessionData.getImagenLogo(SessionData.getValueUrlLogo());
        if (bitmap != null) {
            ImageView imageView = findViewById(R.id.ivLogoUrl);
            imageView.setImageBitmap(bitmap);
        } else {
            ImageView imageView = findViewById(R.id.ivLogoUrl);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.mobile_logo_salmon));
        }
        ThemeColors.SetButtonDrawable(findViewById(R.id.btnTestConnection));
    }

    public void save() {
        // A blank or whitespace-only host is rejected with the invalid-host toast and nothing is
        // stored.
        if (!arandaWebService.getText().toString().trim().isEmpty()) {
            String host = arandaWebService.getText().toString().trim();
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }

            StorageData.setServicesHost(host);

            // Branding is requested after the new host is stored.
            getBranding();

            Toast.makeText(getApplicationContext(),
                    getString(R.string.webservice_host_updated), Toast.LENGTH_SHORT).show();

            // The login screen opens at once, without waiting for the branding reply, which later
            // opens the splash screen.
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.webservice_host_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    private void getBranding() {
        // Below VERSION_DB_85 no branding request is made, so neither the splash nor the color
        // reset happens.
        if (SessionData.getInstance().getVersion() >= Values.VERSION_DB_85) {
            // The stored token is emptied, and an empty token is sent with the request.
            StorageData.setServicesToken("");
            brandingDetailTask = new BrandingDetailTask(this);
            brandingDetailTask.addParam("token", "");
            brandingDetailTask.execute();
        }
    }

    @Override
    public void onTaskSuccessful(String tag) {
        switch (tag) {
            case "BrandingDetailTask": {
                Branding brandingInfo = brandingDetailTask.getResponse(new TypeToken<Branding>() {
                }.getType());
                if (brandingInfo != null) {
                    // The two loads differ only in their second argument, one for the app logo and
                    // one for the header logo.
                    new LoadImageTask().execute(brandingInfo.LogoApp, "");
                    new LoadImageTask().execute(brandingInfo.LogoHeaderApp, "LogoHeaderImageURL");
                    //Set Current Color
                    SessionData.getInstance().setCurrentColor(brandingInfo.PrimaryColor);
                    StorageData.setBrandingColor(brandingInfo.PrimaryColor);
                } else {
                    // A null reply resets both logos and the color to empty values.
                    setBrandingNull();
                }
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    public void setBrandingNull() {
        new LoadImageTask().execute("", "");
        new LoadImageTask().execute("", "LogoHeaderImageURL");

        //Set empty Color
        SessionData.getInstance().setCurrentColor("");
        StorageData.setBrandingColor("");
    }

    @Override
    public void onTaskFailure(String tag, String errorMessage) {
        // Any failure, whatever its tag, still moves on to the splash screen.
        Intent intentSplash = new Intent(getApplicationContext(), SplashActivity.class);
        startActivity(intentSplash);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_url, menu);
        ThemeColors.SetMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemSelected = item.getItemId();

        switch (itemSelected) {
            case R.id.menuItemSave:
                save();
                return true;
            case R.id.menuItemCancel:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void testConnection(View view) {
        Button button = findViewById(R.id.btnTestConnection);
        // The button stays disabled until the handler answers or the blank check fails, so tests
        // cannot overlap.
        button.setEnabled(false);
        if (!arandaWebService.getText().toString().trim().isEmpty()) {
            new Thread() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    boolean result = true;
                    try {
                        // This line only checks the format: new URL throws MalformedURLException,
                        // an IOException, for text that is not an absolute URL, and HttpGet throws
                        // IllegalArgumentException for an invalid URI. Both land in the catch and
                        // give false.
                        new URL(arandaWebService.getText().toString().trim());
                        HttpGet request = new HttpGet(arandaWebService.getText().toString().trim());

                        HttpParams httpParams = new BasicHttpParams();
                        // The connection timeout is 30 seconds and the read timeout is 50 seconds,
                        // set per request.
                        int timeoutConnection = 30000;
                        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                        int timeoutSocket = 50000;
                        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                        request.setParams(httpParams);

                        httpResponse = httpClient.execute(request);
                        // Only a 404 counts as failure, so a reply with 500 or 401 is still
                        // reported as a valid host.
                        result = httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND;
                        EntityUtils.consume(httpResponse.getEntity()); // frees the connection for the next test
                    } catch (IOException | IllegalArgumentException ex) {
                        result = false;
                    }

                    Bundle data = new Bundle();
                    data.putBoolean("result", result);
                    msg.setData(data);
                    messageHandler.sendMessage(msg);
                }
            }.start();
        } else {
            button.setEnabled(true); // no test runs, so the button is free again
            Toast.makeText(getApplicationContext(),
                    getString(R.string.webservice_host_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    public void cancel(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this screen, and then the QR scanning screen is opened in
        // its place.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), ScanQr.class);
        startActivity(intent);
        finish();
    }
}
