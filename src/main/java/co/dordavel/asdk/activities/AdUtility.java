/*
 * Shows a web page whose address comes from the server. onCreate inflates the layout and starts a
 * SettingValueTask, and the task reports back through the OnTaskCompleted callbacks. On success
 * the returned string is loaded into the WebView; on failure the message is shown as a toast.
 */
package co.dordavel.asdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import co.dordavel.asdk.R;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.SettingValueTask;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AdUtility extends Activity implements OnTaskCompleted{

    private SettingValueTask settingValueTask;
    private WebView webView;
    private Boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad_utility);
        webView = findViewById(R.id.wv_voting);
        isLogin = getIntent().getBooleanExtra("IS_LOGIN", false);
        getUrl();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * Requests the setting whose id parameter is 2242. The task answers by calling
     * onTaskSuccessful or onTaskFailure on this activity.
     */
    private void getUrl() {
        settingValueTask = new SettingValueTask(this);
        settingValueTask.addParam("id", "2242");
        settingValueTask.execute();
    }

    @Override
    public void onTaskSuccessful(String tag) {
        switch (tag){
            case "SettingValueTask":
                // The response is read as a single String and used directly as the URL.
                Type type = new TypeToken<String>(){}.getType();
                String url = settingValueTask.getResponse(type);
                webView.loadUrl(url);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setCacheMode(WebSettings.LOAD_NORMAL);

                // A plain WebViewClient keeps link navigation inside this WebView rather than
                // handing it to another app.
                webView.setWebViewClient(new WebViewClient());
                break;
        }
    }

    @Override
    public void onTaskFailure(String tag, String message) {
        // Every tag falls to default, so any failing task just shows its message.
        switch (tag){
            default:
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
