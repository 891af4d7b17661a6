/*
 * Robolectric tests for the catalogue, cart, orders and purchases screens, run against a stub
 * server. Each test builds its expected names, rows, counts and totals from the same JSON the stub
 * serves (server.data), then compares them with text read from the screen's laid-out RecyclerView
 * rows. Helpers lay lists out tall enough to bind every row, click calendar days through the
 * library's own day views, and advance the main looper's clock where the app posts delayed work.
 * newOrderFromCart drives one shared flow, order then cart then back to the order, which the
 * order-total and sync tests both start from.
 */
package com.zenrevel.triz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zenrevel.stubserver.StubData;
import com.zenrevel.triz.Activities.AchatsActivity;
import com.zenrevel.triz.Activities.CommandesActivity;
import com.zenrevel.triz.Activities.DetailsBonActivity;
import com.zenrevel.triz.Activities.EntrepriseActivity;
import com.zenrevel.triz.Activities.PanierActivity;
import com.zenrevel.triz.Activities.ProduitActivity;
import com.zenrevel.triz.Annex.Outils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CatalogueAndOrdersTest extends AppTestCase {

    @Test
    public void catalogueListsTheFamiliesTheProductsOfAFamilyAndSearchesThem() throws Exception {
        // The catalogue opens on the families, named in the order of server.data.familles.
        ProduitActivity catalogue = openFrom(home(), R.id.Entreprise_produits, ProduitActivity.class);
        await("families", () -> texts(catalogue, R.id.divPanier_nom).equals(values(server.data.familles, "nomSousFamille")));

        JSONObject family = server.data.familles.get(1);
        // ofFamily keeps the stub order of the products whose idSousFamille matches the second
        // family, which is the order the family screen is expected to list them in.
        List<JSONObject> ofFamily = server.data.produits.stream().filter(p -> p.optString("idSousFamille").equals(family.optString("idSousFamille"))).toList();
        rows(catalogue).get(1).findViewById(R.id.body).performClick(); // the rows are the families in order
        // nextStarted gives the intent the catalogue started for the clicked family, and a fresh
        // ProduitActivity is opened from it.
        ProduitActivity familyScreen = open(ProduitActivity.class, nextStarted(catalogue, ProduitActivity.class));
        await("the family's products", () -> texts(familyScreen, R.id.divPanier_nom).equals(values(ofFamily, "nomProduit")));
        // The search word is the first word of the family's second product name. It is typed in
        // upper case, so the expected list, filtered on lower-cased names, only matches if the
        // screen's search ignores case.
        String word = ofFamily.get(1).getString("nomProduit").split(" ")[0];
        ((EditText) familyScreen.findViewById(R.id.search)).setText(word.toUpperCase());
        // This is checked at once, without await, so the filter has to apply synchronously when
        // the text changes.
        assertEquals(values(ofFamily, "nomProduit").stream().filter(n -> n.toLowerCase().contains(word.toLowerCase())).toList(),
                texts(familyScreen, R.id.divPanier_nom));

        // Produit_produit switches the first catalogue screen from families to every product, in
        // stub order.
        catalogue.findViewById(R.id.Produit_produit).performClick();
        await("all products", () -> texts(catalogue, R.id.divPanier_nom).equals(values(server.data.produits, "nomProduit")));
    }

    @Test
    public void cartQuantitiesMakeTheOrderLinesAndTotalAndTheQuantityDialogChangesThem() throws Exception {
        EntrepriseActivity home = home();
        // credit is the stub's balance for null arguments, formatted the way the screens show
        // amounts.
        String credit = money(home, server.data.solde(null, null));
        await("home's credit", () -> text(home, R.id.Entreprise_credit).equals(credit));
        DetailsBonActivity details = newOrderFromCart(openFrom(home, R.id.Entreprise_commandes, CommandesActivity.class)).get();
        JSONObject p0 = server.data.produits.get(0), p1 = server.data.produits.get(1);
        assertEquals(values(List.of(p0, p1), "nomProduit"), texts(details, R.id.divDetailBon_produit));
        // Cartons are counted in pieces: 2 cartons of p0 hold 2 * colissage pieces, while p1 gets
        // 5 loose pieces. With colissage 12, p0 at 10 and p1 at 4, the total is 2*12*10 + 5*4 =
        // 260.
        double total = 2 * p0.getInt("colissage") * p0.getDouble("prixUnitaire") + 5 * p1.getDouble("prixUnitaire");
        assertEquals(money(details, total), text(details, R.id.detailBon_ttc));
        // a new order starts from the credit home shows
        assertEquals(credit, text(details, R.id.detailBon_ancienSolde));
        assertEquals(credit, text(details, R.id.detailBon_nouveauSolde));

        rows(details).get(0).findViewById(R.id.body).performLongClick();
        // The long click opens a popup menu, and the first ListView under the latest popup
        // window's content view is its list of items.
        ListView menu = findAll(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0);
        menu.performItemClick(null, 0, 0); // change the quantity
        // awaitDialog returns the dialog that holds the carton field.
        Dialog dialog = awaitDialog(R.id.divModfQ_carton);
        ((EditText) dialog.findViewById(R.id.divModfQ_pieces)).setText(".");
        dialog.findViewById(R.id.divModfQ_valider).performClick(); // a lone point is no quantity: the dialog stays
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.divModfQ_carton)).setText("1");
        ((EditText) dialog.findViewById(R.id.divModfQ_pieces)).setText("3");
        dialog.findViewById(R.id.divModfQ_valider).performClick();

        // One carton is colissage pieces, so p0 now counts colissage + 3 pieces. With colissage 12
        // and a price of 10, that is 15 * 10 = 150, plus p1's 5 pieces, which are unchanged.
        double changed = (p0.getInt("colissage") + 3) * p0.getDouble("prixUnitaire") + 5 * p1.getDouble("prixUnitaire");
        // awaitClock is used because the new total only shows after delayed work on the main
        // looper.
        awaitClock("the new total", () -> text(details, R.id.detailBon_ttc).equals(money(details, changed)));
        // The quantity column shows cartons and then the loose pieces as a double in parentheses,
        // so 1 carton and 3 pieces read "1(3.0)".
        assertEquals("1(3.0)", texts(details, R.id.divDetailBon_qty).get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void synchronisingSendsTheLocalOrderWithItsLinesToTheServer() throws Exception {
        EntrepriseActivity home = home();
        home.findViewById(R.id.Entreprise_commandes).performClick();
        // The orders screen is kept as a controller so that it can be restarted and resumed once
        // the order screen has closed.
        ActivityController<CommandesActivity> orders = controller(CommandesActivity.class, nextStarted(home, CommandesActivity.class));
        ActivityController<DetailsBonActivity> order = newOrderFromCart(orders.get());
        // The new order's number is its id, used below both to make the server refuse it and to
        // find it on the server.
        String id = text(order.get(), R.id.detailBon_numBon);
        order.get().findViewById(R.id.transactionView_prev).performClick();
        // The order screen is finished through its whole lifecycle before the orders screen
        // restarts, in the order Android uses when going back.
        order.pause().stop().destroy();
        orders.restart().resume();
        awaitClock("the local order", () -> texts(orders.get(), R.id.divBon_montant).size() == 1);
        // a first sync that the server refuses (it knows the id) says so; the next one does not
        String synchErr = orders.get().getString(R.string.synchErr);
        // Adding a server order that carries the same id is what makes the stub refuse the first
        // sync.
        server.data.commandes.add(new JSONObject().put("id", id));
        orders.get().findViewById(R.id.synchButt).performClick();
        awaitClock("the sync error", () -> synchErr.equals(ShadowToast.getTextOfLatestToast()));
        // The entry just added is the last one, so removing it lets the second sync through.
        // Resetting the toasts means the assertFalse below only sees toasts from the second sync.
        server.data.commandes.remove(server.data.commandes.size() - 1);
        ShadowToast.reset();

        orders.get().findViewById(R.id.synchButt).performClick();
        awaitClock("the order on the server", () -> StubData.find(server.data.commandes, id) != null);
        JSONObject p0 = server.data.produits.get(0), p1 = server.data.produits.get(1);
        List<String> lines = new ArrayList<>();
        // Each line the server received is reduced to "idProduit quantity", in the order it was
        // sent.
        for (JSONObject l : lines(StubData.find(server.data.commandes, id))) lines.add(l.getString("idProduit") + " " + l.getDouble("quantity"));
        // Quantities arrive in pieces: p0's 2 cartons become 2.0 * colissage, and p1's 5 pieces
        // become 5.0.
        assertEquals(List.of(p0.getString("idProduit") + " " + 2.0 * p0.getInt("colissage"), p1.getString("idProduit") + " 5.0"), lines);
        awaitClock("the local list emptied", () -> texts(orders.get(), R.id.divBon_montant).isEmpty());
        assertFalse(ShadowToast.showedToast(synchErr));
    }

    @Test
    public void ordersAreListedByStateAndANotValidatedOrdersDetailsShowItsServerLines() throws Exception {
        CommandesActivity orders = openFrom(home(), R.id.Entreprise_commandes, CommandesActivity.class);
        // The buttons are paired by index with VALIDE, TRAITE and NON_VALIDE. Since NON_VALIDE
        // comes last, the list is left on not-validated orders, which the details check below
        // relies on.
        int[] buttons = {R.id.validationComm_oui, R.id.commande_traité, R.id.validationComm_non};
        for (int i = 0; i < buttons.length; i++) {
            String state = new String[]{StubData.VALIDE, StubData.TRAITE, StubData.NON_VALIDE}[i];
            // The expected orders of this state are sorted newest first, by their date and time
            // text.
            List<JSONObject> expected = newest(server.data.commandes.stream().filter(c -> c.optString("etat").equals(state)).toList());
            double sum = 0;
            for (JSONObject c : expected) sum += StubData.totale(c);
            List<String> want = bonRows(expected);
            // count and total are the texts the nbrLigne and totale fields must show for this
            // state.
            String count = String.valueOf(expected.size()), total = money(orders, sum);
            orders.findViewById(buttons[i]).performClick();
            await(state + " orders", () -> bonRows(orders).equals(want) && text(orders, R.id.nbrLigne).equals(count) && text(orders, R.id.totale).equals(total));
        }

        // Row 0 is the newest not-validated order, because the loop ended on that state.
        rows(orders).get(0).findViewById(R.id.body).performClick();
        DetailsBonActivity details = open(DetailsBonActivity.class, nextStarted(orders, DetailsBonActivity.class));
        // The server order is looked up by the number that the details screen shows.
        JSONObject order = StubData.find(server.data.commandes, text(details, R.id.detailBon_numBon));
        List<String> names = productNames(order);
        assertEquals(StubData.NON_VALIDE, order.getString("etat"));
        await("the order's lines", () -> texts(details, R.id.divDetailBon_produit).equals(names));
        assertEquals(money(details, StubData.totale(order)), text(details, R.id.detailBon_ttc));
    }

    @Test
    public void purchasesListTheNewestSalesAndShowTheDetailsOfOne() throws Exception {
        AchatsActivity sales = openFrom(home(), R.id.Entreprise_achats, AchatsActivity.class);
        // The first page holds the Outils.defaultOfsset newest sales. subList throws if the stub
        // has fewer sales than that.
        List<JSONObject> page = newest(server.data.ventes).subList(0, Outils.defaultOfsset);
        List<String> want = bonRows(page);
        await("the newest sales", () -> bonRows(sales).equals(want) && text(sales, R.id.nbrLigne).equals(String.valueOf(page.size())));

        rows(sales).get(0).findViewById(R.id.body).performClick();
        DetailsBonActivity details = open(DetailsBonActivity.class, nextStarted(sales, DetailsBonActivity.class));
        JSONObject sale = page.get(0);
        List<String> names = productNames(sale);
        await("the sale's lines", () -> texts(details, R.id.divDetailBon_produit).equals(names));
        assertEquals(money(details, StubData.totale(sale)), text(details, R.id.detailBon_ttc));
        // The cash deposit is taken from the sale's caisse object and shown as a plain integer.
        assertEquals(String.valueOf(sale.getJSONObject("caisse").getInt("caisseDeposer")), text(details, R.id.detailBon_caisseDeposer));
    }

    @Test
    public void pickingADayOnThePurchasesCalendarListsExactlyThatDaysSales() throws Exception {
        AchatsActivity sales = openFrom(home(), R.id.Entreprise_achats, AchatsActivity.class);
        // The initial load has to finish before a day is picked, or its reply could overwrite the
        // day's rows.
        await("the sales", () -> !text(sales, R.id.nbrLigne).equals("0"));
        String day = server.data.ventes.get(1).getString("date");
        // The expected rows are every sale dated the same day as the second stub sale, newest
        // first.
        List<String> want = bonRows(newest(server.data.ventes.stream().filter(v -> v.optString("date").equals(day)).toList()));

        clickDay(sales.calendar, LocalDate.parse(day));
        await("the sales of " + day, () -> bonRows(sales).equals(want) && text(sales, R.id.nbrLigne).equals(String.valueOf(want.size())));
    }

    @Test
    public void aStoppedServerLeavesNoProgressDialogOnTheCatalogueOrdersOrCart() {
        EntrepriseActivity home = home();
        // The server stops after home has loaded, so every request made by the screens below
        // fails.
        server.stop();
        ProduitActivity catalogue = openFrom(home, R.id.Entreprise_produits, ProduitActivity.class);
        awaitClock("the families' failure", AppTestCase::noProgress);
        // The baseline is taken after the families' failure, so that progress dialog is not
        // counted in the total of four below.
        long shown = progressesShown();
        catalogue.findViewById(R.id.Produit_produit).performClick();
        awaitClock("the products' failure", AppTestCase::noProgress);

        CommandesActivity orders = openFrom(home, R.id.Entreprise_commandes, CommandesActivity.class);
        awaitClock("the local orders", AppTestCase::noProgress);
        orders.findViewById(R.id.validationComm_non).performClick();
        awaitClock("the orders' failure", AppTestCase::noProgress);
        DetailsBonActivity order = openFrom(orders, R.id.transactionView_plus, DetailsBonActivity.class);
        openFrom(order, R.id.transactionView_plus, PanierActivity.class);
        awaitClock("the cart's failure", AppTestCase::noProgress);
        assertEquals(shown + 4, progressesShown()); // products, local orders, server orders, cart families
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset(); // a family's cart too
        // forFamily opens the cart straight on one family, the same way the catalogue does.
        open(PanierActivity.class, forFamily(PanierActivity.class, server.data.familles.get(0)));
        awaitClock("the family's failure", AppTestCase::noProgress);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheAddPrivilegeOrdersHidePlusAndSyncingNoLocalOrderEndsTheProgress() {
        // The AjouterCommande privilege is removed before home loads, so the orders screen gets a
        // privilege list without it.
        server.data.privileges.removeIf(p -> p.optString("id").equals("AjouterCommande"));
        CommandesActivity orders = openFrom(home(), R.id.Entreprise_commandes, CommandesActivity.class);
        assertEquals(View.GONE, orders.findViewById(R.id.transactionView_plus).getVisibility());
        awaitClock("the local orders", AppTestCase::noProgress);
        // There is no local order to send, and the sync must still dismiss its progress dialog.
        orders.findViewById(R.id.synchButt).performClick();
        awaitClock("the sync's end", AppTestCase::noProgress);
    }

    @Test
    public void pickingADayEmptiesTheOrdersBeforeTheListIsScrolled() throws Exception {
        for (int i = 0; i < Outils.defaultOfsset; i++) // validated orders, a page of them
            server.data.commandes.add(new JSONObject(server.data.commandes.get(1).toString()).put("id", "1100009" + (10 + i)));
        CommandesActivity orders = openFrom(home(), R.id.Entreprise_commandes, CommandesActivity.class);
        orders.findViewById(R.id.validationComm_oui).performClick();
        RecyclerView list = orders.findViewById(R.id.Div_Affich);
        // More than Outils.defaultOfsset items means a full page has arrived.
        await("a page", () -> list.getAdapter().getItemCount() > Outils.defaultOfsset);
        clickDay(orders.calendar, LocalDate.now().plusDays(1)); // a day without orders
        list.scrollBy(0, 20000); // before the day's reply
        // The count has to end at "0", so a page that the scroll loads for the old list must not
        // refill the list once the day's empty reply is in.
        await("the day's empty list", () -> text(orders, R.id.nbrLigne).equals("0"));
    }

    @Test
    public void aFamilysScreensListItsProductsWithoutTheFamiliesHeldAndSearchTheHeldOnes() {
        home();
        JSONObject family = server.data.familles.get(1);
        // names are the second family's products, in stub order.
        List<String> names = values(server.data.produits.stream().filter(p -> p.optString("idSousFamille").equals(family.optString("idSousFamille"))).toList(), "nomProduit");
        // no family held, as after the process restarts
        ProduitActivity catalogue = open(ProduitActivity.class, forFamily(ProduitActivity.class, family));
        await("the catalogue's family products", () -> texts(catalogue, R.id.divPanier_nom).equals(names));
        PanierActivity cart = open(PanierActivity.class, forFamily(PanierActivity.class, family));
        await("the cart's family products", () -> texts(cart, R.id.divPanier_nom).equals(names));

        // families held with their products: a search and its reset keep to the family's
        PanierActivity all = open(PanierActivity.class, new Intent(RuntimeEnvironment.getApplication(), PanierActivity.class));
        // PanierActivity.sousFamilles and PanierActivity.produits are static lists, so what this
        // cart loads is still held when the next family screen opens.
        await("the cart's families", () -> PanierActivity.sousFamilles.size() == server.data.familles.size());
        all.findViewById(R.id.Produit_produit).performClick();
        await("the cart's products", () -> PanierActivity.produits.size() == server.data.produits.size());
        // setUpSousFamille is called directly on the all-families cart before a family's cart is
        // opened over the held lists.
        all.setUpSousFamille();
        PanierActivity held = open(PanierActivity.class, forFamily(PanierActivity.class, family));
        ((EditText) held.findViewById(R.id.search)).setText("zz");
        ((EditText) held.findViewById(R.id.search)).setText("");
        // A search that matches nothing, followed by an empty search, has to restore only the
        // family's products, not every held product.
        assertEquals(names, texts(held, R.id.divPanier_nom));
    }

    private static Intent forFamily(Class<?> screen, JSONObject family) {
        // The request, idSousFamille and nomSousFamille extras ask a catalogue or cart screen to
        // show one family.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("request", "sousFamille")
                .putExtra("idSousFamille", family.optString("idSousFamille")).putExtra("nomSousFamille", family.optString("nomSousFamille"));
    }

    /** From the orders screen: a new order, and in its cart 2 cartons of the first product and 5 pieces of the second; back on the order. */
    private ActivityController<DetailsBonActivity> newOrderFromCart(Activity orders) {
        orders.findViewById(R.id.transactionView_plus).performClick();
        ActivityController<DetailsBonActivity> order = controller(DetailsBonActivity.class, nextStarted(orders, DetailsBonActivity.class));
        order.get().findViewById(R.id.transactionView_plus).performClick();
        // The order is paused and stopped while the cart is in front, and it is restarted and
        // resumed at the end so that it rebuilds its lines on return.
        order.pause().stop();
        ActivityController<PanierActivity> cart = controller(PanierActivity.class, nextStarted(order.get(), PanierActivity.class));
        // The cart first lists the families, and the wait is on their count only.
        await("the cart's families", () -> texts(cart.get(), R.id.divPanier_nom).size() == server.data.familles.size());
        cart.get().findViewById(R.id.Produit_produit).performClick();
        await("the cart's products", () -> texts(cart.get(), R.id.divPanier_nom).size() == server.data.produits.size());
        ((EditText) rows(cart.get()).get(0).findViewById(R.id.divPanier_carton)).setText("2");
        ((EditText) rows(cart.get()).get(1).findViewById(R.id.divPanier_pieces)).setText("5");
        cart.get().findViewById(R.id.transactionView_valider).performClick();
        cart.pause().stop().destroy();
        order.restart().resume();
        awaitClock("the order's lines", () -> texts(order.get(), R.id.divDetailBon_produit).size() == 2);
        return order;
    }

    private static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        // This fails with the screen's name when nothing was started, instead of passing a null
        // intent on to buildActivity.
        assertTrue(screen.getSimpleName() + " was not started", intent != null);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Like await, and lets the main looper's clock run (the app posts delayed work for local bons). */
    private static void awaitClock(String what, BooleanSupplier condition) {
        await(what, () -> {
            // Each check first advances the main looper by 100 ms, so work posted with a delay can
            // run before the condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static long progressesShown() {
        // This counts every ProgressDialog that ShadowDialog has recorded as shown, whether or not
        // it is still showing, so callers compare the count before and after.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    /** Clicks the day on the calendar as the user does: its DayView, on the day's month. */
    private static void clickDay(MaterialCalendarView calendar, LocalDate date) throws Exception {
        // CalendarDay.from takes a zero-based month, so March (3) is passed as 2.
        CalendarDay day = CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Moving the calendar to the day's month makes that month's day views the ones that exist.
        calendar.setCurrentDate(day);
        View root = calendar.getRootView();
        // The whole window is laid out at 1080 by 1920, so the calendar's pager creates and binds
        // its day views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (View v : findAll(calendar, View.class)) // DayView is package-private
            if (v.getClass().getSimpleName().equals("DayView") && day.equals(getDate(v))) {
                v.performClick();
                return;
            }
        // Reaching this line means no day view on the shown month holds the date.
        throw new AssertionError("no day " + date + " on the calendar");
    }

    private static Object getDate(View dayView) throws Exception {
        // getMethod finds the public getDate. setAccessible is still needed, because the declaring
        // class is package-private and invoke would otherwise throw IllegalAccessException.
        Method m = dayView.getClass().getMethod("getDate");
        m.setAccessible(true);
        return m.invoke(dayView);
    }

    /** The rows of the screen's list (Div_Affich), laid out tall enough to bind them all. */
    private static List<View> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.Div_Affich);
        // A 50000-pixel-tall exact layout lets the RecyclerView attach a child for every adapter
        // item, so the rows follow child order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> texts(Activity a, int textId) {
        // Rows without the given view are skipped, so other kinds of row add no entry.
        return rows(a).stream().filter(r -> r.findViewById(textId) != null).map(r -> ((TextView) r.findViewById(textId)).getText().toString()).toList();
    }

    /** "date amount" of each bon row on the screen. */
    private static List<String> bonRows(Activity a) {
        List<String> out = new ArrayList<>(), dates = texts(a, R.id.divBon_date), amounts = texts(a, R.id.divBon_montant);
        // The i-th date is paired with the i-th amount.
        for (int i = 0; i < dates.size(); i++) out.add(dates.get(i) + " " + amounts.get(i));
        return out;
    }

    /** "date amount" of the server's bons, as their rows show them. */
    private static List<String> bonRows(List<JSONObject> bons) throws Exception {
        List<String> out = new ArrayList<>();
        // The amount uses Outils.currencyFormat of the stub total, without money()'s unit, because
        // that is how bon rows show it.
        for (JSONObject b : bons) out.add(b.optString("date") + " " + Outils.currencyFormat(StubData.totale(b)));
        return out;
    }

    private static String money(Activity a, double v) {
        // Amounts elsewhere are Outils.formatMoney of the value, a space, and the Units_da string.
        return Outils.formatMoney(v) + " " + a.getString(R.string.Units_da);
    }

    private static <T extends View> List<T> findAll(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        // The walk is depth-first, with a view listed before its children.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(findAll(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    private static List<JSONObject> newest(List<JSONObject> bons) {
        // The key is the "date time" text compared as a string, reversed so that the newest comes
        // first.
        return bons.stream().sorted(Comparator.comparing((JSONObject b) -> b.optString("date") + " " + b.optString("time")).reversed()).toList();
    }

    private static List<String> values(List<JSONObject> list, String key) {
        return list.stream().map(o -> o.optString(key)).toList();
    }

    private static List<JSONObject> lines(JSONObject bon) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // StubData.items turns the details JSONArray into objects that are cast back to
        // JSONObject.
        for (Object o : StubData.items(bon.getJSONArray("details"))) out.add((JSONObject) o);
        return out;
    }

    private List<String> productNames(JSONObject bon) throws Exception {
        List<String> out = new ArrayList<>();
        // Each line's idProduit is mapped to its product name through server.data.produit.
        for (JSONObject l : lines(bon)) out.add(server.data.produit(l.getString("idProduit")).getString("nomProduit"));
        return out;
    }
}
