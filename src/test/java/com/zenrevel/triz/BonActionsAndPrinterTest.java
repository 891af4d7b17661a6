/*
 * Robolectric tests that drive the app against the stub server, from home through payments,
 * rebates, purchase details and printer settings. They check the lists against server.data, the
 * PDFs shared through the app's content provider, and the bytes the app writes to a shadow
 * Bluetooth socket. Each test builds on AppTestCase's sign-in, screen-opening and waiting helpers.
 * The private helpers at the end pair shadow devices, wait for the share chooser and read socket
 * output on a daemon thread. Several tests change server.data before a screen opens, so that the
 * screen's request sees the change.
 */
package com.zenrevel.triz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.FilteredTextRenderListener;
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RegionTextRenderFilter;
import com.zenrevel.stubserver.StubData;
import com.zenrevel.triz.Activities.AchatsActivity;
import com.zenrevel.triz.Activities.CommandesActivity;
import com.zenrevel.triz.Activities.DetailsBonActivity;
import com.zenrevel.triz.Activities.EntrepriseActivity;
import com.zenrevel.triz.Activities.InfoImprimanteActivity;
import com.zenrevel.triz.Activities.ParametresActivity;
import com.zenrevel.triz.Activities.RistourneActivity;
import com.zenrevel.triz.Activities.VersementsActivity;
import com.zenrevel.triz.Annex.MyBD;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.Printer.Printer;
import com.zenrevel.triz.Models.Bons.BonCommande;
import com.zenrevel.triz.Rapport.ExportationBon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BonActionsAndPrinterTest extends AppTestCase {

    @Test
    public void paymentsListShowsTheServerPaymentsAndTheirTotal() throws Exception {
        // home() signs in and logs in first. The list is filled by an asynchronous reply, hence
        // the wait for a non-zero count.
        VersementsActivity screen = openFrom(home(), R.id.Entreprise_versements, VersementsActivity.class);
        RecyclerView list = screen.findViewById(R.id.Div_Affich);
        await("the payments", () -> list.getAdapter().getItemCount() > 0);

        double total = 0;
        // The expected total is summed from the same server data the list shows. It is then
        // formatted through Outils.formatMoney plus the unit string, so the assertion follows the
        // app's own formatting.
        for (JSONObject v : server.data.versements) total += v.getDouble("montant");
        assertEquals(server.data.versements.size(), list.getAdapter().getItemCount());
        assertEquals(String.valueOf(server.data.versements.size()), text(screen, R.id.nbrLigne));
        assertEquals(Outils.formatMoney(total) + " " + screen.getString(R.string.Units_da), text(screen, R.id.totale));
    }

    @Test
    public void aPaymentWithoutItsIdEndsTheProgressAndShowsTheErrorPopup() {
        EntrepriseActivity home = home();
        // The id is removed after logging in but before the payments screen opens. The screen's
        // load therefore meets a payment without an id, and the test expects the error popup with
        // no progress dialog still showing.
        server.data.versements.get(0).remove("id");
        openFrom(home, R.id.Entreprise_versements, VersementsActivity.class);
        awaitDialog(R.id.divPopup_msg);
        assertTrue(noProgress());
    }

    @Test
    public void rebatesListShowsTheServerRebatesNewestFirst() {
        RistourneActivity screen = openFrom(home(), R.id.Entreprise_restourne, RistourneActivity.class);
        RecyclerView list = screen.findViewById(R.id.restourne_recycler);
        await("the rebates", () -> list.getAdapter().getItemCount() > 0);

        assertEquals(server.data.ristournes.size(), list.getAdapter().getItemCount());
        // The newest rebate is the one with the greatest date value, compared as strings. Row 0
        // must show that rebate.
        JSONObject newest = server.data.ristournes.stream().max(Comparator.comparing(r -> r.optString("date"))).get();
        View row = row(list, 0);
        assertEquals(newest.optString("numeroReduction"), text(row, R.id.divRestourne_num));
        assertEquals(newest.optString("observation"), text(row, R.id.divRestourne_observation));
    }

    @Test
    public void refreshingThePaymentsOrRebatesEmptiesTheListBeforeItIsScrolled() throws Exception {
        // Each copy gets its own id. For example, i = 0 gives "170000910" and i = 5 gives
        // "170000915".
        for (int i = 0; i < Outils.defaultOfsset; i++) // a page of rebates
            server.data.ristournes.add(new JSONObject(server.data.ristournes.get(0).toString()).put("id", "1700009" + (10 + i)));
        EntrepriseActivity home = home();
        Activity payments = openFrom(home, R.id.Entreprise_versements, VersementsActivity.class);
        // No progress dialog showing means the first load has ended. Only then is the next screen
        // opened from home.
        await("the payments", AppTestCase::noProgress);
        Activity rebates = openFrom(home, R.id.Entreprise_restourne, RistourneActivity.class);
        await("the rebates", AppTestCase::noProgress);
        server.stop(); // the reloads fail: the lists stay empty
        for (Activity screen : List.of(payments, rebates)) {
            RecyclerView list = screen.findViewById(screen == payments ? R.id.Div_Affich : R.id.restourne_recycler);
            // An exact 1080 by 300 size gives the list a real viewport, so the scroll right after
            // the refresh acts on whatever the list then holds.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 300);
            // The refresh is clicked and the list scrolled straight away. The failing reload must
            // still end with no progress dialog left, within the await window.
            screen.findViewById(R.id.transactionView_refresh).performClick();
            list.scrollBy(0, 20000);
            await("the reload's failure", AppTestCase::noProgress);
        }
    }

    @Test
    public void purchasePdfIsSharedFromTheFileTheWriterWrote() throws Exception {
        DetailsBonActivity details = openPurchase();
        // A long click on the print button leads to a share chooser carrying a PDF rather than to
        // the printer.
        details.findViewById(R.id.buttonImprim).performLongClick();

        Uri uri = awaitSharedPdf(details);
        // The URI must come from the app's own provider authority.
        assertEquals("com.zenrevel.triz.Models.Bons.BonPdfProvider", uri.getAuthority());
        byte[] pdf = read(details, uri);
        assertTrue("an empty PDF was shared", pdf.length > 100);
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        // The shared bytes must equal the file found at ExportationBon.lastPdfPath, so the
        // provider serves exactly the file the writer produced.
        assertArrayEquals(Files.readAllBytes(Paths.get(ExportationBon.lastPdfPath)), pdf);
        PdfReader reader = new PdfReader(pdf);
        String footer = PdfTextExtractor.getTextFromPage(reader, reader.getNumberOfPages());
        // The footer on the last page carries today's date as dd-MM-yyyy.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertTrue(footer, footer.contains("Imprime Le:" + today));
    }

    @Test
    public void proFormaInvoiceOnAPurchaseIsAskedAndShared() throws Exception {
        // the newest purchase: 1 071 489 DA before the company's TVA of 19 %, so 1 275 071,91 DA TTC
        server.data.ventes.get(0).put("tva", 0).getJSONArray("details").getJSONObject(1).put("quantity", 1).put("prixUnitaire", 1071009);
        DetailsBonActivity details = openPurchase();
        String id = DetailsBonActivity.bon.id;
        details.findViewById(R.id.buttonFactureProPdf).performClick();
        // The click sets the pro-forma label to "Oui" at once, before anything is shared.
        assertEquals("Oui", text(details, R.id.detailBon_facturePro));
        details.findViewById(R.id.buttonImprim).performLongClick();

        byte[] pdf = read(details, awaitSharedPdf(details));
        // The stub server must have recorded an invoice under this bon's id.
        assertTrue(server.data.factures.containsKey(id));
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        PdfReader reader = new PdfReader(pdf); // the amount in words is in the left half of the page, the totals in the right one
        // The rectangle starts at the origin and spans half the page width, so it covers the left
        // half. The text extracted from it is then normalised: each run of whitespace becomes one
        // space and "- " becomes "-", so hyphenated words split across lines still match.
        Rectangle left = new Rectangle(reader.getPageSize(1).getWidth() / 2, reader.getPageSize(1).getHeight());
        String words = PdfTextExtractor.getTextFromPage(reader, 1, new FilteredTextRenderListener(new LocationTextExtractionStrategy(),
                new RegionTextRenderFilter(left))).replaceAll("\\s+", " ").replace("- ", "-");
        assertTrue(words, words.contains("un million deux cent soixante-quinze mille soixante et onze dinars et quatre-vingt-onze centimes"));
        // The purchase's own tva was set to 0 above, so the 19 printed here does not come from the
        // purchase.
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("TVA (%) :19"));
    }

    @Test
    public void observationIsEditableOnlyOnAnOpenLocalOrder() {
        EntrepriseActivity home = home();
        CommandesActivity orders = openFrom(home, R.id.Entreprise_commandes, CommandesActivity.class);
        DetailsBonActivity details = openFrom(orders, R.id.transactionView_plus, DetailsBonActivity.class);
        // On an order just created locally, a click on the observation opens the edit dialog.
        details.findViewById(R.id.detailBon_divObservation).performClick();
        Dialog dialog = awaitDialog(R.id.observation_description);
        ((EditText) dialog.findViewById(R.id.observation_description)).setText("Sonner deux fois");
        dialog.findViewById(R.id.button_Observation).performClick();

        assertEquals("Sonner deux fois", text(details, R.id.detailBon_observation));
        // The text must also reach the order stored in MyBD, not only the label on screen.
        BonCommande saved = MyBD.getInstance().getBonCommandeDAO().getAllBons().get(0);
        assertEquals("Sonner deux fois", saved.observation);

        // a purchase is no saveable bon: its observation opens no dialog
        dialog.dismiss();
        details.finish();
        DetailsBonActivity purchase = openPurchase(home);
        purchase.findViewById(R.id.detailBon_divObservation).performClick();
        // Idling lets any dialog the click posted come up before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void printButtonSendsEscPosRasterToTheSavedPairedPrinter() throws Exception {
        // pair returns the devices in the order given, so index 0 is the printer.
        BluetoothDevice printer = pair("00:11:22:33:44:55", "P25", "66:77:88:99:AA:BB", "Phone").get(0);
        new Printer(0, printer.getAddress(), "P25", false, "Triz", "Merci").save();
        // drain starts reading this socket's sink on a daemon thread before anything is printed.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ByteArrayOutputStream written = drain(shadowOf(socket).getOutputStreamSink());

        DetailsBonActivity details = openPurchase();
        // Each await round clicks again, since clicks made before the connection print nothing.
        // More than 8 bytes ensures that the 7 compared below exist.
        await("printer bytes", () -> { // a click prints nothing until the printer is connected
            details.findViewById(R.id.buttonImprim).performClick();
            return written.toByteArray().length > 8;
        });
        byte[] head = Arrays.copyOf(written.toByteArray(), 7);
        // The first seven bytes written must equal this sequence exactly.
        assertArrayEquals(new byte[]{0x1B, 0x61, 1, 0x1D, 0x76, 0x30, 0}, head);
    }

    @Test
    public void printerConfigKeepsTheSavedLanguageListsThePairedDevicesAndSavesTheChosenOne() {
        List<BluetoothDevice> paired = pair("00:11:22:33:44:55", "P25", "66:77:88:99:AA:BB", "MTP-II");
        new Printer(0, paired.get(0).getAddress(), "P25", true, "Triz", "Merci").save();
        ParametresActivity settings = openFrom(home(), R.id.Entreprise_cltParametre, ParametresActivity.class);
        // Opening the configuration and confirming without choosing anything must keep the saved
        // isArabe of true.
        openFrom(settings, R.id.Parametre_printer, InfoImprimanteActivity.class).findViewById(R.id.valider).performClick();
        assertTrue("the saved Arabic language was lost", Printer.getPrinter().isArabe);

        InfoImprimanteActivity config = openFrom(settings, R.id.Parametre_printer, InfoImprimanteActivity.class);
        Spinner spinner = config.findViewById(R.id.sp_device);
        assertNotNull("no paired device listed", spinner.getAdapter());
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) labels.add(spinner.getAdapter().getItem(i));
        // The placeholder comes first, then the paired names in pairing order, which the
        // LinkedHashSet in pair preserves.
        assertEquals(Arrays.asList("Selectionner", paired.get(0).getName(), paired.get(1).getName()), labels);
        // Index 2 is the second paired device, because index 0 is the placeholder.
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        config.findViewById(R.id.valider).performClick();

        Printer saved = Printer.getPrinter();
        assertEquals(paired.get(1).getAddress() + " " + paired.get(1).getName(), saved.adressMac + " " + saved.nom);
        // The header is carried over from the printer saved earlier.
        assertEquals("Triz", saved.header);
    }

    @Test
    public void printerConfigListsThePairedDevicesOnceBluetoothIsTurnedOnAndStopsSearchingWhenLeft() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice paired = pair("00:11:22:33:44:55", "P25").get(0);
        // With Bluetooth off, the configuration screen must ask for it to be turned on.
        shadowOf(adapter).setEnabled(false);
        ParametresActivity settings = openFrom(home(), R.id.Entreprise_cltParametre, ParametresActivity.class);
        settings.findViewById(R.id.Parametre_printer).performClick();
        ActivityController<InfoImprimanteActivity> config = Robolectric.buildActivity(InfoImprimanteActivity.class,
                nextStarted(settings, InfoImprimanteActivity.class)).setup();
        ShadowActivity.IntentForResult ask = shadowOf(config.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        shadowOf(adapter).setEnabled(true); // the user turns Bluetooth on
        // RESULT_OK is delivered only after the adapter is enabled. The screen then lists the
        // paired devices and starts a discovery.
        shadowOf(config.get()).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Spinner spinner = config.get().findViewById(R.id.sp_device);
        assertNotNull("no paired device listed", spinner.getAdapter());
        assertEquals(paired.getName(), spinner.getAdapter().getItem(1));
        assertTrue(adapter.isDiscovering());

        // Leaving the screen must cancel the discovery and unregister its ACTION_FOUND receiver.
        config.pause().stop().destroy();
        assertFalse("still searching after the screen", adapter.isDiscovering());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_FOUND)));
    }

    @Test
    public void purchaseLinesAreListedOnTheUiThreadAndAnUnreachablePrinterIsLeftWithTheScreen() throws Exception {
        BluetoothDevice printer = pair("00:11:22:33:44:55", "P25").get(0);
        new Printer(0, printer.getAddress(), "P25", false, "Triz", "Merci").save();
        printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // the printer is off: each connection fails
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.startDiscovery(); // each connection attempt cancels it
        AchatsActivity achats = openFrom(home(), R.id.Entreprise_achats, AchatsActivity.class);
        await("the purchases", () -> ((RecyclerView) achats.findViewById(R.id.Div_Affich)).getAdapter().getItemCount() > 0);
        row(achats.findViewById(R.id.Div_Affich), 0).findViewById(R.id.body).performClick();
        ActivityController<DetailsBonActivity> details;
        // The reply cannot reach the bon while setup is running, so the list's adapter exists
        // before any lines arrive.
        synchronized (server.data) { // the server answers once the screen is shown
            details = Robolectric.buildActivity(DetailsBonActivity.class, nextStarted(achats, DetailsBonActivity.class)).setup();
        }
        RecyclerView lines = details.get().findViewById(R.id.Div_Affich);
        for (long end = System.currentTimeMillis() + 5000; DetailsBonActivity.bon.details.isEmpty() && System.currentTimeMillis() < end; )
            Thread.sleep(10); // until the reply reaches the bon, on the request's thread
        // The bon already holds lines from the request thread, yet the adapter still counts 0. The
        // lines reach the list only through the main looper, which has not been idled yet.
        assertEquals("the lines changed off the UI thread", 0, lines.getAdapter().getItemCount());
        // The idling inside await lets the lines reach the list. Discovery being cancelled shows
        // that a connection attempt has run.
        await("the bon lines and a failed connection", () -> lines.getAdapter().getItemCount() > 0 && !adapter.isDiscovering());
        // The pause gives the failing connection's thread time to post its retry before the looper
        // is idled.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle(); // the failure schedules a retry

        // The screen is paused and stopped but not destroyed. Discovery is then restarted, so a
        // later connection attempt would show up by cancelling it.
        details.pause().stop();
        adapter.startDiscovery();
        // Three steps of one simulated second each, with real sleeps between them, give any retry
        // that was still scheduled time to run.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        // Discovery still running means no connection was attempted after the screen stopped.
        assertTrue("the printer was retried after the screen stopped", adapter.isDiscovering());
    }

    private DetailsBonActivity openPurchase() {
        return openPurchase(home());
    }

    /** Opens purchases from home and clicks the first (newest) row. */
    private DetailsBonActivity openPurchase(EntrepriseActivity home) {
        AchatsActivity achats = openFrom(home, R.id.Entreprise_achats, AchatsActivity.class);
        RecyclerView list = achats.findViewById(R.id.Div_Affich);
        await("the purchases", () -> list.getAdapter().getItemCount() > 0);
        row(list, 0).findViewById(R.id.body).performClick();
        DetailsBonActivity details = open(DetailsBonActivity.class, nextStarted(achats, DetailsBonActivity.class));
        // The bon that opened must be one of the server's ventes.
        assertNotNull(StubData.find(server.data.ventes, DetailsBonActivity.bon.id));
        RecyclerView lines = details.findViewById(R.id.Div_Affich);
        await("the bon lines", () -> lines.getAdapter().getItemCount() > 0);
        return details;
    }

    /** Turns Bluetooth on with the given (address, name) devices paired. */
    private static List<BluetoothDevice> pair(String... addressesAndNames) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        List<BluetoothDevice> devices = new ArrayList<>();
        // The arguments come in (address, name) pairs. An odd count throws at i + 1.
        for (int i = 0; i < addressesAndNames.length; i += 2) {
            BluetoothDevice d = adapter.getRemoteDevice(addressesAndNames[i]);
            shadowOf(d).setName(addressesAndNames[i + 1]);
            devices.add(d);
        }
        // A LinkedHashSet keeps the bonded devices in the order given, and the spinner test relies
        // on that order.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(devices));
        return devices;
    }

    /** Advances the clock past the share delay until the chooser starts; returns its EXTRA_STREAM. */
    private static Uri awaitSharedPdf(Activity a) {
        // A one-element array lets the lambda store the chooser it finds.
        Intent[] chooser = new Intent[1];
        await("the shared PDF", () -> {
            // Each round advances the clock by one second, until the share delay has passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Started intents are consumed until the chooser is found. Any other intents are
            // discarded along the way.
            for (Intent i; chooser[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (Intent.ACTION_CHOOSER.equals(i.getAction())) chooser[0] = i;
            return chooser[0] != null;
        });
        // The SEND intent sits inside the chooser's EXTRA_INTENT. Its type and stream are what the
        // app shares.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Through the app's provider; not closed, as closing a descriptor fails on this host. */
    private static byte[] read(Activity a, Uri uri) throws Exception {
        // The bytes are read through the content resolver, so they pass through the app's
        // provider.
        return a.getContentResolver().openInputStream(uri).readAllBytes();
    }

    /** Reads what is written to the socket on a thread of its own (the pipe blocks a writer when full). */
    private static ByteArrayOutputStream drain(InputStream sink) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread t = new Thread(() -> {
            try {
                // Bytes are copied one at a time until end of stream or an exception.
                // ByteArrayOutputStream's methods are synchronized, so the test thread can call
                // toByteArray while this thread writes.
                for (int b; (b = sink.read()) >= 0; ) out.write(b);
            } catch (Exception e) { // socket closed
            }
        });
        // As a daemon, a read still blocked at the end of the test does not keep the JVM running.
        t.setDaemon(true);
        t.start();
        return out;
    }
}
