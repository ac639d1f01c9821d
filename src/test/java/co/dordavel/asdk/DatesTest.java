/*
 * Plain JUnit checks of Dates: reading server dates of the form /Date(ms)/ with or without an
 * offset, turning dd/MM/yyyy HH:mm:ss text back into that form, and reading bounds given as +days
 * or a server date.
 */
package co.dordavel.asdk;

import co.dordavel.asdk.utils.Dates;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reading and writing the server's dates. */
public class DatesTest {

    @Test
    public void serverDatesAreReadWithOrWithoutOffset() {
        assertTrue(Dates.isNetDate("/Date(1765000000000)/"));
        assertTrue(Dates.isNetDate("/Date(1765000000000-0500)/"));
        assertFalse(Dates.isNetDate("2025-12-06"));
        assertFalse(Dates.isNetDate(null));
        // The +0100 offset does not shift the result; the milliseconds are taken as they stand.
        assertEquals(new Date(1765000000000L), Dates.fromNetDate("/Date(1765000000000+0100)/"));
        assertEquals(-86400000L, Dates.getDateLongFromJsonFormat("/Date(-86400000)/"));
        assertEquals(0, Dates.getDateLongFromJsonFormat(""));
        assertNull(Dates.fromNetDate(""));
    }

    @Test
    public void displayedDatesGoBackToTheServerForm() throws Exception {
        Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse("06/12/2025 08:30:15");
        // The expected value comes from a SimpleDateFormat with no zone set, so it uses the
        // default time zone.
        assertEquals("/Date(" + date.getTime() + ")/", Dates.formatDateForUpdate("06/12/2025 08:30:15"));
        assertEquals(date, Dates.fromString("06/12/2025 08:30:15"));
        // Text that does not parse comes back unchanged.
        assertEquals("soon", Dates.formatDateForUpdate("soon"));
    }

    @Test
    public void boundsAreDatesOrDaysFromNow() {
        long day = 86400000L;
        long inFive = Dates.fromStringAdd("+5").getTime() - System.currentTimeMillis();
        // +5 means five days from now, allowing a minute of drift.
        assertTrue(Math.abs(inFive - 5 * day) < 60000);
        assertEquals(new Date(1765000000000L), Dates.fromStringAdd("/Date(1765000000000)/"));
        assertNull(Dates.fromStringAdd("someday"));
    }
}
