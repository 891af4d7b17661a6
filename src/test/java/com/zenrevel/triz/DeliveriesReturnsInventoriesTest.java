package com.zenrevel.triz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.zenrevel.triz.Activities.AlbumActivity;
import com.zenrevel.triz.Activities.DetailsBonActivity;
import com.zenrevel.triz.Activities.PanierActivity;
import com.zenrevel.triz.Activities.RetoursActivity;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.stubserver.StubData;
import com.zenrevel.triz.Activities.EntrepriseActivity;
import com.zenrevel.triz.Activities.LivraisonActivity;
import com.zenrevel.triz.Activities.LivraisonMapActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveriesReturnsInventoriesTest extends AppTestCase {

    @Before
    public void clearScreensState() {
        // static hand-overs of the bon screens outlive a test in the same sandbox
        DetailsBonActivity.bon = null;
        PanierActivity.produits = new ArrayList<>();
        PanierActivity.produitsSelected = new ArrayList<>();
        PanierActivity.sousFamilles.clear();
    }

    /** Like await, but lets the simulated clock run too (local lists are read after a delay). */
    private static void settle(String what, java.util.function.BooleanSupplier condition) {
        await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** Opens the screen the activity started, keeping its controller (for the way back). */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
        Intent i = nextStarted(from, screen);
        assertNotNull(screen.getSimpleName() + " was not started", i);
        return Robolectric.buildActivity(screen, i).setup();
    }

    /** The top screen finishes and the one under it comes back, in Android's order. */
    private static void back(ActivityController<?> top, ActivityController<?> under) {
        top.pause();
        under.restart().resume();
        top.stop().destroy();
    }

    /** Clicks the item of the shown popup menu that has this title. */
    private static void clickPopupItem(String title) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
        ListView menu = listIn((View) roots.get(roots.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    private static View row(Activity a, int position) {
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(Activity a) {
        RecyclerView r = a.findViewById(R.id.Div_Affich);
        r.measure(0, 0);
        r.layout(0, 0, 1080, 10000);
        return r;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void deliveriesListTheServerBonsAndOpenTheirLines() throws Exception {
        EntrepriseActivity home = home();
        LivraisonActivity livraisons = openFrom(home, R.id.Entreprise_livraisons, LivraisonActivity.class);
        int expected = server.data.livraisons.size();
        await("the deliveries", () -> list(livraisons).getAdapter().getItemCount() == expected);
        assertEquals(String.valueOf(expected), text(livraisons, R.id.nbrLigne));

        // the newest delivery comes first; its card opens its lines
        JSONObject newest = server.data.livraisons.stream()
                .max((a, b) -> (a.optString("date") + a.optString("time")).compareTo(b.optString("date") + b.optString("time"))).get();
        list(livraisons).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.body).performClick();
        DetailsBonActivity details = open(DetailsBonActivity.class, nextStarted(livraisons, DetailsBonActivity.class));
        assertEquals(newest.getString("id"), text(details, R.id.detailBon_numBon));
        int lines = newest.getJSONArray("details").length();
        await("the delivery's lines", () -> list(details).getAdapter().getItemCount() == lines);
    }

    @Test
    public void deliveryMapPutsAMarkerAtEachOfTodaysTruckPositions() throws Exception {
        EntrepriseActivity home = home();
        LivraisonActivity livraisons = openFrom(home, R.id.Entreprise_livraisons, LivraisonActivity.class);
        await("the deliveries", () -> list(livraisons).getAdapter().getItemCount() > 0);
        LivraisonMapActivity map = openFrom(livraisons, R.id.mapLivraison_Butt, LivraisonMapActivity.class);
        GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapLivraison)).getMap();

        List<String> expected = new ArrayList<>();
        for (JSONObject l : server.data.livraisons)
            if (l.getString("date").equals(LocalDate.now().toString())) expected.add(l.getDouble("lat") + "," + l.getDouble("lng"));
        await("the markers", () -> google.getMarkers().size() == expected.size());
        List<String> shown = new ArrayList<>();
        for (Marker m : google.getMarkers()) shown.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        assertEquals(expected, shown);
    }

    @Test
    public void returnsListEachServerStateAndTheirTotal() throws Exception {
        RetoursActivity retours = openFrom(home(), R.id.Entreprise_retours, RetoursActivity.class);
        settle("the local returns", () -> text(retours, R.id.nbrLigne).equals("0"));
        for (int radio : new int[]{R.id.etatRetour_serveur, R.id.etatRetour_nonvalider}) {
            boolean valide = radio == R.id.etatRetour_serveur;
            List<JSONObject> expected = new ArrayList<>();
            double total = 0;
            for (JSONObject r : server.data.retours)
                if (r.getBoolean("valide") == valide) {
                    expected.add(r);
                    total += StubData.totale(r);
                }
            ((RadioButton) retours.findViewById(radio)).performClick();
            await("the returns valide=" + valide, () -> list(retours).getAdapter().getItemCount() == expected.size()
                    && text(retours, R.id.nbrLigne).equals(String.valueOf(expected.size())));
            assertEquals(Outils.currencyFormat(total) + " ", text(retours, R.id.totale));
        }
    }

    @Test
    public void newReturnWithAPhotoIsSentBySyncAndItsPhotoUploaded() throws Exception {
        ActivityController<RetoursActivity> retoursC = Robolectric.buildActivity(RetoursActivity.class,
                clickAndTake(home(), R.id.Entreprise_retours, RetoursActivity.class)).setup();
        RetoursActivity retours = retoursC.get();
        // plus -> a new local return -> its cart: 2 cartons of the first product
        retours.findViewById(R.id.transactionView_plus).performClick();
        ActivityController<DetailsBonActivity> detailsC = start(retours, DetailsBonActivity.class);
        String id = DetailsBonActivity.bon.id;
        detailsC.get().findViewById(R.id.transactionView_plus).performClick();
        ActivityController<PanierActivity> panierC = start(detailsC.get(), PanierActivity.class);
        ((RadioButton) panierC.get().findViewById(R.id.Produit_produit)).performClick();
        await("the products", () -> list(panierC.get()).getAdapter().getItemCount() == server.data.produits.size());
        ((EditText) row(panierC.get(), 0).findViewById(R.id.divPanier_carton)).setText("2");
        panierC.get().findViewById(R.id.transactionView_valider).performClick();
        back(panierC, detailsC);
        settle("the return's line", () -> list(detailsC.get()).getAdapter().getItemCount() == 1);
        back(detailsC, retoursC);
        settle("the local return", () -> list(retours).getAdapter().getItemCount() == 1);

        // long click -> "Photos du retour" -> the album of this return; the camera hands back a JPEG
        row(retours, 0).findViewById(R.id.body).performLongClick();
        clickPopupItem(retours.getString(R.string.Retour_photos));
        Intent albumIntent = nextStarted(retours, AlbumActivity.class);
        assertEquals(id, albumIntent.getStringExtra("idfact"));
        ActivityController<AlbumActivity> albumC = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup();
        byte[] photo = takePhoto(albumC.get());
        albumC.get().findViewById(R.id.album_validerButt).performClick();
        back(albumC, retoursC);

        int before = server.data.retours.size();
        retours.findViewById(R.id.synchButt).performClick();
        settle("the sent return", () -> server.data.retours.size() == before + 1);
        JSONObject sent = server.data.retours.get(before);
        assertEquals(id, sent.getString("id"));
        assertEquals(2.0 * server.data.produits.get(0).getInt("colissage"), sent.getJSONArray("details").getJSONObject(0).getDouble("quantity"), 0);
        settle("the uploaded photo", () -> sent.optJSONArray("images").length() == 1);
        assertArrayEquals(photo, server.data.images.get("/images/.retour/" + id + "/" + sent.getJSONArray("images").getString(0)));
        settle("the local list emptied", () -> list(retours).getAdapter().getItemCount() == 0);
    }

    private static Intent clickAndTake(Activity from, int viewId, Class<?> screen) {
        from.findViewById(viewId).performClick();
        return nextStarted(from, screen);
    }

    /** Clicks "add a photo" and answers as the camera: a JPEG in the file the app gave, then RESULT_OK. */
    private static byte[] takePhoto(AlbumActivity album) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        album.findViewById(R.id.album_addImgButt).performClick();
        Intent capture = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Field f = AlbumActivity.class.getDeclaredField("tempFile");
        f.setAccessible(true);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (FileOutputStream out = new FileOutputStream((File) f.get(album))) {
            out.write(jpeg.toByteArray());
        }
        shadowOf(album).receiveResult(capture, Activity.RESULT_OK, null);
        return jpeg.toByteArray();
    }
}
