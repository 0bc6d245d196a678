/*
 * Runs Home, the bid forms, bid history, wallet history and the chart end to end under
 * Robolectric, with the demo user stored first and each test using its own server. Tests start an
 * activity and run the main looper until its lists load. They read rows by laying the RecyclerView
 * out at a fixed size, and follow taps to the next started activity, which they start themselves
 * with the same intent. Wallet amounts are checked in the static Home.wallet_amt and again by
 * starting a fresh Home, so a debit must be stored on the server and not only on screen. Some
 * helpers rebind adapters directly or dispatch raw touch events to reach paths that a plain click
 * does not.
 */
package com.dorvifen.kb_matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dorvifen.kb_matka.Adapter.BitHistorystarAdapter;
import com.dorvifen.kb_matka.Adapter.HomeMainAdapter;
import com.dorvifen.kb_matka.Adapter.HomeStarAdapter;
import com.dorvifen.kb_matka.Model.BidHistoryModel;
import com.dorvifen.kb_matka.Model.HomeModel;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Home, the market and starline bid forms, bid history, wallet history and the chart, each run
 * from the screen a user starts it from, against the stand-in server.
 */
public class HomeAndBidsTest extends AppTest {

    @Test
    public void homeShowsWalletMarketsStarlineAndMenu() throws IOException {
        loggedInDemo();
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        // The wallet text changes only after the server replies; the demo user starts with 5000.
        waitFor(() -> text(home, R.id.tvwallet).equals("5000"));
        // The same amount is also kept in a static field on Home, which the bid tests below expect
        // to drop after a submission.
        assertEquals("5000", Home.wallet_amt);
        waitFor(() -> !home.slideritems.isEmpty());
        // The slider's first image URL must be served by the server as a real PNG.
        HttpURLConnection banner = get(home.slideritems.get(0));
        assertEquals(200, banner.getResponseCode());
        assertEquals("image/png", banner.getContentType());

        // The server lists three markets: row 0 is running and row 2 is closed.
        RecyclerView markets = loaded(home.findViewById(R.id.rvhome), 3);
        assertEquals("KB Day", rowText(markets, 0, R.id.txttitle));
        assertEquals("RUNNING FOR TODAY", rowText(markets, 0, R.id.txtmktstts));
        assertEquals("Kalyan Night", rowText(markets, 2, R.id.txttitle));
        assertEquals("CLOSE FOR TODAY", rowText(markets, 2, R.id.txtmktstts));
        // Hand-made rows with the same 11:59 PM times: the first has status 1, the second status
        // 0.
        ArrayList<HomeModel> openThenClosed = new ArrayList<>(Arrays.asList(
                new HomeModel("1", "Open", "", "11:59 PM", "11:59 PM", "", "1", "", "", ""),
                new HomeModel("2", "Closed", "", "11:59 PM", "11:59 PM", "", "0", "", "", "")));
        // After two seconds of looper time, the recycled holders must show the closed row's state:
        // an empty message for the market and 00:00:00 for the starline game, with nothing left
        // running from the open row.
        View market = rebound(new HomeMainAdapter(home, openThenClosed, "1", null), markets);
        View starGame = rebound(new HomeStarAdapter(home, openThenClosed, ""), markets);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", ((TextView) market.findViewById(R.id.txttimemsg)).getText().toString());
        assertEquals("00:00:00", ((TextView) starGame.findViewById(R.id.txttimemsg)).getText().toString());

        // Home hosts the starline games in a fragment container of its own.
        View starline = home.findViewById(R.id.starline_container);
        RecyclerView games = loaded(starline.findViewById(R.id.rvfundhistory), 3);
        assertEquals("Market Open", rowText(games, 0, R.id.txtmktstts));
        assertEquals("Betting is Closed", rowText(games, 2, R.id.txtmktstts));
        // Waits until the single-digit rate line has loaded, ending in "10 - 100".
        waitFor(() -> ((TextView) starline.findViewById(R.id.tvsingledigit)).getText().toString().endsWith("10 - 100"));
        // Row taps go through touch events, so tap is used instead of performClick.
        tap(games, 0);
        Intent game = waitForStart(home);
        assertEquals(DashboardStarline.class.getName(), game.getComponent().getClassName());
        // The game's id from the server travels as the "id" extra.
        assertEquals("101", game.getStringExtra("id"));

        // Each entry holds a menu item id, the activity it must start, and an extra name with its
        // expected value; a null name means no extra is checked.
        Object[][] items = {
                {R.id.idprofile, Profile.class, null, null},
                {R.id.idwallethistory, WalletHistory.class, null, null},
                {R.id.idbidhistory, BithistoryStar.class, "screen", "1"},
                {R.id.idwinhistory1, Winhistorystar.class, "screen", "1"},
                {R.id.idgamerates, Gamerates.class, "screen", "1"},
                {R.id.idstarline, StarlineGame.class, null, null},
                {R.id.idpaytm, UpiPayment.class, "upi_type", "1"},
                {R.id.idphonepe, UpiPayment.class, "upi_type", "3"},
                {R.id.idchangepassword, ChangePossword.class, "mobile", "9876543210"},
        };
        for (Object[] item : items) {
            // The popup is opened afresh for each item, and the item's action is triggered
            // directly on its menu.
            home.findViewById(R.id.imgmenu).performClick();
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction((Integer) item[0], 0);
            // nextStarted consumes the start, so each pass sees only the activity its own item
            // opened.
            Intent next = nextStarted(home);
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            if (item[2] != null) {
                assertEquals(item[3], next.getStringExtra((String) item[2]));
            }
        }

        // The starline view made again lists each game once; a game's status that comes after
        // Home has gone opens nothing.
        FragmentManager fragments = home.getSupportFragmentManager();
        // Detaching and attaching the fragment rebuilds its view. loaded then waits for exactly 3
        // rows, which a list that added the games again would never show.
        Fragment star = fragments.findFragmentById(R.id.starline_container);
        fragments.beginTransaction().detach(star).commitNow();
        fragments.beginTransaction().attach(star).commitNow();
        // The status request for this tap is still pending when Home is torn down on the next
        // line.
        tap(loaded(star.getView().findViewById(R.id.rvfundhistory), 3), 0);
        // Home is destroyed before the reply arrives. The test then runs the looper until the
        // latest dialog is dismissed and expects no activity to have been started.
        controller.pause().stop().destroy();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(home));
    }

    @Test
    public void bidOnOpenMarketDebitsWallet() {
        loggedInDemo();
        Home home = start(Home.class);
        RecyclerView markets = loaded(home.findViewById(R.id.rvhome), 3);
        // Tapping the closed market in row 2 must open nothing.
        row(markets, 2).findViewById(R.id.linerback).performClick();
        assertNull(nextStarted(home));

        // Row 0 opens the bid form for market id 1.
        Dashboard form = openMarket(home, 0);
        assertEquals("KB Day", text(form, R.id.tvtitle));
        add(form, "5", "100");
        add(form, "7", "50");
        add(form, "8", "25");
        // 100 + 50 + 25 = 175.
        assertEquals("Total Points: 175", text(form, R.id.tvtotal));
        // Two quick taps: the second row's delete, then the last row's before the rows are rebound.
        View second = row(form.findViewById(R.id.rvbids), 1);
        View last = row(form.findViewById(R.id.rvbids), 2);
        second.findViewById(R.id.img).performClick();
        last.findViewById(R.id.img).performClick();
        // Both deletes took effect even though the second used a stale holder: 175 - 50 - 25 =
        // 100.
        assertEquals("Total Points: 100", text(form, R.id.tvtotal));

        // Submitting the remaining 100 points takes the balance from 5000 to 4900 and empties the
        // form.
        form.findViewById(R.id.btnsubmit).performClick();
        waitForSnackbar(form, "Bid Successfully Submitted");
        assertEquals("4900", Home.wallet_amt);
        assertEquals("Total Points: 0", text(form, R.id.tvtotal));
        // A fresh Home loads the wallet from the server again, so 4900 there shows the debit was
        // stored.
        Home again = start(Home.class);
        waitFor(() -> text(again, R.id.tvwallet).equals("4900"));
    }

    @Test
    public void bidFormRefusesEmptyPointsAndTooLargeBid() {
        loggedInDemo();
        Dashboard form = openMarket(start(Home.class), 0);
        // Empty points are refused when adding, and no row is created.
        add(form, "5", "");
        waitForSnackbar(form, "Please enter points");
        assertEquals(0, ((RecyclerView) form.findViewById(R.id.rvbids)).getAdapter().getItemCount());

        // 6000 is more than the 5000 balance. The row is still added, but submission is refused,
        // the total stays and the server balance is untouched.
        add(form, "5", "6000");
        form.findViewById(R.id.btnsubmit).performClick();
        waitForSnackbar(form, "Insufficient Balance");
        assertEquals("Total Points: 6000", text(form, R.id.tvtotal));
        Home again = start(Home.class);
        waitFor(() -> text(again, R.id.tvwallet).equals("5000"));
    }

    @Test
    public void starlineOpenGameTakesBidClosedGameRefused() throws IOException {
        loggedInDemo();
        StarlineGame screen = start(StarlineGame.class);
        RecyclerView games = loaded(screen.findViewById(R.id.rvfundhistory), 3);
        // The list shows game times; row 0 is open and row 2 is closed.
        assertEquals("12:00 AM", rowText(games, 0, R.id.tvtitle));
        // Web_chart_url must serve a page listing past starline results.
        String chart = page(screen.Web_chart_url);
        assertTrue(chart.contains("Starline 12:00 PM") && chart.contains("146-1"));
        // Tapping a closed game shows the refusal in place instead of opening the form.
        tap(games, 2);
        waitForSnackbar(screen, "Market closed for today");
        assertNull(nextStarted(screen));

        tap(games, 0);
        Intent next = waitForStart(screen);
        assertEquals(DashboardStarline.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
        DashboardStarline form = start(DashboardStarline.class, next);
        assertEquals("Starline 11:59 PM", text(form, R.id.tvtitle));
        // The starline form has no session choice.
        assertEquals(View.GONE, form.findViewById(R.id.llsession).getVisibility());
        add(form, "4", "200");
        form.findViewById(R.id.btnsubmit).performClick();
        waitForSnackbar(form, "Bid Successfully Submitted");
        // 5000 - 200 = 4800, both in the static field and after a fresh load.
        assertEquals("4800", Home.wallet_amt);
        Home home = start(Home.class);
        waitFor(() -> text(home, R.id.tvwallet).equals("4800"));
    }

    @Test
    public void bidHistoryListsBidsWithinDates() {
        loggedInDemo();
        Home home = start(Home.class);
        Dashboard market = openMarket(home, 0);
        add(market, "5", "100");
        market.findViewById(R.id.btnsubmit).performClick();
        waitForSnackbar(market, "Bid Successfully Submitted");
        // Starts the starline form directly, with the extras StarlineGame would pass for game 101.
        DashboardStarline star = start(DashboardStarline.class, new Intent(context(), DashboardStarline.class)
                .putExtra("id", "101").putExtra("title", "Starline 11:59 PM"));
        add(star, "4", "200");
        star.findViewById(R.id.btnsubmit).performClick();
        waitForSnackbar(star, "Bid Successfully Submitted");

        // Screen "1" lists market bids and screen "2" lists starline bids, so each shows exactly
        // the one bid placed above.
        BithistoryStar bids = start(BithistoryStar.class, new Intent(context(), BithistoryStar.class).putExtra("screen", "1"));
        assertEquals("Bid History", text(bids, R.id.tvtitle));
        RecyclerView list = loaded(bids.findViewById(R.id.rvfundhistory), 1);
        assertEquals("KB Day (Single Digit)", rowText(list, 0, R.id.tvnumber));
        assertEquals("100 Points", rowText(list, 0, R.id.tvamount));
        assertEquals("Open", rowText(list, 0, R.id.tvsession));
        // A holder first bound to a Full Sangam row and then to a Single Digit row must hide
        // tvtxid again.
        View recycled = rebound(new BitHistorystarAdapter(bids, new ArrayList<>(Arrays.asList(
                new BidHistoryModel("KB Day", "Full Sangam", "Open", "123", "456", "10", "7", "2024-01-01"),
                new BidHistoryModel("KB Day", "Single Digit", "Open", "5", "", "10", "8", "2024-01-01")))), list);
        assertEquals(View.GONE, recycled.findViewById(R.id.tvtxid).getVisibility());

        BithistoryStar starBids = start(BithistoryStar.class, new Intent(context(), BithistoryStar.class).putExtra("screen", "2"));
        RecyclerView starList = loaded(starBids.findViewById(R.id.rvfundhistory), 1);
        assertEquals("Starline 11:59 PM (Single Digit)", rowText(starList, 0, R.id.tvnumber));
        assertEquals("200 Points", rowText(starList, 0, R.id.tvamount));

        // The range runs from a week ago, in ISO form, to yesterday, with month and day written
        // without leading zeros. Today's bids fall outside it, so both lists must come back empty
        // and show tvdata.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        String day = yesterday.getYear() + "-" + yesterday.getMonthValue() + "-" + yesterday.getDayOfMonth();
        for (BithistoryStar screen : Arrays.asList(bids, starBids)) {
            ((TextView) screen.findViewById(R.id.edtdob)).setText(LocalDate.now().minusDays(7).toString());
            ((TextView) screen.findViewById(R.id.edtdob1)).setText(day);
            screen.findViewById(R.id.btnnext).performClick();
            waitFor(() -> screen.findViewById(R.id.tvdata).getVisibility() == View.VISIBLE);
            assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvfundhistory)).getAdapter().getItemCount());
        }
    }

    @Test
    public void walletHistoryTabsSplitInAndOut() throws Exception {
        loggedInDemo();
        WalletHistory screen = start(WalletHistory.class);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setOffscreenPageLimit(2);
        List<List<String>> pages = new ArrayList<>();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            // Finds each page's fragment by the tag FragmentPagerAdapter gives it, built from the
            // pager id and the page index.
            View page = screen.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + i).getView();
            RecyclerView rv = page.findViewById(R.id.rvtransaction);
            waitFor(() -> rv.getAdapter() != null);
            List<String> amounts = new ArrayList<>();
            for (int r = 0; r < rv.getAdapter().getItemCount(); r++) {
                amounts.add(rowText(rv, r, R.id.tvamount));
            }
            pages.add(amounts);
            views.add(page);
        }
        assertEquals(Arrays.asList("All", "In", "Out"), Arrays.asList(
                tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        // The All tab lists every transaction, and In and Out split them by sign: two credits and
        // two debits.
        assertEquals(Arrays.asList("- 100", "+ 2500", "- 500", "+ 3000"), pages.get(0));
        assertEquals(Arrays.asList("+ 2500", "+ 3000"), pages.get(1));
        assertEquals(Arrays.asList("- 100", "- 500"), pages.get(2));

        // More rows than fit: each list, refreshed, can be scrolled before the reply comes.
        for (int i = 0; i < 20; i++) {
            // Adds 40 transactions straight through the server: 20 credits and 20 transfers out,
            // of 10 points each.
            call("apiaddmoneyviaupi", "user_id", "1", "amount", "10", "txn_id", "W" + i);
            call("apiusertransferwalletbalance", "user_id", "1", "mobile_no", "9123456780", "amount", "10");
        }
        // The refresh listener is read by reflection, so a refresh can be triggered as a swipe
        // would trigger it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        for (View page : views) {
            SwipeRefreshLayout swipe = page.findViewById(R.id.swipeToRefresh);
            RecyclerView rv = page.findViewById(R.id.rvtransaction);
            SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
            refresh.onRefresh();
            waitFor(() -> !swipe.isRefreshing());
            int rows = rv.getAdapter().getItemCount();
            // More rows than laid-out children means the list can now scroll.
            assertTrue(rows > rv.getChildCount());
            // A second refresh is started and the list is scrolled while the request is pending;
            // the row count afterwards must be unchanged, with no rows lost or doubled.
            refresh.onRefresh();
            rv.scrollBy(0, 10000);
            waitFor(() -> !swipe.isRefreshing());
            assertEquals(rows, rv.getAdapter().getItemCount());
        }
    }

    @Test
    public void marketChartOpensWebViewOnChartUrl() throws IOException {
        loggedInDemo();
        Home home = start(Home.class);
        RecyclerView markets = loaded(home.findViewById(R.id.rvhome), 3);
        row(markets, 0).findViewById(R.id.imgchart).performClick();
        Intent next = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The chart URL is the server's chart path followed by market id 1, and the WebView must
        // load exactly that URL.
        assertEquals(server.baseUrl() + "chart/1", next.getStringExtra("id"));
        WebViewActivity web = start(WebViewActivity.class, next);
        assertEquals(server.baseUrl() + "chart/1",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        String page = page(server.baseUrl() + "chart/1");
        assertTrue(page.contains("KB Day") && page.contains("123-6"));
    }

    // ---- helpers ----

    /** Requests a URL as the WebView or the slider's image loader does. */
    private static HttpURLConnection get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Calling getResponseCode completes the request before the connection is handed back.
        connection.getResponseCode();
        return connection;
    }

    private static String page(String url) throws IOException {
        // The \A delimiter makes next() return the whole body as a single token.
        return new Scanner(get(url).getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Taps a market row on Home and starts the Dashboard it opens. */
    private static Dashboard openMarket(Home home, int position) {
        RecyclerView markets = loaded(home.findViewById(R.id.rvhome), 3);
        row(markets, position).findViewById(R.id.linerback).performClick();
        Intent next = nextStarted(home);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        // Every caller passes row 0, whose market has id 1.
        assertEquals("1", next.getStringExtra("id"));
        return start(Dashboard.class, next);
    }

    /**
     * Fills in the digits and points and taps add; callers check what the form did with them.
     */
    private static void add(Activity form, String digits, String points) {
        ((EditText) form.findViewById(R.id.edtdigits)).setText(digits);
        ((EditText) form.findViewById(R.id.edtpoints)).setText(points);
        form.findViewById(R.id.btnadd).performClick();
    }

    /** Waits until the list's adapter holds the given number of rows. */
    private static RecyclerView loaded(RecyclerView rv, int count) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Lays the list out at 1000 by 5000 so that the requested row has a bound holder; a row
        // that is not laid out would give null here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /** Binds row 0, then the same holder to row 1, as a list does with a holder it recycles. */
    private static <VH extends RecyclerView.ViewHolder> View rebound(RecyclerView.Adapter<VH> adapter, RecyclerView parent) {
        VH holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return holder.itemView;
    }

    /** A tap as RecyclerTouchListener sees it: down and up on the row. */
    private static void tap(RecyclerView rv, int position) {
        View v = row(rv, position);
        // The centre of the row in the list's coordinates, where both events land.
        float x = v.getLeft() + v.getWidth() / 2f;
        float y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A press and a release at the same point 50 ms apart, sent to the list itself so that its
        // touch listener sees a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
