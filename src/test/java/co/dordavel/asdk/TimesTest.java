/*
 * Robolectric tests of the times screen. times() reads a case by id from the host's server store
 * with Gson and replaces its Time in minutes. It then makes that case the session's current item,
 * and only after that starts DetailTimes, so the screen reads this case when it is created.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.view.View;

import co.dordavel.asdk.activities.DetailTimes;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.entities.Item;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The durations and rows of the times screen. */
@RunWith(RobolectricTestRunner.class)
public class TimesTest extends AppHost {

    private Activity times(int id, int minutes) {
        Item item = new Gson().fromJson(server.byId("items", id), Item.class);
        item.Time = minutes;
        SessionData.getInstance().setCurrentItem(item);
        return start(DetailTimes.class);
    }

    @Test
    public void durationsShowDaysHoursAndMinutesLeavingOutZeros() {
        // 1565 minutes is 1440 + 120 + 5, so it shows 1 day, 2 hours and 5 minutes. The 1445 case
        // shows that a zero hour part is left out, and 0 still prints "0 m".
        assertEquals("  1d : 2h : 5 m", text(times(101, 1565), R.id.tv_time_value));
        assertEquals("  1h", text(times(101, 60), R.id.tv_time_value));
        assertEquals("  5 m", text(times(101, 5), R.id.tv_time_value));
        assertEquals("  1d : 5 m", text(times(101, 1445), R.id.tv_time_value));
        assertEquals("  0 m", text(times(101, 0), R.id.tv_time_value));
    }

    @Test
    public void emailRowAndStagesShowOnlyWhereTheCaseHasThem() {
        Activity closed = times(112, 0);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.tr_email).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.rl_state_of_change).getVisibility());
        Activity problem = times(103, 0);
        assertEquals(View.GONE, problem.findViewById(R.id.tr_email).getVisibility());
    }
}
