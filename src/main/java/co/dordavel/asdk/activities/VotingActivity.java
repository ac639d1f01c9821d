/*
 * Shows a voting page in a WebView. It asks the server for the page URL for the item id and type
 * passed in the intent plus the current user's id, then loads the reply. Going back always returns
 * RESULT_OK with an empty intent.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.VotingUrlTask;

import com.google.gson.reflect.TypeToken;

public class VotingActivity extends AppCompatActivity
        implements OnTaskCompleted {

    private VotingUrlTask votingUrlTask;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voting);

        webView = findViewById(R.id.wv_voting);

        Intent i = getIntent();
        // Both values are read as String extras, so the caller must put them as strings.
        String id = i.getStringExtra("ITEMID");
        String type = i.getStringExtra("TYPEID");

        getUrl(id, type);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    private void getUrl(String id, String type) {
        votingUrlTask = new VotingUrlTask(this);
        votingUrlTask.addParam("id", id);
        votingUrlTask.addParam("itemType", type);
        votingUrlTask.addParam("userId", UserData.getInstance().getId());
        votingUrlTask.execute();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();

        setResult(RESULT_OK, data);
        finish();

        super.onBackPressed();
    }

    //Successful
    @Override
    public void onTaskSuccessful(String tag) {
        switch (tag) {
            case "VotingUrlTask":
                String response = votingUrlTask.getResponse(new TypeToken<String>() {
                }.getType());
                // Every space is removed, not just leading and trailing ones; for example "a b"
                // becomes "ab".
                response = response.replace(" ", "");
                webView.loadUrl(response);
                // With a WebViewClient set, links followed from the page load inside this view.
                webView.setWebViewClient(new WebViewClient());
                break;
        }
    }

    //Failure
    @Override
    public void onTaskFailure(String tag, String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

}
