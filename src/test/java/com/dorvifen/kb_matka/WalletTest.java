/*
 * Exercises the wallet activities against the test server: adding points through a UPI payment,
 * uploading a deposit slip, withdrawing through the PIN screen, transferring to another user and
 * listing the statement. Outcomes are checked on screen through snackbars, toasts and list rows,
 * and on the server directly through call, with balance reading a user's wallet amount. Each test
 * starts from the logged-in demo user holding 5000 points, while the second user holds 1000. The
 * UPI flow is simulated by registering resolvers for the payment intents, starting the library's
 * payment activity and feeding it a result, so the app receives the reply as a payment app would
 * return it.
 */
package com.dorvifen.kb_matka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.JsonObject;
import com.shreyaspatil.easyupipayment.PaymentUiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Base64;

/** Wallet screens: add points by UPI, upload a deposit slip, withdraw, transfer, statement. */
public class WalletTest extends AppTest {

    // ---- add points by UPI ----

    @Test
    public void upiPaymentCreditsWallet() throws Exception {
        loggedInDemo();
        AddPointActivity add = loadedAddPoint();
        // A successful reply in the key=value& form the payment activity returns; its txnId
        // becomes the stored request number.
        String reply = "txnId=UPI9001&responseCode=00&Status=SUCCESS&txnRef=T1";
        // 600 lies inside the 500 to 50000 limit, so the payment starts.
        payWithGooglePay(add, "600", reply);
        // 5000 + 600 = 5600 once the server has credited the payment.
        waitFor(() -> balance("1") == 5600);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Entry 0 of the history is this credit, and its request number must equal the txnId from
        // the reply.
        JsonObject credit = call("apiwallettransactionhistory", "user_id", "1")
                .getAsJsonArray("transaction_history").get(0).getAsJsonObject();
        assertEquals("UPI9001", credit.get("tx_request_number").getAsString());

        // Sending the same reply again, with the same txnId, must not credit twice, so the balance
        // stays 5600.
        payWithGooglePay(add, "600", reply);
        waitForSnackbar(add, "Payment already credited");
        assertEquals(5600, balance("1"));
    }

    @Test
    public void addPointsRefusesBadInputAndUnpaidReplies() throws Exception {
        loggedInDemo();
        AddPointActivity add = loadedAddPoint();
        // 100 is below the minimum and 60000 above the maximum; 600 is in range but no payment
        // method has been chosen yet.
        enter(add, "100");
        waitForSnackbar(add, "minimum point 500 and Maximum point 50000");
        enter(add, "600");
        waitForSnackbar(add, "Please choose payment method");
        enter(add, "60000");
        waitForSnackbar(add, "minimum point 500 and Maximum point 50000");
        // None of the refused entries may have launched a payment screen.
        assertNull(nextStarted(add));

        // A FAILURE status leads to the Failed toast; a null response becomes a cancelled result
        // with no data.
        payWithGooglePay(add, "600", "txnId=T2&responseCode=U30&Status=FAILURE&txnRef=T2");
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        payWithGooglePay(add, "600", null);
        assertEquals("Cancelled by user", ShadowToast.getTextOfLatestToast());
        // Neither the failed nor the cancelled payment changes the 5000 balance.
        assertEquals(5000, balance("1"));

        // Submitting the upload dialog before an image is chosen must be refused.
        add.findViewById(R.id.btnupload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsubmit).performClick();
        waitForSnackbar(add, "Please select image");
    }

    /** Starts AddPointActivity and waits for the last fund request and the admin bank details. */
    private AddPointActivity loadedAddPoint() {
        AddPointActivity add = start(AddPointActivity.class);
        // Both the request details panel and the admin account in the bank dialog must be loaded;
        // the account is read by opening and dismissing the dialog on each poll.
        waitFor(() -> add.findViewById(R.id.rldetails).getVisibility() == View.VISIBLE
                && "123456789012".equals(bankDialogAccount(add)));
        // The seeded last request is pending, which is why the upload button is offered.
        assertEquals("Pending", text(add, R.id.tvrequeststatus));
        assertEquals("1000 Points", text(add, R.id.tvrequestamount));
        assertEquals(View.VISIBLE, add.findViewById(R.id.btnupload).getVisibility());
        return add;
    }

    private static String bankDialogAccount(AddPointActivity add) {
        // Opening the dialog on each poll reads the latest loaded details, and dismissing it keeps
        // dialogs from piling up behind the next getLatestDialog.
        add.findViewById(R.id.tvrequestview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String account = ((TextView) dialog.findViewById(R.id.tvaccountnumber)).getText().toString();
        dialog.dismiss();
        return account;
    }

    private static void enter(AddPointActivity add, String points) {
        typeInto(add, R.id.edtpoint, points);
        add.findViewById(R.id.btnnext).performClick();
    }

    /** Pays with Google Pay on a device with a UPI app that replies {@code response} (null: no reply). */
    private static void payWithGooglePay(AddPointActivity add, String points, String response) {
        Intent anyUpiApp = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(anyUpiApp, resolveInfo("com.google.android.apps.nbu.paisa.user"));
        // The radio button must be chosen before entering points, or the screen asks for a payment
        // method.
        add.findViewById(R.id.rbgoogle).performClick();
        enter(add, points);
        // The app first starts the library's payment activity, which carries the actual UPI intent
        // as an extra.
        Intent pui = nextStarted(add);
        assertEquals(PaymentUiActivity.class.getName(), pui.getComponent().getClassName());
        Intent upi = pui.getParcelableExtra(PaymentUiActivity.EXTRA_UPI_INTENT);
        assertEquals("com.google.android.apps.nbu.paisa.user", upi.getPackage());
        // Payee and amount come from the app; the amount has two decimals, so 600 becomes 600.00.
        assertEquals("kbmatka@upi", upi.getData().getQueryParameter("pa"));
        assertEquals(points + ".00", upi.getData().getQueryParameter("am"));
        // Registers a resolver for the exact UPI intent too, since the payment activity starts
        // that intent for a result.
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(upi, resolveInfo(upi.getPackage()));

        // setup runs the payment activity through resume, which launches the UPI intent for a
        // result.
        PaymentUiActivity ui = Robolectric.buildActivity(PaymentUiActivity.class, pui).setup().get();
        IntentForResult r = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(upi.getData(), r.intent.getData());
        // RESULT_OK with a response extra simulates a reply; RESULT_CANCELED with no data
        // simulates the user backing out.
        shadowOf(ui).receiveResult(r.intent, response == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                response == null ? null : new Intent().putExtra("response", response));
        // The payment activity finishes after handing its result back to the app.
        assertTrue(ui.isFinishing());
    }

    private static ResolveInfo resolveInfo(String pkg) {
        // Only the package and activity name are filled; that is enough for the shadow package
        // manager to resolve the intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".PayActivity";
        return info;
    }

    // ---- upload a deposit slip ----

    @Test
    public void depositSlipIsUploadedOnPendingRequest() throws Exception {
        loggedInDemo();
        AddPointActivity add = loadedAddPoint();
        // Writes a small PNG to a temporary file that the picker result will point to.
        Path png = Files.createTempFile("slip", ".png");
        byte[] bytes = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        Files.write(png, bytes);

        add.findViewById(R.id.btnupload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.imgquestion);
        // Tapping the image area launches the image picker for a result with its request code.
        image.performClick();
        IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ImagePicker.REQUEST_CODE, pick.requestCode);
        // The result carries only a file path; the dialog then loads that file into the image
        // view.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(ImagePicker.EXTRA_FILE_PATH, png.toString()));
        assertEquals(1, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth()); // the picked 1x1 PNG

        dialog.findViewById(R.id.btnsubmit).performClick();
        waitForSnackbar(add, "Payment Slip Uploaded Successfully");
        // The server records a slip URL on the last request, and its file name begins with slip_
        // followed by the user id 1.
        String url = call("apilastfundrequestdetail", "user_id", "1").getAsJsonArray("last_req_detail")
                .get(0).getAsJsonObject().get("payment_slip").getAsString();
        assertTrue(url, url.startsWith(server.baseUrl() + "uploads/file/slip_1_"));
        // The file name after the last slash is looked up under the local uploads/file folder.
        File stored = Paths.get("uploads", "file", url.substring(url.lastIndexOf('/') + 1)).toFile();
        try {
            // Byte equality proves the upload reached the server unchanged.
            assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
        } finally {
            // Cleanup runs in finally, so a failed comparison still removes both files.
            stored.delete();
            Files.delete(png);
        }
    }

    // ---- withdraw points ----

    @Test
    public void withdrawGoesThroughPinAndIsPending() throws Exception {
        loggedInDemo();
        // Saves bank details and a type-3 UPI number directly on the server, so the withdraw
        // screen has methods to offer.
        savePaymentDetails();
        Withdrawpoint withdraw = loadedWithdraw(new Intent(context(), Withdrawpoint.class));
        assertEquals("123456789", text(withdraw, R.id.tvbanknumber));
        assertEquals("9876543210", text(withdraw, R.id.tvphonepenumber));
        // Only bank details and the type-3 number are saved, so the lvpaytm row stays hidden.
        assertEquals(View.GONE, withdraw.findViewById(R.id.lvpaytm).getVisibility());

        withdraw.findViewById(R.id.lvbank).performClick();
        withdrawPoints(withdraw, "600");
        // A valid request does not go straight to the server; it first opens the PIN screen with
        // screen "2".
        Intent pinIntent = nextStarted(withdraw);
        assertEquals(SecurityPin.class.getName(), pinIntent.getComponent().getClassName());
        assertEquals("2", pinIntent.getStringExtra("screen"));
        SecurityPin pin = start(SecurityPin.class, pinIntent);
        typePin(pin, "1234");
        // The PIN screen finishes once the withdrawal has been submitted.
        waitFor(pin::isFinishing);
        assertEquals("Withdraw Request Submitted Successfully", ShadowToast.getTextOfLatestToast());
        // 5000 - 600 = 4400: the points are deducted when the request is made, even though it is
        // still pending.
        assertEquals(4400, balance("1"));

        // The PIN screen starts a new withdraw screen, which lists the new request above the
        // seeded paid one.
        Withdrawpoint again = loadedWithdraw(nextStarted(pin));
        RecyclerView list = again.findViewById(R.id.rvtransaction);
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("Pending", ((TextView) row.findViewById(R.id.tvstatus)).getText().toString());
        assertEquals("- 600", ((TextView) row.findViewById(R.id.tvamount)).getText().toString());
        assertEquals("Bank Transfer", ((TextView) row.findViewById(R.id.tvpayment)).getText().toString());
        row.findViewById(R.id.rl).performClick();
        assertNull(nextStarted(again)); // no receipt yet
        list.getChildAt(1).findViewById(R.id.rl).performClick(); // the seeded paid request
        Intent receipt = nextStarted(again);
        assertEquals(ImageDisplay.class.getName(), receipt.getComponent().getClassName());
        // A paid request opens its receipt in ImageDisplay, passing the image URL as the "image"
        // extra.
        assertEquals(server.baseUrl() + "uploads/file/receipt1.png", receipt.getStringExtra("image"));

        // Choosing the other method does not get round the rule of one pending request at a time.
        again.findViewById(R.id.lvphonepe).performClick();
        withdrawPoints(again, "600");
        waitForSnackbar(again, "your request is already pending.");
        assertNull(nextStarted(again));
    }

    @Test
    public void withdrawRefusesLowAmountAndMissingMethod() throws Exception {
        loggedInDemo();
        savePaymentDetails();
        Withdrawpoint withdraw = loadedWithdraw(new Intent(context(), Withdrawpoint.class));
        withdraw.findViewById(R.id.lvbank).performClick();
        // 400 is below the 500 minimum, so the request is refused before the PIN screen.
        withdrawPoints(withdraw, "400");
        waitForSnackbar(withdraw, "Minimum Points must be greater then 500");
        // A fresh screen has no method chosen, so the missing-method check is reached.
        Withdrawpoint fresh = loadedWithdraw(new Intent(context(), Withdrawpoint.class));
        withdrawPoints(fresh, "600");
        waitForSnackbar(fresh, "Please select your payment method");
        // Neither refusal may have opened the PIN screen.
        assertNull(nextStarted(withdraw));
        assertNull(nextStarted(fresh));
    }

    private void savePaymentDetails() throws Exception {
        // branch_address is sent empty, and upi_type 3 stores only phon_pay_no.
        call("apiadduserbankdetails", "user_id", "1", "ac_holder_name", "Demo User", "ac_number", "123456789",
                "ifsc_code", "SBIN0000001", "bank_name", "SBI", "branch_address", "");
        call("apiadduserupidetails", "user_id", "1", "upi_type", "3", "paytm_no", "", "google_pay_no", "",
                "phon_pay_no", "9876543210");
    }

    /** Starts Withdrawpoint and waits for both replies and the spinner's first selection report. */
    private static Withdrawpoint loadedWithdraw(Intent intent) {
        Withdrawpoint withdraw = start(Withdrawpoint.class, intent);
        waitFor(() -> withdraw.findViewById(R.id.lvbank).getVisibility() == View.VISIBLE
                && text(withdraw, R.id.tvwithdraw).equals("Withdraw Open Time 10:00 AM"));
        // Idling the main looper for a second delivers the spinner's selection report before the
        // test clicks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return withdraw;
    }

    private static void withdrawPoints(Withdrawpoint withdraw, String points) {
        typeInto(withdraw, R.id.edtpoints, points);
        withdraw.findViewById(R.id.btnnext).performClick();
    }

    // ---- transfer points ----

    @Test
    public void transferMovesPointsAndRefreshesBalance() throws Exception {
        loggedInDemo();
        TransferPoints transfer = start(TransferPoints.class);
        // Typing a number starts a lookup, and the name label shows its result.
        lookUp(transfer, "9123456780", "Second User");
        typeInto(transfer, R.id.edtpoints, "200");
        transfer.findViewById(R.id.btnnext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog names the receiver before any points move.
        assertEquals("You are sending to Second User", ((TextView) dialog.findViewById(R.id.tvname)).getText().toString());
        dialog.findViewById(R.id.btnconfirm).performClick();
        waitForSnackbar(transfer, "Points Transferred Successfully");
        // 5000 - 200 = 4800 for the sender and 1000 + 200 = 1200 for the receiver.
        waitFor(() -> text(transfer, R.id.tvwallet).equals("4800"));
        assertEquals(4800, balance("1"));
        assertEquals(1200, balance("2"));
    }

    @Test
    public void transferRefusesOwnNumberLowPointsAndUnknownUser() throws Exception {
        loggedInDemo();
        TransferPoints transfer = start(TransferPoints.class);
        // The user's own number is looked up normally but must be refused at submit.
        lookUp(transfer, "9876543210", "Demo User");
        submitTransfer(transfer, "200");
        waitForSnackbar(transfer, "You can't send point to your own account");
        lookUp(transfer, "9123456780", "Second User");
        // 50 is below the 100 minimum for transfers.
        submitTransfer(transfer, "50");
        waitForSnackbar(transfer, "Minimum Points must be greater then 100");
        // An unknown number shows the not-registered label, and submit must be refused.
        lookUp(transfer, "9000000009", "User not registered");
        submitTransfer(transfer, "200");
        waitForSnackbar(transfer, "User Not Register");
        // None of the refused transfers moved any points.
        assertEquals(5000, balance("1"));
        assertEquals(1000, balance("2"));

        // A new number whose lookup fails is not taken for the one verified before it.
        lookUp(transfer, "9123456780", "Second User");
        // With the server down, the lookup for the changed number fails with the server error.
        server.stop();
        typeInto(transfer, R.id.edtphone1, "9123456781");
        waitForSnackbar(transfer, context().getString(R.string.serverError));
        submitTransfer(transfer, "200");
        waitForSnackbar(transfer, "User Not Register");
    }

    private static void lookUp(TransferPoints transfer, String mobile, String shown) {
        typeInto(transfer, R.id.edtphone1, mobile);
        // Waits on both visibility and the expected text, since the label may still show the
        // previous lookup.
        waitFor(() -> transfer.findViewById(R.id.tvname).getVisibility() == View.VISIBLE
                && text(transfer, R.id.tvname).equals(shown));
    }

    private static void submitTransfer(TransferPoints transfer, String points) {
        typeInto(transfer, R.id.edtpoints, points);
        transfer.findViewById(R.id.btnnext).performClick();
    }

    // ---- statement ----

    @Test
    public void statementListsTransactionsBetweenDates() {
        loggedInDemo();
        Statement statement = start(Statement.class);
        RecyclerView list = statement.findViewById(R.id.rvfundhistory);
        // The default range holds one entry; the adapter count is checked because the rows may not
        // be laid out yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        LocalDate today = LocalDate.now();
        // From five days ago to yesterday there are two entries.
        search(statement, today.minusDays(5), today.minusDays(1));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Item count and attached children are waited on separately, since the adapter fills
        // before its rows are laid out.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Points added via UPI", ((TextView) list.getChildAt(0).findViewById(R.id.tvtitle)).getText().toString());
        assertEquals("- 500", ((TextView) list.getChildAt(1).findViewById(R.id.tvamount)).getText().toString());
        assertEquals(View.GONE, statement.findViewById(R.id.tvdata).getVisibility());

        // Four to two days ago holds no transactions, so a snackbar and the empty notice appear.
        search(statement, today.minusDays(4), today.minusDays(2));
        waitForSnackbar(statement, "No Data Found");
        assertEquals(View.VISIBLE, statement.findViewById(R.id.tvdata).getVisibility());
    }

    /**
     * The dates are written into the fields directly, not through the picker; the start date has
     * no zero padding while the end uses padded ISO form, so the screen must accept both.
     */
    private static void search(Statement statement, LocalDate from, LocalDate to) {
        ((TextView) statement.findViewById(R.id.edtdob)).setText(
                from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth());
        ((TextView) statement.findViewById(R.id.edtdob1)).setText(to.toString());
        statement.findViewById(R.id.btnnext).performClick();
    }

    // ---- the server, asked directly ----

    private long balance(String userId) {
        try {
            // Checked exceptions from call are wrapped, so this helper can be used inside waitFor
            // lambdas.
            return call("apiuserwalletbalance", "user_id", userId).get("wallet_amt").getAsLong();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
