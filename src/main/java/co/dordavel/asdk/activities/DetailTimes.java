/*
 * Shows the timing details of the item that SessionData currently holds: its case number, state,
 * elapsed time, progress bar and the real and expected dates. onCreate sets up the toolbar, reads
 * the item and then calls three helpers in a fixed order. getLayoutParams binds the view fields,
 * getValues fills them, and changeImageColor applies theme colors to headings it looks up on its
 * own. getValues hands the date section to getDates, which picks the rows to show by CaseType.
 * time turns a minute count into a short label.
 */
package co.dordavel.asdk.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.utils.Dates;
import co.dordavel.asdk.utils.ThemeColors;

public class DetailTimes extends AppCompatActivity {

    /**
     * Suffixes used by time. Only the minute suffix has a leading space, so the output reads like
     * "1d : 2h : 5 m".
     */
    private static final String SYMBOL_DAY = "d";
    private static final String SYMBOL_HOUR = "h";
    private static final String SYMBOL_MINUTE = " m";
    private static final String SEPARATOR = " : ";
    /**
     * Set once in onCreate and may be null. In that case getValues writes nothing and the layout
     * keeps its default text.
     */
    private Item item;
    private TextView NumberCase;
    private TextView State;
    private ProgressBar ProgressBar;
    private TextView Progress;
    private TextView RegisterDate;
    private TextView AttentionDate;
    private TextView AttentionEstimation;
    private TextView SolutionDate;
    private TextView SolutionEstimation;
    private TextView ClosedDate;
    private TextView TimeValue;

    /**
     * Stage dates, filled only for change cases. In getDates, the first field of each pair gets
     * the stage's Attention date and the second gets its Solution date, whatever the field names
     * say.
     */
    private TextView RfcEstimation;
    private TextView RfcSolutionDate;
    private TextView CabSolutionDate;
    private TextView CabEstimation;
    private TextView BuildingSolutionDate;
    private TextView BuildingEstimation;
    private TextView TestingSolutionDate;
    private TextView TestingEstimation;
    private TextView ImplementationDateSolutionDate;
    private TextView ImplementationDateEstimation;
    private TextView ReviewDateSolutionDate;
    private TextView ReviewDateEstimation;
    private TextView EmailDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_times);
        Toolbar toolbar = findViewById(R.id.toolbar_times);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because a toolbar was just set. The up arrow this
        // enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        item = SessionData.getInstance().getCurrentItem();

        // getLayoutParams must run before getValues, because until then every view field is null.
        getLayoutParams();
        getValues();
        changeImageColor();
    }

    /**
     * Looks up the heading views and the information layout by id instead of using the fields,
     * then passes each to ThemeColors. tv_time_value, which is also bound as TimeValue, goes
     * through SetTextViewIcon instead.
     */
    private void changeImageColor() {
        LinearLayout information = findViewById(R.id.information_ticket);
        ThemeColors.SetLinearLayout(information);

        TextView progress = findViewById(R.id.tv_progress);
        ThemeColors.SetTextView(progress);

        TextView times = findViewById(R.id.tv_times);
        ThemeColors.SetTextView(times);

        TextView dates_reals = findViewById(R.id.tv_real_dates);
        ThemeColors.SetTextView(dates_reals);

        TextView dates_estimation = findViewById(R.id.tv_estimated_dates);
        ThemeColors.SetTextView(dates_estimation);

        TextView times_stage = findViewById(R.id.tv_stages);
        ThemeColors.SetTextView(times_stage);

        TextView rfc = findViewById(R.id.tv_rfc_estimate);
        ThemeColors.SetTextView(rfc);
        // The variable is reused so that the estimate and real headings of the same stage get the
        // same styling.
        rfc = findViewById(R.id.tv_rfc_real);
        ThemeColors.SetTextView(rfc);

        TextView cab = findViewById(R.id.tv_cab_estimate);
        ThemeColors.SetTextView(cab);
        cab = findViewById(R.id.tv_cab_real);
        ThemeColors.SetTextView(cab);

        TextView building = findViewById(R.id.tv_building_estimate);
        ThemeColors.SetTextView(building);
        building = findViewById(R.id.tv_building_real);
        ThemeColors.SetTextView(building);

        TextView test = findViewById(R.id.tv_tests_estimate);
        ThemeColors.SetTextView(test);
        test = findViewById(R.id.tv_tests_real);
        ThemeColors.SetTextView(test);

        TextView implementation = findViewById(R.id.tv_implementation_estimate);
        ThemeColors.SetTextView(implementation);
        implementation = findViewById(R.id.tv_implementation_real);
        ThemeColors.SetTextView(implementation);

        TextView review = findViewById(R.id.tv_preview_estimate);
        ThemeColors.SetTextView(review);
        review = findViewById(R.id.tv_preview_real);
        ThemeColors.SetTextView(review);

        TextView tv_time_value = findViewById(R.id.tv_time_value);
        ThemeColors.SetTextViewIcon(tv_time_value);
    }

    /**
     * If an id is missing from the layout, findViewById returns null. The later setText call then
     * throws, and getValues catches that and shows it as a toast.
     */
    private void getLayoutParams() {
        NumberCase = findViewById(R.id.tv_number_case);
        State = findViewById(R.id.tv_state);
        ProgressBar = findViewById(R.id.progressBar1);
        Progress = findViewById(R.id.tvProgress);
        RegisterDate = findViewById(R.id.tv_registration_date);
        TimeValue = findViewById(R.id.tv_time_value);
        AttentionDate = findViewById(R.id.tv_attention_date);
        AttentionEstimation = findViewById(R.id.tv_attention_estimation);
        SolutionDate = findViewById(R.id.tv_solution_date);
        SolutionEstimation = findViewById(R.id.tv_solution_estimation);
        ClosedDate = findViewById(R.id.tv_closed_date);

        RfcEstimation = findViewById(R.id.tv_rfc_date);
        RfcSolutionDate = findViewById(R.id.tv_rfc_estimation);

        CabSolutionDate = findViewById(R.id.tv_cab_date);
        CabEstimation = findViewById(R.id.tv_cab_estimation);

        BuildingSolutionDate = findViewById(R.id.tv_building_date);
        BuildingEstimation = findViewById(R.id.tv_building_estimation);

        TestingSolutionDate = findViewById(R.id.tv_tests_date);
        TestingEstimation = findViewById(R.id.tv_tests_estimation);

        ImplementationDateSolutionDate = findViewById(R.id.tv_implementation_date);
        ImplementationDateEstimation = findViewById(R.id.tv_implementation_estimation);

        ReviewDateSolutionDate = findViewById(R.id.tv_review_date);
        ReviewDateEstimation = findViewById(R.id.tv_review_estimation);

        EmailDate = findViewById(R.id.tv_email_date);
    }

    /**
     * The whole fill, including getDates, sits inside one try. Any exception stops it partway
     * through, so fields not yet written keep their layout text, and the message is shown as a
     * short toast.
     */
    private void getValues() {
        try {
            if (item != null) {
                // A leading space separates the number from the label next to it.
                NumberCase.setText(" " + String.valueOf(item.IdByProject));
                State.setText(item.StateName);
                // Each date is formatted only when present. A null date leaves the view unchanged,
                // not blank.
                if (item.RegistrationDate != null) {
                    RegisterDate.setText(android.text.format.DateFormat.format(
                            "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.RegistrationDate)));
                }
                // item.Time is read as a count of minutes. See time.
                TimeValue.setText(time(item.Time));

                // This assumes the bar's drawable is a LayerDrawable whose R.id.progress layer is
                // a ClipDrawable. Otherwise the cast throws, and the catch below reports it.
                LayerDrawable progressDrawable = (LayerDrawable) ProgressBar.getProgressDrawable();
                ClipDrawable d = (ClipDrawable) progressDrawable.findDrawableByLayerId(R.id.progress);

                // The color bands are: 80 to 99 gives yellow, 100 or more gives red, and 1 to 79
                // gives green text only with the bar's tint left alone. At 0 or below nothing
                // changes. For example, 85 gives yellow and 50 gives green text.
                if (item.Progress > 79 && item.Progress < 100) {
                    d.setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
                    // The tinted drawable is set back on the bar so that the color filter takes
                    // effect.
                    ProgressBar.setProgressDrawable(progressDrawable);
                    Progress.setTextColor(getResources().getColor(R.color.yellow));
                } else if (item.Progress >= 100) {
                    d.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                    ProgressBar.setProgressDrawable(progressDrawable);
                    Progress.setTextColor(getResources().getColor(R.color.red));
                } else if (item.Progress > 0) {
                    Progress.setTextColor(getResources().getColor(R.color.green));
                }

                // ProgressBar clamps the value to its range, but the label shows the raw number,
                // so a value of 130 shows a full bar and "130%".
                ProgressBar.setProgress(item.Progress);
                Progress.setText(String.valueOf(item.Progress) + "%");
                if (item.ClosedDate != null) {
                    ClosedDate.setText(android.text.format.DateFormat.format(
                            "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.ClosedDate)));

                }

                // getDates runs last and relies on item being non-null, which the check above
                // ensures.
                getDates();
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Three independent CaseType checks. A change case skips the attention and solution block but
     * gets the email row and the stage block. A problem case gets only the attention and solution
     * block. Any other type gets the first two blocks.
     */
    private void getDates() {

        if (item.CaseType != Values.ITEM_TYPE_CHANGE) {
            // AttentionDate and SolutionDate are dereferenced without a null check. A null object
            // throws here, and getValues catches it.
            if (item.AttentionDate.Real != null) {
                AttentionDate.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.AttentionDate.Real)));
            }

            if (item.AttentionDate.Expected != null) {
                AttentionEstimation.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.AttentionDate.Expected)));
            }

            if (item.SolutionDate.Real != null) {
                SolutionDate.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.SolutionDate.Real)));
            }

            if (item.SolutionDate.Expected != null) {
                SolutionEstimation.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.SolutionDate.Expected)));
            }
        }

        if(item.CaseType != Values.ITEM_TYPE_PROBLEM){

            // The email row is made visible only when an email date exists. Otherwise its
            // visibility stays as the layout sets it.
            if (item.EmailDate != null){
                TableRow tr_email = findViewById(R.id.tr_email);
                tr_email.setVisibility(View.VISIBLE);
                EmailDate.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.EmailDate)));
            }
        }

        // For change cases, the stage section replaces the attention and solution rows, which are
        // hidden with GONE so they take up no space.
        if (item.CaseType == Values.ITEM_TYPE_CHANGE) {
            RelativeLayout rl_state_of_change = findViewById(R.id.rl_state_of_change);
            rl_state_of_change.setVisibility(View.VISIBLE);
            TableRow tr_attention = findViewById(R.id.tr_attention);
            tr_attention.setVisibility(View.GONE);
            TableRow tr_solution = findViewById(R.id.tr_solution);
            tr_solution.setVisibility(View.GONE);

            // Each stage object (RFCDate, CABDate and the rest) is assumed to be non-null, just
            // like the date pairs above.
            if (item.RFCDate.Attention != null) {
                RfcEstimation.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.RFCDate.Attention)));
            }

            if (item.RFCDate.Solution != null) {
                RfcSolutionDate.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.RFCDate.Solution)));
            }

            if (item.CABDate.Attention != null) {
                CabSolutionDate.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.CABDate.Attention)));
            }

            if (item.CABDate.Solution != null) {
                CabEstimation.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.CABDate.Solution)));
            }

            if (item.BuildingDate.Attention != null) {
                BuildingSolutionDate.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.BuildingDate.Attention)));
            }

            if (item.BuildingDate.Solution != null) {
                BuildingEstimation.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.BuildingDate.Solution)));
            }

            if (item.TestingDate.Attention != null) {
                TestingSolutionDate.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.TestingDate.Attention)));
            }

            if (item.TestingDate.Solution != null) {
                TestingEstimation.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.TestingDate.Solution)));
            }

            if (item.ImplementationDate.Attention != null) {
                ImplementationDateSolutionDate.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.ImplementationDate.Attention)));
            }

            if (item.ImplementationDate.Solution != null) {
                ImplementationDateEstimation.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.ImplementationDate.Solution)));
            }

            if (item.ReviewDate.Attention != null) {
                ReviewDateSolutionDate.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.ReviewDate.Attention)));
            }

            if (item.ReviewDate.Solution != null) {
                ReviewDateEstimation.setText(android.text.format.DateFormat.format(
                        "dd/MM/yyyy HH:mm:ss", Dates.fromNetDate(item.ReviewDate.Solution)));
            }
        }
    }

    /**
     * Splits a minute count into days, hours and minutes using integer division, so Math.floor has
     * nothing left to round. For example, 1505 gives 1505/24=62 and 62/60=1 day, then 1505/60=25
     * and 25%24=1 hour, and 1505%60=5 minutes. The result is "  1d : 1h : 5 m".
     */
    private String time(int value) {

        int days, hour, minutes;
        days = (int) Math.floor((value / 24) / 60);
        hour = (int) Math.floor((value / 60) % 24);
        minutes = (int) Math.floor((value % 60));

        String format = "";

        // A part is added only when it is positive, and the separator goes in only after an
        // earlier part. So 1445 minutes gives "1d : 5 m", with the zero hours left out.
        if (days > 0) {
            format = String.format("%s%s", days, SYMBOL_DAY);
        }
        if (hour > 0) {
            format = String.format("%s%s%s%s", format, format.isEmpty() ? "" : SEPARATOR, hour, SYMBOL_HOUR);
        }
        if (minutes > 0) {
            format = String.format("%s%s%s%s", format, format.isEmpty() ? "" : SEPARATOR, minutes, SYMBOL_MINUTE);
        }

        // This covers 0 and also negative input. For example, -100 gives 0 days, -1 hours and -40
        // minutes, none of which is positive, so the result is "0 m".
        if(format.isEmpty()){
            format = "0 m";
        }

        // Every result starts with two spaces, including the "0 m" fallback.
        format = "  " + format;
        return format;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow takes the same route as the back key, so both close this screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling so that the activity is closed on this
        // path.
        super.onBackPressed();
        finish();
    }
}
