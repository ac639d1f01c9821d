/*
 * Shows an item's number, state and HTML description. When SessionData has a current item, number
 * and state come from it and the description is fetched with ItemDescriptionTask, whose success
 * callback renders it; otherwise number and description come from the ITEMID and DESCRIPTION
 * extras and no request is made. setDescription renders the text in a WebView, turning newlines
 * into line breaks, or shows a placeholder when there is none.
 */
package co.dordavel.asdk.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ItemDescriptionTask;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

public class ShowDescription extends AppCompatActivity implements OnTaskCompleted {
	private TextView numberTv;
	private TextView stateTv;
	private TextView titleTv;
	ItemDescriptionTask itemDescriptiontask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_description);

		Toolbar myToolbar = findViewById(R.id.caseToolbarshowDescription);
		setSupportActionBar(myToolbar);

		getLayoutParams();

		changeImageColor();

		if(SessionData.getInstance().hasCurrentItem()){
			// Only the number assignment depends on IdByProject being positive; the state text and
			// the description request run for every current item.
			if(SessionData.getInstance().getCurrentItem().IdByProject > 0)
				numberTv.setText(String.valueOf(SessionData.getInstance().getCurrentItem().IdByProject));
				stateTv.setText(SessionData.getInstance().getCurrentItem().StateName);
				itemDescriptiontask = new ItemDescriptionTask(this);
				// The request sends the item's Id and CaseType as the id and itemType parameters.
				itemDescriptiontask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
				itemDescriptiontask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
				itemDescriptiontask.execute();
		}else {

			setDescription(getIntent().getStringExtra("DESCRIPTION"));
			// String.valueOf on a missing ITEMID extra yields the text "null".
			numberTv.setText(String.valueOf(getIntent().getStringExtra("ITEMID")));

		}

	}

	private void changeImageColor(){
		LinearLayout ticket = findViewById(R.id.infoTicket);
		ThemeColors.SetLinearLayout(ticket);
		ThemeColors.changeImageLogo(findViewById(R.id.iv_logo_top));
	}

	private void getLayoutParams() {
		numberTv = findViewById(R.id.numberTv);
		stateTv = findViewById(R.id.stateTv);
		titleTv = findViewById(R.id.titleTv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_general, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.logout) {
			new LogOut(this).logout();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("deprecation")
	private void setDescription(String htmlDescription) {
		WebView itemDescriptionWV = findViewById(R.id.descriptionweb);

		itemDescriptionWV.setFocusable(false);
		itemDescriptionWV.setClickable(false);

		// Below API 16 the background is set to black with alpha 1, which is almost fully
		// transparent.
		if (android.os.Build.VERSION.SDK_INT < 16) {
			itemDescriptionWV.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}

		itemDescriptionWV.getSettings().setDefaultTextEncodingName("utf-8");
		String data = "";
		// A null or empty description shows the no_value_for_description text instead. Otherwise
		// each "\n" becomes "<br>", so "a\nb" renders on two lines inside a justified black-text
		// body.
		if (htmlDescription != null && !htmlDescription.equals("")) {

			data = String
					.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>",
							htmlDescription.contains("\n") ? htmlDescription
									.replace("\n", "<br>") : htmlDescription);
			itemDescriptionWV.loadDataWithBaseURL(null, data, "text/html",
					"utf-8", null);
		} else {
			data = String
					.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>",
							getString(R.string.no_value_for_description));
			itemDescriptionWV.loadDataWithBaseURL(null, data, "text/html",
					"utf-8", null);
		}

	}

	@Override
	public void onTaskSuccessful(String taskName) {
		switch (taskName){
			case "ItemDescriptionTask":
				// The response is parsed as a plain String and rendered as it arrives.
				String htmlDescription = itemDescriptiontask.getResponse(new TypeToken<String>() {
				}.getType());
				setDescription(htmlDescription);
				break;
			default:
				// Any other task name only shows a short "completed" toast.
				Toast.makeText(getApplicationContext(), "completed",
						Toast.LENGTH_SHORT).show();
		}


	}

	@Override
	public void onTaskFailure(String taskName, String message) {
		Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT).show();
	}
}
