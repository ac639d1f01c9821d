package co.dordavel.asdk;

import android.app.Activity;

import co.dordavel.asdk.activities.ListIssue;
import co.dordavel.asdk.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    @Test
    public void withoutSessionTheStartLandsOnLogin() {
        Activity screen = launch();
        assertTrue(screen instanceof LoginActivity);
    }

    @Test
    public void loginOpensTheCaseList() {
        Activity screen = login("jdoe", "secret");
        assertTrue(String.valueOf(screen), screen instanceof ListIssue);
        System.out.println(screenText(screen.getWindow().getDecorView()));
    }
}
