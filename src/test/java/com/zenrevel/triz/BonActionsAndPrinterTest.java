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

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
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
import org.robolectric.RobolectricTestRunner;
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
        VersementsActivity screen = openFrom(home(), R.id.Entreprise_versements, VersementsActivity.class);
        RecyclerView list = screen.findViewById(R.id.Div_Affich);
        await("the payments", () -> list.getAdapter().getItemCount() > 0);

        double total = 0;
        for (JSONObject v : server.data.versements) total += v.getDouble("montant");
        assertEquals(server.data.versements.size(), list.getAdapter().getItemCount());
        assertEquals(String.valueOf(server.data.versements.size()), text(screen, R.id.nbrLigne));
        assertEquals(Outils.formatMoney(total) + " " + screen.getString(R.string.Units_da), text(screen, R.id.totale));
    }

    @Test
    public void rebatesListShowsTheServerRebatesNewestFirst() {
        RistourneActivity screen = openFrom(home(), R.id.Entreprise_restourne, RistourneActivity.class);
        RecyclerView list = screen.findViewById(R.id.restourne_recycler);
        await("the rebates", () -> list.getAdapter().getItemCount() > 0);

        assertEquals(server.data.ristournes.size(), list.getAdapter().getItemCount());
        JSONObject newest = server.data.ristournes.stream().max(Comparator.comparing(r -> r.optString("date"))).get();
        View row = row(list, 0);
        assertEquals(newest.optString("numeroReduction"), text(row, R.id.divRestourne_num));
        assertEquals(newest.optString("observation"), text(row, R.id.divRestourne_observation));
    }

    @Test
    public void purchasePdfIsSharedFromTheFileTheWriterWrote() throws Exception {
        DetailsBonActivity details = openPurchase();
        details.findViewById(R.id.buttonImprim).performLongClick();

        Uri uri = awaitSharedPdf(details);
        assertEquals("com.zenrevel.triz.Models.Bons.BonPdfProvider", uri.getAuthority());
        byte[] pdf = read(details, uri);
        assertTrue("an empty PDF was shared", pdf.length > 100);
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        assertArrayEquals(Files.readAllBytes(Paths.get(ExportationBon.lastPdfPath)), pdf);
        PdfReader reader = new PdfReader(pdf);
        String footer = PdfTextExtractor.getTextFromPage(reader, reader.getNumberOfPages());
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertTrue(footer, footer.contains("Imprime Le:" + today));
    }

    @Test
    public void proFormaInvoiceOnAPurchaseIsAskedAndShared() throws Exception {
        DetailsBonActivity details = openPurchase();
        String id = DetailsBonActivity.bon.id;
        details.findViewById(R.id.buttonFactureProPdf).performClick();
        assertEquals("Oui", text(details, R.id.detailBon_facturePro));
        details.findViewById(R.id.buttonImprim).performLongClick();

        byte[] pdf = read(details, awaitSharedPdf(details));
        assertTrue(server.data.factures.containsKey(id));
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
    }

    @Test
    public void observationIsEditableOnlyOnAnOpenLocalOrder() {
        EntrepriseActivity home = home();
        CommandesActivity orders = openFrom(home, R.id.Entreprise_commandes, CommandesActivity.class);
        DetailsBonActivity details = openFrom(orders, R.id.transactionView_plus, DetailsBonActivity.class);
        details.findViewById(R.id.detailBon_divObservation).performClick();
        Dialog dialog = awaitDialog(R.id.observation_description);
        ((EditText) dialog.findViewById(R.id.observation_description)).setText("Sonner deux fois");
        dialog.findViewById(R.id.button_Observation).performClick();

        assertEquals("Sonner deux fois", text(details, R.id.detailBon_observation));
        BonCommande saved = MyBD.getInstance().getBonCommandeDAO().getAllBons().get(0);
        assertEquals("Sonner deux fois", saved.observation);

        // a purchase is no saveable bon: its observation opens no dialog
        dialog.dismiss();
        details.finish();
        DetailsBonActivity purchase = openPurchase(home);
        purchase.findViewById(R.id.detailBon_divObservation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void printButtonSendsEscPosRasterToTheSavedPairedPrinter() throws Exception {
        BluetoothDevice printer = pair("00:11:22:33:44:55", "P25", "66:77:88:99:AA:BB", "Phone").get(0);
        new Printer(0, printer.getAddress(), "P25", false, "Triz", "Merci").save();
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ByteArrayOutputStream written = drain(shadowOf(socket).getOutputStreamSink());

        DetailsBonActivity details = openPurchase();
        await("printer bytes", () -> { // a click prints nothing until the printer is connected
            details.findViewById(R.id.buttonImprim).performClick();
            return written.toByteArray().length > 8;
        });
        byte[] head = Arrays.copyOf(written.toByteArray(), 7);
        assertArrayEquals(new byte[]{0x1B, 0x61, 1, 0x1D, 0x76, 0x30, 0}, head);
    }

    @Test
    public void printerConfigKeepsTheSavedLanguageListsThePairedDevicesAndSavesTheChosenOne() {
        List<BluetoothDevice> paired = pair("00:11:22:33:44:55", "P25", "66:77:88:99:AA:BB", "MTP-II");
        new Printer(0, paired.get(0).getAddress(), "P25", true, "Triz", "Merci").save();
        ParametresActivity settings = openFrom(home(), R.id.Entreprise_cltParametre, ParametresActivity.class);
        openFrom(settings, R.id.Parametre_printer, InfoImprimanteActivity.class).findViewById(R.id.valider).performClick();
        assertTrue("the saved Arabic language was lost", Printer.getPrinter().isArabe);

        InfoImprimanteActivity config = openFrom(settings, R.id.Parametre_printer, InfoImprimanteActivity.class);
        Spinner spinner = config.findViewById(R.id.sp_device);
        assertNotNull("no paired device listed", spinner.getAdapter());
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) labels.add(spinner.getAdapter().getItem(i));
        assertEquals(Arrays.asList("Selectionner", paired.get(0).getName(), paired.get(1).getName()), labels);
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        config.findViewById(R.id.valider).performClick();

        Printer saved = Printer.getPrinter();
        assertEquals(paired.get(1).getAddress() + " " + paired.get(1).getName(), saved.adressMac + " " + saved.nom);
        assertEquals("Triz", saved.header);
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
        for (int i = 0; i < addressesAndNames.length; i += 2) {
            BluetoothDevice d = adapter.getRemoteDevice(addressesAndNames[i]);
            shadowOf(d).setName(addressesAndNames[i + 1]);
            devices.add(d);
        }
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(devices));
        return devices;
    }

    /** Advances the clock past the share delay until the chooser starts; returns its EXTRA_STREAM. */
    private static Uri awaitSharedPdf(Activity a) {
        Intent[] chooser = new Intent[1];
        await("the shared PDF", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent i; chooser[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (Intent.ACTION_CHOOSER.equals(i.getAction())) chooser[0] = i;
            return chooser[0] != null;
        });
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Through the app's provider; not closed, as closing a descriptor fails on this host. */
    private static byte[] read(Activity a, Uri uri) throws Exception {
        return a.getContentResolver().openInputStream(uri).readAllBytes();
    }

    /** Reads what is written to the socket on a thread of its own (the pipe blocks a writer when full). */
    private static ByteArrayOutputStream drain(InputStream sink) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread t = new Thread(() -> {
            try {
                for (int b; (b = sink.read()) >= 0; ) out.write(b);
            } catch (Exception e) { // socket closed
            }
        });
        t.setDaemon(true);
        t.start();
        return out;
    }
}
