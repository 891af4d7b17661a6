/*
 * Robolectric tests for the deliveries, returns and inventories screens, run against the stub
 * server's data. They open each module from home and keep ActivityControllers so they can replay
 * Android's pause, stop, restart and destroy order when moving between a list, a bon's details,
 * its cart and the photo album. settle advances the simulated main-looper clock, because local
 * lists are read after a delay. newLocalBon builds a local bon through the details and cart
 * screens. The sync tests then send those bons and look them up on the server, down to each
 * return's uploaded photo.
 */
package com.zenrevel.triz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.zenrevel.stubserver.StubData;
import com.zenrevel.triz.Activities.AlbumActivity;
import com.zenrevel.triz.Activities.DetailsBonActivity;
import com.zenrevel.triz.Activities.EntrepriseActivity;
import com.zenrevel.triz.Activities.InventaireActivity;
import com.zenrevel.triz.Activities.LivraisonActivity;
import com.zenrevel.triz.Activities.LivraisonMapActivity;
import com.zenrevel.triz.Activities.PanierActivity;
import com.zenrevel.triz.Activities.RetoursActivity;
import com.zenrevel.triz.Annex.Outils;

import org.json.JSONObject;
import androidx.appcompat.app.AlertDialog;
import com.zenrevel.triz.Models.Bons.BonRetour;
import com.zenrevel.triz.Models.Bons.BonInventaire;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeliveriesReturnsInventoriesTest extends AppTestCase {

    /** Like await, but lets the simulated clock run too (local lists are read after a delay). */
    private static void settle(String what, BooleanSupplier condition) {
        await(what, () -> {
            // Each check first advances the main looper by 200 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** Opens the screen the activity started and stops the activity, as Android does (for the way back). */
    private static <T extends Activity> ActivityController<T> start(ActivityController<?> from, Class<T> screen) {
        Intent i = nextStarted(from.get(), screen);
        assertNotNull(screen.getSimpleName() + " was not started", i);
        // The current screen pauses before the next one is set up and stops only after it,
        // matching Android's order.
        from.pause();
        ActivityController<T> c = Robolectric.buildActivity(screen, i).setup();
        from.stop();
        return c;
    }

    /** The top screen finishes and the one under it comes back, in Android's order. */
    private static void back(ActivityController<?> top, ActivityController<?> under) {
        // The screen underneath resumes before the top one stops and is destroyed.
        top.pause();
        under.restart().resume();
        top.stop().destroy();
    }

    /** Clicks the item of the shown popup menu (the newest window's list) that has this title. */
    private static void clickPopupItem(String title) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // WindowManagerGlobal's private mViews list holds every window root, and its last entry is
        // the newest window, the popup.
        List<?> roots = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
        ListView menu = listIn((View) roots.get(roots.size() - 1));
        // Every item whose title matches is clicked. When no item matches, nothing is clicked and
        // no error is raised.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (menu.getAdapter().getItem(i).toString().equals(title)) menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
    }

    private static ListView listIn(View v) {
        // The search is depth-first and returns the first ListView found. A ListView is returned
        // as it is, without descending into it, and a view that is neither a group nor a list
        // yields null.
        for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++)
            if (listIn(((ViewGroup) v).getChildAt(i)) != null) return listIn(((ViewGroup) v).getChildAt(i));
        return v instanceof ListView ? (ListView) v : null;
    }

    /** Opens the module from home, keeping its controller. */
    private <T extends Activity> ActivityController<T> module(int viewId, Class<T> screen) {
        Activity home = home();
        home.findViewById(viewId).performClick();
        // The module's screen is built from the intent that home started after the click.
        return Robolectric.buildActivity(screen, nextStarted(home, screen)).setup();
    }

    /**
     * Date and time are joined without a separator, compared as text and reversed, so the newest
     * comes first.
     */
    private static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject b) -> b.optString("date") + b.optString("time")).reversed();

    private static View row(Activity a, int position) { return row(list(a), position); }

    private static RecyclerView list(Activity a) {
        RecyclerView r = a.findViewById(R.id.Div_Affich);
        // measure(0, 0) passes UNSPECIFIED specs, so each row takes its natural height before the
        // 10000-pixel layout.
        r.measure(0, 0); // lay every row out
        r.layout(0, 0, 1080, 10000);
        return r;
    }

    @Test
    public void deliveriesListTheServerBonsOpenTheirLinesAndMapTodaysTrucks() throws Exception {
        LivraisonActivity livraisons = openFrom(home(), R.id.Entreprise_livraisons, LivraisonActivity.class);
        int expected = server.data.livraisons.size();
        // The adapter has to hold every stub delivery at once, with no more card.
        await("the deliveries", () -> list(livraisons).getAdapter().getItemCount() == expected);
        assertEquals(String.valueOf(expected), text(livraisons, R.id.nbrLigne));

        // the newest delivery comes first; its card opens its lines
        JSONObject newest = server.data.livraisons.stream().sorted(NEWEST).findFirst().get();
        row(livraisons, 0).findViewById(R.id.body).performClick();
        DetailsBonActivity details = open(DetailsBonActivity.class, nextStarted(livraisons, DetailsBonActivity.class));
        assertEquals(newest.getString("id"), text(details, R.id.detailBon_numBon));
        // The details list must hold one row per entry of the delivery's details array.
        await("the delivery's lines", () -> list(details).getAdapter().getItemCount() == newest.optJSONArray("details").length());

        // the map: a marker at each of today's trucks
        LivraisonMapActivity map = openFrom(livraisons, R.id.mapLivraison_Butt, LivraisonMapActivity.class);
        GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapLivraison)).getMap();
        // The expected markers are "lat,lng" of each delivery dated today, in stub order, and the
        // markers must match that order.
        List<String> trucks = server.data.livraisons.stream().filter(l -> l.optString("date").equals(LocalDate.now().toString()))
                .map(l -> l.optDouble("lat") + "," + l.optDouble("lng")).toList();
        await("a marker at each of " + trucks, () -> google.getMarkers().stream()
                .map(m -> m.getPosition().latitude + "," + m.getPosition().longitude).toList().equals(trucks));
    }

    @Test
    public void todaysDeliveriesShowNoMapToAUserWithoutTheSellerPositionPrivilege() {
        // Removing this privilege id before home loads hides the map button on the deliveries
        // screen.
        server.data.privileges.removeIf(p -> p.optString("id").equals("AfficherPosititionVendeur"));
        LivraisonActivity livraisons = openFrom(home(), R.id.Entreprise_livraisons, LivraisonActivity.class);
        await("the deliveries", () -> list(livraisons).getAdapter().getItemCount() == server.data.livraisons.size());
        assertEquals(View.GONE, livraisons.findViewById(R.id.mapLivraison_Butt).getVisibility());
    }

    @Test
    public void moreOnTheDeliveriesLoadsTheNextPage() throws Exception {
        JSONObject old = server.data.livraisons.get(0);
        for (int i = 0; i < Outils.defaultOfsset; i++) // older deliveries, past the first page
            server.data.livraisons.add(new JSONObject(old.toString()).put("id", "1409" + (100 + i)).put("date", StubData.day(-30)));
        int all = server.data.livraisons.size();
        LivraisonActivity livraisons = openFrom(home(), R.id.Entreprise_livraisons, LivraisonActivity.class);
        // The first page shows Outils.defaultOfsset deliveries plus a single more card, so the
        // adapter holds one item more than the page size.
        await("a page and the more card", () -> list(livraisons).getAdapter().getItemCount() == Outils.defaultOfsset + 1);
        // The more card is the last item, at position Outils.defaultOfsset.
        row(livraisons, Outils.defaultOfsset).findViewById(R.id.addPlus).performClick();
        // After the next page loads, the adapter count equals every delivery, so no more card
        // remains.
        await("every delivery", () -> text(livraisons, R.id.nbrLigne).equals(String.valueOf(all)) && list(livraisons).getAdapter().getItemCount() == all);
    }

    @Test
    public void returnsListEachServerStateAndTheirTotal() throws Exception {
        RetoursActivity retours = openFrom(home(), R.id.Entreprise_retours, RetoursActivity.class);
        settle("the local returns", () -> text(retours, R.id.nbrLigne).equals("0"));
        // a day picked, then dropped by refresh: the states list the returns of every day
        Method click = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        click.setAccessible(true);
        LocalDate day = LocalDate.parse(server.data.retours.get(0).getString("date"));
        click.invoke(retours.calendar, CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()), true);
        retours.findViewById(R.id.transactionView_refresh).performClick();
        for (int radio : new int[]{R.id.etatRetour_serveur, R.id.etatRetour_nonvalider}) {
            boolean valide = radio == R.id.etatRetour_serveur;
            // The expected returns are the stub's returns with this valide flag, from every day.
            // total adds up StubData.totale over them.
            List<JSONObject> expected = server.data.retours.stream().filter(r -> r.optBoolean("valide") == valide).toList();
            double total = 0;
            for (JSONObject r : expected) total += StubData.totale(r);
            ((RadioButton) retours.findViewById(radio)).performClick();
            await("the returns valide=" + valide, () -> list(retours).getAdapter().getItemCount() == expected.size()
                    && text(retours, R.id.nbrLigne).equals(String.valueOf(expected.size())));
            // The total field shows the currency-formatted sum followed by one space.
            assertEquals(Outils.currencyFormat(total) + " ", text(retours, R.id.totale));
        }
    }

    @Test
    public void newReturnsWithPhotosAreSentTogetherBySyncAndEachPhotoUploadedUnderItsReturn() throws Exception {
        ActivityController<RetoursActivity> retoursC = module(R.id.Entreprise_retours, RetoursActivity.class);
        RetoursActivity retours = retoursC.get();
        List<String> ids = new ArrayList<>();
        List<byte[]> photos = new ArrayList<>();
        for (int n = 0; n < 2; n++) {
            // The first return gets 2 cartons and the second gets 3.
            ids.add(newLocalBon(retoursC, 2 + n));
            int count = n + 1;
            settle("the local returns", () -> list(retours).getAdapter().getItemCount() == count);

            // long click -> "Photos du retour" -> the album of this return; the camera hands back a JPEG
            row(retours, n).findViewById(R.id.body).performLongClick();
            clickPopupItem(retours.getString(R.string.Retour_photos));
            ActivityController<AlbumActivity> albumC = start(retoursC, AlbumActivity.class);
            // The album receives the return's id in its idfact extra.
            assertEquals(ids.get(n), albumC.getIntent().getStringExtra("idfact"));
            // The photos are 40 and 41 pixels wide, so their JPEG bytes differ between the two
            // returns.
            photos.add(takePhoto(albumC.get(), 40 + n));
            albumC.get().findViewById(R.id.album_validerButt).performClick();
            back(albumC, retoursC);
        }

        int before = server.data.retours.size();
        retours.findViewById(R.id.synchButt).performClick();
        // A single sync press has to send both local returns.
        settle("the sent returns", () -> server.data.retours.size() == before + 2);
        for (int n = 0; n < 2; n++) {
            JSONObject sent = StubData.find(server.data.retours, ids.get(n));
            // The reason is the second one in server.data.raisons, picked in newLocalBon.
            assertEquals(server.data.raisons.get(1).getString("idraison"), sent.getString("reason"));
            // The line quantity is in pieces: (2 + n) cartons times the first product's colissage.
            assertEquals((2.0 + n) * server.data.produits.get(0).getInt("colissage"), sent.getJSONArray("details").getJSONObject(0).getDouble("quantity"), 0);
            // each photo lands under its own return
            settle("the uploaded photo of " + ids.get(n), () -> sent.optJSONArray("images").length() > 0);
            assertEquals(1, sent.getJSONArray("images").length());
            // The uploaded bytes are stored under "/images/.retour/<return id>/<image name>" and
            // must equal the JPEG the camera answer wrote.
            assertArrayEquals(photos.get(n), server.data.images.get("/images/.retour/" + ids.get(n) + "/" + sent.getJSONArray("images").getString(0)));
        }
        settle("the local list emptied", () -> list(retours).getAdapter().getItemCount() == 0);
    }

    @Test
    public void aReturnPhotoIsKeptAtTheSizeItIsReadAtNotEnlarged() throws Exception {
        ActivityController<RetoursActivity> retoursC = module(R.id.Entreprise_retours, RetoursActivity.class);
        newLocalBon(retoursC, 1);
        settle("the local return", () -> list(retoursC.get()).getAdapter().getItemCount() == 1);
        row(retoursC.get(), 0).findViewById(R.id.body).performLongClick();
        clickPopupItem(retoursC.get().getString(R.string.Retour_photos));
        // The album is opened from the only local return through its long-click menu.
        AlbumActivity album = start(retoursC, AlbumActivity.class).get();
        takePhoto(album, 1600); // read at a quarter: 400 pixels wide, under the 2000 the app scales down to
        // tempFile holds the app's copy of the photo after it has been read.
        Field f = AlbumActivity.class.getDeclaredField("tempFile");
        f.setAccessible(true);
        assertEquals(400, javax.imageio.ImageIO.read((File) f.get(album)).getWidth());
    }

    /** plus on the list -> a new local bon (DetailsBonActivity) -> its cart: cartons of the first product -> back to the list. */
    private String newLocalBon(ActivityController<?> listC, int cartons) {
        listC.get().findViewById(R.id.transactionView_plus).performClick();
        ActivityController<DetailsBonActivity> detailsC = start(listC, DetailsBonActivity.class);
        // The id is read from the static DetailsBonActivity.bon while this bon is the current one.
        String id = DetailsBonActivity.bon.id;
        if (DetailsBonActivity.bon instanceof BonRetour) { // a new return asks its reason: the second one
            ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Position 1 picks the second reason in the dialog's list.
            reasons.performItemClick(null, 1, 1);
        }
        detailsC.get().findViewById(R.id.transactionView_plus).performClick();
        ActivityController<PanierActivity> panierC = start(detailsC, PanierActivity.class);
        ((RadioButton) panierC.get().findViewById(R.id.Produit_produit)).performClick();
        await("the products", () -> list(panierC.get()).getAdapter().getItemCount() == server.data.produits.size());
        ((EditText) row(panierC.get(), 0).findViewById(R.id.divPanier_carton)).setText(String.valueOf(cartons));
        panierC.get().findViewById(R.id.transactionView_valider).performClick();
        back(panierC, detailsC);
        // The details screen has to show the cart's single line before it is closed.
        settle("the bon's line", () -> list(detailsC.get()).getAdapter().getItemCount() == 1);
        back(detailsC, listC);
        return id;
    }

    /** Clicks "add a photo" and answers as the camera: a JPEG in the file the app gave, then RESULT_OK. */
    private static byte[] takePhoto(AlbumActivity album, int width) throws Exception {
        installCamera();
        album.findViewById(R.id.album_addImgButt).performClick();
        // The click must have started an image-capture request for a result.
        Intent capture = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Field f = AlbumActivity.class.getDeclaredField("tempFile");
        f.setAccessible(true);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A width-by-30 ARGB bitmap is compressed to JPEG at quality 90.
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The bytes go to the file named by the app's tempFile field, which is the file the app
        // reads back.
        Files.write(((File) f.get(album)).toPath(), jpeg.toByteArray());
        // The result carries RESULT_OK with a null data intent, so the photo reaches the app only
        // through that file.
        shadowOf(album).receiveResult(capture, Activity.RESULT_OK, null);
        return jpeg.toByteArray();
    }

    @Test
    public void inventoriesListEachServerStateAndOpenTheirLines() throws Exception {
        InventaireActivity inventaires = openFrom(home(), R.id.Entreprise_inventaire, InventaireActivity.class);
        settle("the local inventories", () -> text(inventaires, R.id.nbrLigne).equals("0"));
        for (int radio : new int[]{R.id.validationComm_oui, R.id.validationComm_non}) {
            // The oui button pairs with isValider true and the non button with false.
            boolean valide = radio == R.id.validationComm_oui;
            // Sorting by NEWEST makes expected.get(0) the inventory that row 0 shows.
            List<JSONObject> expected = server.data.inventaires.stream().filter(i -> i.optBoolean("isValider") == valide).sorted(NEWEST).toList();
            ((RadioButton) inventaires.findViewById(radio)).performClick();
            await("the inventories isValider=" + valide, () -> list(inventaires).getAdapter().getItemCount() == expected.size()
                    && text(inventaires, R.id.nbrLigne).equals(String.valueOf(expected.size())));
            // The newest inventory of each state opens its details, and the details must show its
            // id and every one of its lines.
            row(inventaires, 0).findViewById(R.id.body).performClick();
            DetailsBonActivity details = open(DetailsBonActivity.class, nextStarted(inventaires, DetailsBonActivity.class));
            assertEquals(expected.get(0).getString("id"), text(details, R.id.detailBon_numBon));
            await("the inventory's lines", () -> list(details).getAdapter().getItemCount() == expected.get(0).optJSONArray("details").length());
        }
    }

    @Test
    public void aServerInventoryLineWithoutItsIdEndsTheProgressAndTellsTheUser() throws Exception {
        InventaireActivity inventaires = openFrom(home(), R.id.Entreprise_inventaire, InventaireActivity.class);
        settle("the local inventories", () -> text(inventaires, R.id.nbrLigne).equals("0"));
        // idDetail is removed from the first line of the newest not-validated inventory, which is
        // the one row 0 opens.
        server.data.inventaires.stream().filter(i -> !i.optBoolean("isValider")).sorted(NEWEST).findFirst().get()
                .getJSONArray("details").getJSONObject(0).remove("idDetail");
        ((RadioButton) inventaires.findViewById(R.id.validationComm_non)).performClick();
        await("the inventories", () -> list(inventaires).getAdapter().getItemCount() > 0);
        row(inventaires, 0).findViewById(R.id.body).performClick();
        DetailsBonActivity details = open(DetailsBonActivity.class, nextStarted(inventaires, DetailsBonActivity.class));
        // The failure has to show this toast text and leave no dialog showing whose base context
        // is the details screen.
        settle("the failure told", () -> "erroooor ..".equals(ShadowToast.getTextOfLatestToast()) && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == details));
    }

    @Test
    public void newLocalInventoryIsSentBySyncAndLeavesTheLocalList() throws Exception {
        ActivityController<InventaireActivity> inventairesC = module(R.id.Entreprise_inventaire, InventaireActivity.class);
        InventaireActivity inventaires = inventairesC.get();
        String id = newLocalBon(inventairesC, 3);
        settle("the local inventory", () -> list(inventaires).getAdapter().getItemCount() == 1);

        int before = server.data.inventaires.size();
        inventaires.findViewById(R.id.synchButt).performClick();
        settle("the sent inventory", () -> server.data.inventaires.size() == before + 1);
        // The sent inventory is appended after the stub's own, at index before.
        JSONObject sent = server.data.inventaires.get(before);
        assertEquals(id, sent.getString("id"));
        JSONObject line = sent.getJSONArray("details").getJSONObject(0), first = server.data.produits.get(0);
        assertEquals(first.getString("idProduit"), line.getString("idProduit"));
        // 3 cartons of the first product arrive as 3 * colissage pieces.
        assertEquals(3.0 * first.getInt("colissage"), line.getDouble("quantity"), 0);
        settle("the local list emptied", () -> list(inventaires).getAdapter().getItemCount() == 0);
    }

    @Test
    public void withoutTheAddPrivilegeInventoriesHidePlusAndSyncingNothingLocalEndsTheProgress() {
        // The AjouterInventaire privilege is removed before home loads.
        server.data.privileges.removeIf(p -> p.optString("id").equals("AjouterInventaire"));
        EntrepriseActivity home = home();
        InventaireActivity inventaires = openFrom(home, R.id.Entreprise_inventaire, InventaireActivity.class);
        assertEquals(View.GONE, inventaires.findViewById(R.id.transactionView_plus).getVisibility());
        syncNothingLocal(inventaires);
        // The returns screen gets the same check while the privilege list lacks the removed entry.
        syncNothingLocal(openFrom(home, R.id.Entreprise_retours, RetoursActivity.class));
    }

    private static void syncNothingLocal(Activity screen) {
        // The local list has to finish loading before sync is pressed, so only the sync's own
        // progress is waited on next.
        settle("the local list", AppTestCase::noProgress);
        screen.findViewById(R.id.synchButt).performClick();
        settle("the sync's end", AppTestCase::noProgress);
    }

    @Test
    public void moreOnAFullPageOfLocalInventoriesListsEachOnce() {
        EntrepriseActivity home = home();
        // Saving Outils.defaultOfsset local inventories directly fills exactly one page.
        for (int i = 0; i < Outils.defaultOfsset; i++) new BonInventaire(null, StubData.day(0), "10:00:00", 100.0).save();
        InventaireActivity inventaires = openFrom(home, R.id.Entreprise_inventaire, InventaireActivity.class);
        // A full page makes the list add a more card after the inventories.
        settle("the local inventories and the more card", () -> list(inventaires).getAdapter().getItemCount() == Outils.defaultOfsset + 1);
        row(inventaires, Outils.defaultOfsset).findViewById(R.id.addPlus).performClick();
        // Two seconds of simulated time are enough for any delayed reload to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The count is unchanged, so the more click added no inventory twice.
        assertEquals(Outils.defaultOfsset + 1, list(inventaires).getAdapter().getItemCount());
    }

    @Test
    public void refreshingTheServerReturnsEmptiesTheListBeforeItIsScrolled() throws Exception {
        for (int i = 0; i < Outils.defaultOfsset; i++) // validated returns, a page of them
            server.data.retours.add(new JSONObject(server.data.retours.get(0).toString()).put("id", "1500009" + (10 + i)));
        RetoursActivity retours = openFrom(home(), R.id.Entreprise_retours, RetoursActivity.class);
        settle("the local returns", AppTestCase::noProgress);
        ((RadioButton) retours.findViewById(R.id.etatRetour_serveur)).performClick();
        RecyclerView list = retours.findViewById(R.id.Div_Affich);
        await("a page", () -> list.getAdapter().getItemCount() > Outils.defaultOfsset);
        // A 300-pixel-tall list shows only a few rows, so the scroll below can reach its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        server.stop(); // the reload fails: the list stays empty
        retours.findViewById(R.id.transactionView_refresh).performClick();
        // The scroll happens before the reload's reply, and the reload's failure must still end
        // the progress.
        list.scrollBy(0, 20000);
        settle("the reload's failure", AppTestCase::noProgress);
    }
}
