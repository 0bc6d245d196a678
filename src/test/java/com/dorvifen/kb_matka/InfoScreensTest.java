/*
 * Drives the account and information activities under Robolectric against the test server and
 * checks what they show and what they save. Each test sets up the logged-in demo user, starts a
 * screen, then polls with waitFor until the asynchronous reply has filled the views before
 * asserting. Edits are checked twice: by the snackbar after submit, and again by starting a fresh
 * instance of the same screen and reading the reloaded values. Some screens are also started after
 * the server is stopped, to show that their links then launch nothing. The private helpers build
 * screen intents, pick dates through the picker dialog and gather every TextView text in a view
 * tree.
 */
package com.dorvifen.kb_matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Account and information screens: profile, bank and UPI details, rates, help, notices, contact, wins. */
public class InfoScreensTest extends AppTest {

    @Test
    public void profileShowsUserAndSavesValidEdits() {
        loggedInDemo();
        Profile profile = start(Profile.class);
        // The profile is filled from a server reply after start returns, so the fields are polled
        // rather than read at once.
        waitFor(() -> text(profile, R.id.tvname).equals("Demo User"));
        assertEquals("demo@example.com", text(profile, R.id.edtemail));
        assertEquals("9876543210", text(profile, R.id.edtphone1));
        assertEquals("5000", text(profile, R.id.tvwallet));

        // The fields start read-only; the edit button enables them, which the next assertion
        // checks before any typing.
        profile.findViewById(R.id.edit).performClick();
        assertTrue(profile.findViewById(R.id.edtname).isEnabled());
        // Two letters is below the three-character minimum, so this submit must be refused with a
        // snackbar and nothing saved.
        typeInto(profile, R.id.edtname, "Al");
        profile.findViewById(R.id.btnnext).performClick();
        waitForSnackbar(profile, "Name must be of atleast 3 characters length");
        typeInto(profile, R.id.edtname, "Alice Kumar");
        // The name is now valid, so only the email check can fail; an address without a domain
        // suffix is expected to be refused.
        typeInto(profile, R.id.edtemail, "alice@bad");
        profile.findViewById(R.id.btnnext).performClick();
        waitForSnackbar(profile, "Please enter a valid email address");
        typeInto(profile, R.id.edtemail, "alice@example.com");
        profile.findViewById(R.id.btnnext).performClick();
        waitForSnackbar(profile, "Profile Updated Successfully");

        // A second instance loads from the server, so matching values prove the edit was stored
        // and not just left in the form.
        Profile reloaded = start(Profile.class);
        waitFor(() -> text(reloaded, R.id.tvname).equals("Alice Kumar"));
        assertEquals("alice@example.com", text(reloaded, R.id.edtemail));
    }

    @Test
    public void bankDetailsSavedAndReloaded() {
        loggedInDemo();
        PBankDetail bank = start(PBankDetail.class);
        // Waits until the loading dialog closes, meaning the first request has finished, before
        // typing into the form.
        waitFor(() -> !bank.pDialog.isShowing());
        typeInto(bank, R.id.edtacholdername, "Demo User");
        typeInto(bank, R.id.edtnumber, "123456789");
        // The confirmation differs from the account number in its last digit, so the first save
        // must be rejected with the mismatch message.
        typeInto(bank, R.id.edtnumberconfirm, "123456780");
        typeInto(bank, R.id.edtcode, "SBIN0004321");
        typeInto(bank, R.id.edtbankname, "State Bank");
        typeInto(bank, R.id.edtaddress1, "Main Road");
        // On this screen text3 is the submit control.
        bank.findViewById(R.id.text3).performClick();
        waitForSnackbar(bank, "Account number Not matching");

        typeInto(bank, R.id.edtnumberconfirm, "123456789");
        bank.findViewById(R.id.text3).performClick();
        waitForSnackbar(bank, "Bank Details Updated Successfully");

        PBankDetail reloaded = start(PBankDetail.class);
        // Both the account number and its confirmation field are expected to come back with the
        // saved number.
        waitFor(() -> text(reloaded, R.id.edtnumber).equals("123456789"));
        assertEquals("123456789", text(reloaded, R.id.edtnumberconfirm));
        assertEquals("Demo User", text(reloaded, R.id.edtacholdername));
        assertEquals("SBIN0004321", text(reloaded, R.id.edtcode));
        assertEquals("State Bank", text(reloaded, R.id.edtbankname));
        assertEquals("Main Road", text(reloaded, R.id.edtaddress1));
    }

    @Test
    public void eachUpiTypeSavesItsOwnNumber() {
        loggedInDemo();
        // Saves a number for each of the types "1", "2" and "3" in turn, then reads them all back,
        // so one type overwriting another would be caught.
        for (String t : new String[] {"1", "2", "3"}) {
            UpiPayment upi = start(UpiPayment.class, upiIntent(t));
            waitFor(() -> !upi.pDialog.isShowing());
            // The length check is exercised only on the first pass; five digits is shorter than a
            // full phone number.
            if (t.equals("1")) {
                typeInto(upi, R.id.edtphone1, "98765");
                upi.findViewById(R.id.btnnext).performClick();
                waitForSnackbar(upi, upi.getString(R.string.errorPhoneLength));
            }
            // Appending the type gives each type its own number, e.g. type 2 saves 9000000002, so
            // a reload showing another type's number fails.
            typeInto(upi, R.id.edtphone1, "900000000" + t);
            upi.findViewById(R.id.btnnext).performClick();
            // The success message differs by type, so only its common ending is matched.
            waitFor(() -> snackbar(upi) != null && snackbar(upi).endsWith("Updated Successfully"));
            // Lets this screen's snackbar close before the next type's screen is started.
            waitForSnackbarToGo(upi);
        }
        // Fresh screens are started only after all three saves, so each must show its own stored
        // number.
        for (String t : new String[] {"1", "2", "3"}) {
            UpiPayment upi = start(UpiPayment.class, upiIntent(t));
            waitFor(() -> text(upi, R.id.edtphone1).equals("900000000" + t));
        }
    }

    @Test
    public void gameRatesShowMarketAndStarlineRates() {
        loggedInDemo();
        // Screen "1" is the full rates view with market and starline rates; screen "2" below is
        // the starline-only view.
        Gamerates all = start(Gamerates.class, screen(Gamerates.class, "1"));
        // Waits on one market field and one starline field so both parts of the reply are on
        // screen before the rest are asserted.
        waitFor(() -> text(all, R.id.tvfullsangam).equals("10 - 100000")
                && text(all, R.id.tvstardig1).endsWith("10 - 100"));
        assertEquals("10 - 95", text(all, R.id.tvsinglevalue));
        assertEquals("10 - 950", text(all, R.id.tvjodivalue));
        // Starline fields carry a prefix before the range, so they are matched by ending only.
        assertTrue(text(all, R.id.tvstardig4).endsWith("10 - 7500"));
        assertEquals(View.VISIBLE, all.findViewById(R.id.rl2).getVisibility());

        Gamerates starline = start(Gamerates.class, screen(Gamerates.class, "2"));
        waitFor(() -> text(starline, R.id.tvstardig2).endsWith("10 - 1500"));
        // These rows hold market-only rates and must be hidden in the starline view.
        for (int id : new int[] {R.id.rl2, R.id.rl6, R.id.rl7}) {
            assertEquals(View.GONE, starline.findViewById(id).getVisibility());
        }
    }

    @Test
    public void howToPlayShowsContentAndOpensVideo() {
        loggedInDemo();
        Howtoplay help = start(Howtoplay.class);
        // The link the test server returns; clicking it must open exactly this URL.
        String link = "https://youtube.com/watch?v=kbmatka-howto";
        waitFor(() -> text(help, R.id.tvlink).equals(link));
        WebView web = help.findViewById(R.id.tvjobcontent1);
        // The help text is loaded into a WebView as data, so the shadow's last loaded data is
        // checked instead of view text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("How to play"));
        help.findViewById(R.id.tvlink).performClick();
        Intent video = nextStarted(help);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(link, video.getDataString());

        // With the server stopped the link is never loaded, so clicking it must start nothing.
        server.stop();
        Howtoplay offline = start(Howtoplay.class);
        offline.findViewById(R.id.tvlink).performClick();
        assertNull(nextStarted(offline));
    }

    @Test
    public void noticesListAndOpenWhatsAppAndNotificationsList() {
        loggedInDemo();
        // Installs a package with this name in the shadow package manager before the screen
        // starts, so the chat app counts as present.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(context().getPackageManager()).installPackage(whatsapp);
        Notice notice = start(Notice.class);
        // texts lays out the list before collecting, so list row texts are included in the check.
        waitFor(() -> texts(notice).contains("Withdrawals"));
        assertTrue(texts(notice).contains("Welcome to KB Matka. Play responsibly."));
        notice.findViewById(R.id.fabwhatapp).performClick();
        Intent chat = nextStarted(notice);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The number in the link is the same one the contact and login screens display.
        assertEquals("https://api.whatsapp.com/send?phone=919000000001", chat.getDataString());

        // Notification is a separate screen; its list is read the same way.
        Notification notes = start(Notification.class);
        waitFor(() -> texts(notes).contains("KB Day result declared: 123-6"));
        assertTrue(texts(notes).contains("Kalyan Night is closed today"));
    }

    @Test
    public void contactUsShowsServerNumbersAndEmails() {
        loggedInDemo();
        ContactusActivity contact = start(ContactusActivity.class);
        // Waits on the first field, then checks the rest of the contact values the server
        // returned.
        waitFor(() -> text(contact, R.id.tvwhatappnuber).equals("919000000001"));
        assertEquals("9000000002", text(contact, R.id.tvmobile));
        assertEquals("9000000003", text(contact, R.id.tvmobile2));
        assertEquals("support@kbmatka.example", text(contact, R.id.tvemail));
        assertEquals("help@kbmatka.example", text(contact, R.id.tvemail2));

        // With the server down the video icon must start nothing.
        server.stop();
        ContactusActivity offline = start(ContactusActivity.class);
        offline.findViewById(R.id.imgyoutube).performClick();
        assertNull(nextStarted(offline));
    }

    @Test
    public void winHistoryListsWinsInRangeOrShowsEmptyImage() {
        loggedInDemo();
        Winhistorystar market = start(Winhistorystar.class, screen(Winhistorystar.class, "1"));
        // The 95-point win appears only after the start date is moved back a day, so with the
        // default range only the 950-point win shows.
        waitFor(() -> texts(market).contains("950 Points"));
        assertFalse(texts(market).contains("95 Points"));
        // tvdata is the empty-list notice; it stays hidden while rows exist.
        assertEquals(View.GONE, market.findViewById(R.id.tvdata).getVisibility());
        // A reload while the list shows rows, scrolled before the reply comes.
        pickDate(market, R.id.edtdob, LocalDate.now().minusDays(1));
        market.findViewById(R.id.btnnext).performClick();
        waitFor(() -> texts(market).contains("95 Points"));
        RecyclerView list = market.findViewById(R.id.rvfundhistory);
        // A one-pixel-tall layout leaves the rows taller than the list, so the 2000-pixel scroll
        // below really moves it before the reply lands.
        list.layout(0, 0, 480, 1);
        // Same range again; the 95-point row must reappear once the reply arrives after the
        // scroll.
        market.findViewById(R.id.btnnext).performClick();
        list.scrollBy(0, 2000);
        waitFor(() -> texts(market).contains("95 Points"));

        // Screen "2" (starline) has no win in the default range, so the empty notice shows first.
        Winhistorystar starline = start(Winhistorystar.class, screen(Winhistorystar.class, "2"));
        waitFor(() -> starline.findViewById(R.id.tvdata).getVisibility() == View.VISIBLE);
        pickDate(starline, R.id.edtdob, LocalDate.now().minusDays(1));
        starline.findViewById(R.id.btnnext).performClick();
        RecyclerView rows = starline.findViewById(R.id.rvfundhistory);
        // Exactly one starline win falls between yesterday and today.
        waitFor(() -> rows.getChildCount() == 1);
        List<String> win = new ArrayList<>();
        // Collects only that row's texts, so the title check cannot be satisfied by some other
        // view.
        collect(rows.getChildAt(0), win);
        assertTrue(win.contains("Win Starline 11:59 PM (Single Digit 4)"));
        assertEquals(View.GONE, starline.findViewById(R.id.tvdata).getVisibility());

        // A range from four to two days ago holds no starline win, so the list empties and the
        // notice returns.
        pickDate(starline, R.id.edtdob, LocalDate.now().minusDays(4));
        pickDate(starline, R.id.edtdob1, LocalDate.now().minusDays(2));
        starline.findViewById(R.id.btnnext).performClick();
        waitFor(() -> starline.findViewById(R.id.tvdata).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getChildCount());

        // Screen "3" is only started to check that the back icon finishes the activity.
        Winhistorystar roulette = start(Winhistorystar.class, screen(Winhistorystar.class, "3"));
        roulette.findViewById(R.id.imgback).performClick();
        assertTrue(roulette.isFinishing());
    }

    /**
     * UpiPayment picks which number it edits from the "upi_type" extra.
     */
    private static Intent upiIntent(String type) {
        return new Intent(context(), UpiPayment.class).putExtra("upi_type", type);
    }

    /**
     * Gamerates and Winhistorystar choose their variant from the "screen" string extra.
     */
    private static Intent screen(Class<?> type, String screen) {
        return new Intent(context(), type).putExtra("screen", screen);
    }

    /** Opens the date field's picker, picks the date and confirms. */
    private static void pickDate(Activity activity, int field, LocalDate date) {
        activity.findViewById(field).performClick();
        // The picker opens as a dialog, and the latest dialog is the one this click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker1))
                .updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The month was passed zero-based, as DatePicker expects (March is 2); this button then
        // writes the chosen date into the field.
        dialog.findViewById(R.id.btndatepicker).performClick();
    }

    /** The texts shown in the activity, list rows included (the lists are laid out first). */
    private static List<String> texts(Activity activity) {
        // Starts from the decor view so every view in the activity's window is walked.
        View root = activity.getWindow().getDecorView();
        // The activity must contain a list with this id, or the measure call below fails on null.
        RecyclerView list = root.findViewById(R.id.rvfundhistory);
        // Measuring and laying out at 480 by 2000 pixels makes the RecyclerView bind its rows;
        // without a layout pass it has no child views to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Buttons and edit fields are TextView subclasses, so their text is collected too; each
        // view's text comes before its children's, in tree order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
