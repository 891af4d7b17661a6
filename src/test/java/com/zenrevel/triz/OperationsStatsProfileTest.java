/*
 * Robolectric tests of the operations list, statistics, client profile, GPS position and photo
 * upload against a stub server. Expected values are computed locally from the stub's lists by
 * helpers that filter by date strings and amounts, then awaited on screen because results load
 * asynchronously. Dates are set through the real DatePickerDialog, and the shown operations are
 * read from TransactionsAdapter's bons list. Failures are produced by stopping the stub server and
 * must end in the popup message, with no progress left showing.
 */
package com.zenrevel.triz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zenrevel.stubserver.StubData;
import com.zenrevel.stubserver.StubServer;
import com.zenrevel.triz.Activities.AllOperationsActivity;
import com.zenrevel.triz.Activities.ClientProfile;
import com.zenrevel.triz.Activities.EntrepriseActivity;
import com.zenrevel.triz.Activities.PostionGpsActivity;
import com.zenrevel.triz.Activities.StatistiqueActivity;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Adapters.TransactionsAdapter;
import com.zenrevel.triz.Models.Bons.Transaction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs under Robolectric; server, home, openFrom, text, await and awaitDialog are inherited from
 * AppTestCase.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationsStatsProfileTest extends AppTestCase {

    @Test
    public void allOperationsListTheServersOperationsWithTotalsBalanceAndNextPage() throws Exception {
        // Without a search, only the first StubServer.PAGE operations, newest first, are listed.
        AllOperationsActivity ops = openFrom(home(), R.id.Entreprise_transactions, AllOperationsActivity.class);
        List<JSONObject> all = operations("", "");
        awaitText(ops, R.id.allOperation_solde, Outils.currencyFormat(server.data.solde(null, null)));
        assertOperations(ops, all.subList(0, StubServer.PAGE));

        // the "plus" row after a full page loads the next one and adds it to the list and totals
        TransactionsAdapter adapter = adapter(ops);
        // The row after a full page, position PAGE, is created and bound from the adapter
        // directly, with the list as parent, so its addPlus button can be clicked.
        RecyclerView.ViewHolder plus = adapter.createViewHolder(ops.findViewById(R.id.Div_Affich), adapter.getItemViewType(StubServer.PAGE));
        adapter.bindViewHolder(plus, StubServer.PAGE);
        plus.itemView.findViewById(R.id.addPlus).performClick();
        // The next page is appended, so the list and both totals now cover two pages.
        assertOperations(ops, all.subList(0, 2 * StubServer.PAGE));

        // after a searched range, "plus" loads that range's next page
        String from = StubData.day(-80), to = StubData.day(-1);
        List<JSONObject> range = operations(from, to);
        pickDate(ops, R.id.trans_dateDebut, from);
        pickDate(ops, R.id.trans_dateFin, to);
        ops.findViewById(R.id.rech).performClick();
        assertOperations(ops, range.subList(0, StubServer.PAGE));
        // Rebinding the same holder makes its button follow the searched range instead of the full
        // list.
        adapter.bindViewHolder(plus, StubServer.PAGE);
        plus.itemView.findViewById(R.id.addPlus).performClick();
        // The range may hold less than two pages, so the expected list is cut at its size.
        assertOperations(ops, range.subList(0, Math.min(2 * StubServer.PAGE, range.size())));
    }

    @Test
    public void filtersAndDatesNarrowTheOperationsAndRefreshClearsThem() throws Exception {
        AllOperationsActivity ops = openFrom(home(), R.id.Entreprise_transactions, AllOperationsActivity.class);
        awaitText(ops, R.id.allOperation_solde, Outils.currencyFormat(server.data.solde(null, null)));

        // only a start date: that one day, every type
        String yesterday = StubData.day(-1);
        // With a start date and no end, the search covers that single day.
        pickDate(ops, R.id.trans_dateDebut, yesterday);
        ops.findViewById(R.id.rech).performClick();
        assertOperations(ops, operations(yesterday, yesterday));

        // a range and two types
        String from = StubData.day(-20), to = StubData.day(-3);
        pickDate(ops, R.id.trans_dateDebut, from);
        pickDate(ops, R.id.trans_dateFin, to);
        // Each filter button adds its kind; with no button pressed every kind is listed.
        ops.findViewById(R.id.achatFilterButt).performClick();
        ops.findViewById(R.id.versementFilterButt).performClick();
        ops.findViewById(R.id.rech).performClick();
        assertOperations(ops, operations(from, to, "achat", "versement"));

        // Refresh drops the dates and filters and lists the first page of everything again.
        ops.findViewById(R.id.allOperation_refresh).performClick();
        assertOperations(ops, operations("", "").subList(0, StubServer.PAGE));
    }

    @Test
    public void statisticsShowTheRangesTotalsAndChartThePerDayAmounts() throws Exception {
        StatistiqueActivity stats = openFrom(home(), R.id.Entreprise_stats, StatistiqueActivity.class);
        String from = StubData.day(-12), to = StubData.day(-1);
        // Before any date is picked, the totals cover the last 60 days up to today.
        awaitTotals(stats, StubData.day(-60), StubData.day(0)); // the last 60 days until a date is picked
        pickDate(stats, R.id.stats_dateDebut, from); // up to today until an end is picked
        awaitTotals(stats, from, StubData.day(0));
        pickDate(stats, R.id.stats_dateFin, to);
        awaitTotals(stats, from, to);

        ((CheckBox) stats.findViewById(R.id.statAchat)).setChecked(true);
        ((CheckBox) stats.findViewById(R.id.statVersement)).setChecked(true);
        // The chart draws one line per checked kind, in the order of the boxes: sales first, then
        // payments.
        stats.findViewById(R.id.stats_floatButt).performClick();
        LineChart chart = stats.findViewById(R.id.stat_barChart);
        await("the chart's lines", () -> chart.getData() != null && chart.getData().getDataSets().size() == 2
                && chart.getData().getDataSets().get(0).getEntryCount() > 0);
        // Per-day amounts are compared as floats with a tolerance of 0.01.
        assertArrayEquals(perDay(server.data.ventes, from, to), entries(chart.getData().getDataSets().get(0)), 0.01f);
        assertArrayEquals(perDay(server.data.versements, from, to), entries(chart.getData().getDataSets().get(1)), 0.01f);

        // With the server stopped, asking the details must end in the popup message.
        server.stop(); // details that fail end with the popup
        stats.findViewById(R.id.stats_floatButt).performClick();
        awaitDialog(R.id.divPopup_msg);
    }

    @Test
    public void profileShowsTheClientAndAMapClickSendsTheChosenPosition() throws Exception {
        // A plain click on the client image on home opens the profile.
        ClientProfile profile = openFrom(home(), R.id.userimage, ClientProfile.class);
        JSONObject client = server.data.client;
        awaitText(profile, R.id.ClientProfile_nom, client.getString("client"));
        assertEquals(client.getString("Adresse"), text(profile, R.id.ClientProfile_adresse));
        assertEquals(Outils.currencyFormat(server.data.solde(null, null)), text(profile, R.id.ClientProfile_credit));

        PostionGpsActivity gps = openFrom(profile, R.id.ClientProfile_gpspos, PostionGpsActivity.class);
        GoogleMap map = map(gps);
        LatLng stored = new LatLng(client.getDouble("latitude"), client.getDouble("longitude"));
        // The stored latitude and longitude must be marked before anything is chosen.
        await("the stored position on the map", () -> markerAt(map, stored));

        LatLng chosen = new LatLng(36.4912, 2.8455);
        // A map click replaces the markers with a single one at the chosen point.
        map.getOnMapClickListener().onMapClick(chosen);
        await("the chosen position's marker", () -> map.getMarkers().size() == 1
                && "La Position Séléctionné".equals(map.getMarkers().get(0).getTitle()));
        // Validating sends the chosen position, then the map screen finishes.
        gps.findViewById(R.id.transactionView_valider).performClick();
        await("the position on the server", () -> server.data.positions.size() == 1);
        assertEquals(chosen.latitude, server.data.positions.get(0).getDouble("latitude"), 1e-9);
        assertEquals(chosen.longitude, server.data.positions.get(0).getDouble("longitude"), 1e-9);
        await("the map closes", gps::isFinishing);
    }

    @Test
    public void withoutAStoredPositionTheMapUsesTheDevicesLocation() throws Exception {
        // Empty latitude and longitude count as no stored position.
        server.data.client.put("latitude", "").put("longitude", "");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.4721);
        here.setLongitude(2.8377);
        // The device's last known GPS location is what the map falls back to.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ClientProfile profile = openFrom(home(), R.id.userimage, ClientProfile.class);
        awaitText(profile, R.id.ClientProfile_nom, server.data.client.getString("client"));
        PostionGpsActivity gps = openFrom(profile, R.id.ClientProfile_gpspos, PostionGpsActivity.class);
        LatLng device = new LatLng(here.getLatitude(), here.getLongitude());
        await("the device's position on the map", () -> markerAt(map(gps), device));

        gps.findViewById(R.id.transactionView_valider).performClick();
        await("the position on the server", () -> server.data.positions.size() == 1);
        // The stub stores the coordinates as text, so 36.4721 must arrive as "36.4721".
        assertEquals(String.valueOf(device.latitude), server.data.client.getString("latitude"));
        assertEquals(String.valueOf(device.longitude), server.data.client.getString("longitude"));
    }

    @Test
    public void aPositionTheServerDoesNotGetEndsTheProgressWithThePopup() throws Exception {
        ClientProfile profile = openFrom(home(), R.id.userimage, ClientProfile.class);
        awaitText(profile, R.id.ClientProfile_nom, server.data.client.getString("client"));
        PostionGpsActivity gps = openFrom(profile, R.id.ClientProfile_gpspos, PostionGpsActivity.class);
        // Stopping the server makes the send fail after the progress has started.
        server.stop();
        gps.findViewById(R.id.transactionView_valider).performClick();
        awaitDialog(R.id.divPopup_msg);
        // The failure must close the progress, not leave it over the popup.
        assertTrue(noProgress());
    }

    @Test
    public void aPhotoTakenFromHomeIsUploadedAsTheClientsImage() throws Exception {
        // A camera app must answer the capture intent for the long press to start it.
        installCamera();

        EntrepriseActivity home = home();
        String before = server.data.client.getString("image");
        View image = home.findViewById(R.id.userimage);
        // Both events share the down time; advancing the clock a full second between them makes
        // the press a long press.
        long down = SystemClock.uptimeMillis(); // a press held past the long-press time takes a photo, and opens no profile
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The capture intent is started for a result, not as a plain start.
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertNull(nextStarted(home, ClientProfile.class));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        byte[] photo = "a photo of the shop".getBytes(); // the camera writes the file the app made for it
        // The app creates the photo file in .trizClient/.client before starting the camera; the
        // test writes the shot into the first file listed there.
        Files.write(new File(home.getExternalFilesDir(".trizClient"), ".client").listFiles()[0].toPath(), photo);
        // Handing RESULT_OK back makes the screen upload that file as the client's image.
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());

        await("the uploaded photo", () -> !before.equals(server.data.client.optString("image")));
        // The server keeps the upload under /images/.client/ plus the new image name, byte for
        // byte.
        assertArrayEquals(photo, server.data.images.get("/images/.client/" + server.data.client.getString("image")));
    }

    /** The operations the server holds of the kinds (all if none) dated in [from, to] ("" = open), newest first. */
    private List<JSONObject> operations(String from, String to, String... kinds) throws Exception {
        // Each kind name is mapped to the stub list it draws from; returns count only when their
        // "valide" flag is true.
        Map<String, List<JSONObject>> lists = Map.of("achat", server.data.ventes, "retour", server.data.retours,
                "versement", server.data.versements, "ristourne", server.data.ristournes, "remboursement", server.data.remboursements);
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : lists.entrySet())
            for (JSONObject b : e.getValue())
                if ((kinds.length == 0 || List.of(kinds).contains(e.getKey())) && (from.isEmpty() || b.getString("date").compareTo(from) >= 0)
                        && (to.isEmpty() || b.getString("date").compareTo(to) <= 0) && (e.getValue() != server.data.retours || b.getBoolean("valide")))
                    out.add(b);
        // Sorted on date then time, descending, so a later time on the same day comes first.
        out.sort(Comparator.comparing((JSONObject b) -> b.optString("date") + " " + b.optString("time")).reversed());
        return out;
    }

    /** Waits for the listed operations and checks them and the credited (sales, refunds) / debited totals. */
    private void assertOperations(AllOperationsActivity ops, List<JSONObject> expected) throws Exception {
        // Sales and refunds count as credit; every other kind counts as debit.
        double credit = 0, debit = 0;
        List<String> ids = new ArrayList<>();
        for (JSONObject b : expected) {
            ids.add(b.getString("id"));
            if (server.data.ventes.contains(b) || server.data.remboursements.contains(b)) credit += StubData.totale(b);
            else debit += StubData.totale(b);
        }
        // The total views start with a space before the formatted amount.
        awaitText(ops, R.id.allOperation_soldeCrédité, " " + Outils.currencyFormat(credit));
        awaitText(ops, R.id.allOperation_soldeDébité, " " + Outils.currencyFormat(debit));
        List<String> shown = new ArrayList<>();
        // Compares ids in order, so both the content and the order of the list are checked.
        for (Transaction t : adapter(ops).bons) shown.add(t.id);
        assertEquals(ids, shown);
    }

    private static TransactionsAdapter adapter(Activity a) {
        // The operations list's adapter, whose bons field holds the rows that are shown.
        return (TransactionsAdapter) ((RecyclerView) a.findViewById(R.id.Div_Affich)).getAdapter();
    }

    /** Opens the view's date picker and sets the date as the user would. */
    private static void pickDate(Activity a, int viewId, String date) {
        a.findViewById(viewId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.parse(date);
        // The picker's month is zero-based, so March (3) is set as 2.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // The positive button applies the date, and idling the looper runs its listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for each operation type's total over [from, to] on the statistics screen. */
    private void awaitTotals(StatistiqueActivity stats, String from, String to) throws Exception {
        // Each total view is matched with the list at the same index: sales, orders, returns,
        // payments, discounts.
        int[] views = {R.id.statsDivAchat_montant, R.id.statsDivComm_montant, R.id.statsDivRetour_montant, R.id.statsDivVrsmt_montant, R.id.statsDivRistourne_montant};
        List<List<JSONObject>> kinds = List.of(server.data.ventes, server.data.commandes, server.data.retours, server.data.versements, server.data.ristournes);
        for (int i = 0; i < views.length; i++) awaitText(stats, views[i], money(total(kinds.get(i), from, to)));
    }

    private static double total(List<JSONObject> bons, String from, String to) throws Exception {
        double t = 0;
        // Both ends are inclusive; ISO date strings compare in date order.
        for (JSONObject x : bons) if (x.getString("date").compareTo(from) >= 0 && x.getString("date").compareTo(to) <= 0) t += StubData.totale(x);
        return t;
    }

    /** One amount per day of [from, to], 0 on days without operations. */
    private static float[] perDay(List<JSONObject> bons, String from, String to) throws Exception {
        Map<String, Double> days = new TreeMap<>();
        // One zero entry for each day from from to to inclusive; a TreeMap keeps the ISO keys in
        // date order, matching the chart's order.
        for (LocalDate d = LocalDate.parse(from); !d.isAfter(LocalDate.parse(to)); d = d.plusDays(1)) days.put(d.toString(), 0.0);
        // Operations dated outside the range are skipped; several on one day are added together.
        for (JSONObject b : bons) if (days.containsKey(b.getString("date"))) days.merge(b.getString("date"), StubData.totale(b), Double::sum);
        float[] out = new float[days.size()];
        int i = 0;
        for (double v : days.values()) out[i++] = (float) v;
        return out;
    }

    private static float[] entries(ILineDataSet set) {
        float[] out = new float[set.getEntryCount()];
        // Reads the y values in entry order, one per day, for comparison with perDay.
        for (int i = 0; i < out.length; i++) out[i] = set.getEntryForIndex(i).getY();
        return out;
    }

    private static String money(double v) {
        // Rounds to cents before formatting: 12.3456 becomes 1234.56, rounds to 1235 and gives
        // 12.35.
        return Outils.currencyFormat(Math.round(v * 100) / 100.0);
    }

    private static GoogleMap map(PostionGpsActivity gps) {
        // The map is taken from the fragment declared with id map in the GPS screen's layout.
        return ((SupportMapFragment) gps.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static boolean markerAt(GoogleMap map, LatLng p) {
        // LatLng equality is exact, so the marker must sit at the very coordinates given.
        return map.getMarkers().stream().anyMatch(m -> p.equals(m.getPosition()));
    }

    /** Waits for the text; on time-out, shows what the view holds. */
    private static void awaitText(Activity a, int id, String expected) {
        // On time-out, assertEquals replaces the bare wait failure with one that shows the view's
        // actual text.
        try {
            await(expected, () -> expected.equals(text(a, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(a, id));
        }
    }
}
