/*
 * Robolectric tests that drive the home, server configuration, company info, settings and support
 * screens against a stub server, checking what each screen shows against the stub's data and which
 * intents its buttons start. Screens are reached by clicking through the app from a signed-in home
 * screen, never by launching them directly. Answers from the server arrive asynchronously, so
 * shown values are polled with await instead of being asserted at once. Stub data such as the
 * company name, the privileges or the apk version is changed before the screen that reads it is
 * opened or clicked. The helpers empty and then read the activity's queue of started intents, so
 * each check sees only what its own click started.
 */
package com.zenrevel.triz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zenrevel.stubserver.StubServer;
import com.zenrevel.triz.Activities.ComapanyInfoActivity;
import com.zenrevel.triz.Activities.EntrepriseActivity;
import com.zenrevel.triz.Activities.InfoImprimanteActivity;
import com.zenrevel.triz.Activities.LoginActivity;
import com.zenrevel.triz.Activities.ParametresActivity;
import com.zenrevel.triz.Activities.ServeurConfigActivity;
import com.zenrevel.triz.Activities.TrizClient;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Runs under Robolectric so activities, dialogs, toasts and the main looper are simulated in the
 * JVM; server, signIn, openFrom, text and await are inherited from AppTestCase.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest extends AppTestCase {

    /** Clicks the view and returns the next intent the activity started. */
    private static Intent clickStarts(Activity a, int id) {
        // Empties the queue first, so the intent read below is the one this click started and not
        // one left over from opening the screen.
        drainStarted(a);
        a.findViewById(id).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails the test if the click started no activity.
        assertNotNull("nothing started by the click", i);
        return i;
    }

    /**
     * Empties the queue of started intents; the loop body is empty because getNextStartedActivity
     * removes each intent it returns.
     */
    private static void drainStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
    }

    /**
     * A direct-dial intent, not a dialer view: with number "0123" the data must be exactly
     * "tel:0123".
     */
    private static void assertCalls(Intent i, String number) {
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:" + number, i.getDataString());
    }

    /**
     * EXTRA_EMAIL must hold exactly one recipient, the given address.
     */
    private static void assertMails(Intent i, String to) {
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertArrayEquals(new String[]{to}, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void serverConfigFromLoginSavesTheNewAddressThatTheLogInUsesAtOnce() throws Exception {
        // A second stub server with its own company name, so the home screen's text proves which
        // server the log-in reached.
        StubServer moved = StubServer.start(0);
        try {
            moved.data.entreprise.put("nom", "Le serveur d\u00e9plac\u00e9");
            LoginActivity login = signIn("secret");
            // The stored user before the change, kept to check the pre-filled fields and that the
            // password survives the save.
            User before = User.getAllUsers().get(0);
            ServeurConfigActivity config = openFrom(login, R.id.Login_synchronebtn, ServeurConfigActivity.class);
            // The configuration screen is pre-filled from the first stored user: the link in
            // serveur_lien, the address in serveur_adresse.
            assertEquals(before.ipURL, text(config, R.id.serveur_lien));
            assertEquals(before.ip, text(config, R.id.serveur_adresse));

            String address = "127.0.0.1:" + moved.port() + "/erp";
            ((EditText) config.findViewById(R.id.serveur_lien)).setText("10.0.0.9:8080/ip");
            ((EditText) config.findViewById(R.id.serveur_adresse)).setText(address);
            // Validating saves both fields into the first stored user, shows the saved toast and
            // finishes the screen.
            config.findViewById(R.id.transactionView_valider).performClick();

            User saved = User.getAllUsers().get(0);
            assertEquals(address, saved.ip);
            assertEquals("10.0.0.9:8080/ip", saved.ipURL);
            // Only the server fields change; the password must be left as it was.
            assertEquals(before.password, saved.password);
            assertEquals(config.getString(R.string.serveur_save), ShadowToast.getTextOfLatestToast());
            assertTrue(config.isFinishing());

            // back on the same log-in screen, the log-in and home go to the saved address
            EntrepriseActivity home = logIn(login, "secret");
            // The company name is filled in once the moved server answers, so it is polled.
            await("the moved server's company", () -> text(home, R.id.Entreprise_nomEntreprise).equals("Le serveur d\u00e9plac\u00e9"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the second server running.
            moved.stop();
        }
    }

    @Test
    public void aSavedLinkGivesTheNextLogInScreenTheAddressThatTheLogInUses() throws Exception {
        // The link points at the working stub while the address points at port 1, so a log-in that
        // succeeds proves the address came from the link's answer.
        LoginActivity login = signIn("secret");
        ServeurConfigActivity config = openFrom(login, R.id.Login_synchronebtn, ServeurConfigActivity.class);
        ((EditText) config.findViewById(R.id.serveur_lien)).setText(server.link());
        ((EditText) config.findViewById(R.id.serveur_adresse)).setText("127.0.0.1:1/erp"); // nothing answers there
        config.findViewById(R.id.transactionView_valider).performClick();

        // the next log-in screen asks the link and keeps its answer
        String answer = "127.0.0.1:" + server.port() + "/erp";
        // setup() takes the new screen through create, start and resume, which is when it asks the
        // saved link.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link's answer is written into the first stored user asynchronously.
        await("the link's answer", () -> answer.equals(User.getAllUsers().get(0).ip));
        EntrepriseActivity home = logIn(next, "secret");
        String nom = server.data.entreprise.getString("nom");
        await("the company", () -> text(home, R.id.Entreprise_nomEntreprise).equals(nom));

        // a link that nothing answers leaves the address as it was
        config = openFrom(next, R.id.Login_synchronebtn, ServeurConfigActivity.class);
        ((EditText) config.findViewById(R.id.serveur_lien)).setText("127.0.0.1:1/ip");
        // Only the link changes here; the address field keeps the answer shown on the screen.
        config.findViewById(R.id.transactionView_valider).performClick();
        EntrepriseActivity again = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "secret");
        await("the company again", () -> text(again, R.id.Entreprise_nomEntreprise).equals(nom));
        // A link that nothing answers must not overwrite the address learned before.
        assertEquals(answer, User.getAllUsers().get(0).ip);
    }

    @Test
    public void homeShowsBalanceClientCompanyAndUnreadNotificationsFromTheServer() throws Exception {
        // The home screen fills its views asynchronously, so the company name is awaited before
        // the other views are read.
        EntrepriseActivity home = home();
        String nom = server.data.entreprise.getString("nom");
        await("client infos", () -> text(home, R.id.Entreprise_nomEntreprise).equals(nom));

        // Expected balance: the stub's own figure, formatted with formatMoney, then a space and
        // the currency unit.
        assertEquals(Outils.formatMoney(server.data.solde(null, null)) + " " + home.getString(R.string.Units_da),
                text(home, R.id.Entreprise_credit));
        assertEquals(server.data.client.getString("client"), text(home, R.id.Entreprise_client));
        // optBoolean gives false for a missing "read", so notifications without that key count as
        // unread.
        long unread = server.data.notifications.stream().filter(n -> !n.optBoolean("read")).count();
        assertEquals(String.valueOf(unread), text(home, R.id.Entreprise_notifNbr));
        assertEquals(String.valueOf(server.data.commandes.size()), text(home, R.id.Entreprise_nbrCommandes));

        // the company name opens the panel with the company's contact details
        home.findViewById(R.id.Entreprise_nomEntreprise).performClick();
        // Clicking the company name fills the panel's own views with the company record.
        JSONObject e = server.data.entreprise;
        await("company infos", () -> text(home, R.id.Entreprise_nom).equals(nom));
        assertEquals(e.getString("adresse"), text(home, R.id.Entreprise_adresse));
        assertEquals(e.getString("email"), text(home, R.id.Entreprise_email));
        // The panel's call button dials the company's first telephone number.
        assertCalls(clickStarts(home, R.id.Entreprise_callButt), e.getString("t\u00e9l"));
        SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout);
        // The slide advances only when computeScroll runs, which drawing would trigger; each try
        // moves the clock 50 ms and calls it until the panel is ANCHORED.
        await("the panel's slide", () -> { // the slide runs as the panel is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            panel.computeScroll();
            return panel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED;
        });
        // With the panel open, back must close the panel and leave home running.
        home.onBackPressed(); // back closes the panel, not home
        assertFalse(home.isFinishing());
    }

    @Test
    public void companyInfoShowsTheCompanyAndCallsMailsAndOpensItsPages() throws Exception {
        // The company screen is opened from the home screen's about entry.
        ComapanyInfoActivity info = openFrom(home(), R.id.Entreprise_quinous, ComapanyInfoActivity.class);
        JSONObject e = server.data.entreprise;
        await("company infos", () -> text(info, R.id.cmp_nom).equals(e.optString("nom")));
        assertEquals(e.getString("adresse"), text(info, R.id.cmp_adresse));
        // The latest dialog, the wait shown while loading, must be closed once the details are
        // shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the logo is the company's picture served by the server, not the wait thumbnail
        byte[] served = server.data.images.get("/images/.etablissement/" + e.getString("logo"));
        int width = BitmapFactory.decodeByteArray(served, 0, served.length).getWidth();
        ImageView logo = info.findViewById(R.id.cmp_logo);
        await("the logo", () -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == width);

        // Each of the three call buttons dials its own number: tél, tél2 and tél3.
        assertCalls(clickStarts(info, R.id.cmp_callButt), e.getString("t\u00e9l"));
        assertCalls(clickStarts(info, R.id.cmp_callButt2), e.getString("t\u00e9l2"));
        assertCalls(clickStarts(info, R.id.cmp_callButt3), e.getString("t\u00e9l3"));
        assertMails(clickStarts(info, R.id.cmp_emailButt), e.getString("email"));
        // The Facebook and Telegram buttons open the stored page links as VIEW intents.
        Intent fb = clickStarts(info, R.id.cmp_fbButt);
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        assertEquals(e.getString("facebook"), fb.getDataString());
        assertEquals(e.getString("telegram"), clickStarts(info, R.id.cmp_tgButt).getDataString());
    }

    @Test
    public void settingsShowPrinterAndServerCardsOnlyWithTheirPrivileges() {
        // Removing ConfigServeur hides the server card while the printer privilege stays.
        server.data.privileges.removeIf(p -> p.optString("id").equals("ConfigServeur"));
        ParametresActivity settings = openFrom(home(), R.id.Entreprise_cltParametre, ParametresActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.Parametre_printer).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.Parametre_serveur).getVisibility());

        settings.findViewById(R.id.Parametre_printer).performClick();
        // nextStarted returns null when the click started no activity of that class.
        assertNotNull(nextStarted(settings, InfoImprimanteActivity.class));
        settings.findViewById(R.id.Parametre_serveur).performClick();
        // Even a direct click on the gone server card starts no configuration screen.
        assertNull(nextStarted(settings, ServeurConfigActivity.class));
        // The about entry in settings opens the company screen too.
        openFrom(settings, R.id.Parametre_Aboutus, ComapanyInfoActivity.class);
    }

    @Test
    public void updateCheckOpensTheLastApkWhenNewerElseSaysUpToDate() throws Exception {
        ParametresActivity settings = openFrom(home(), R.id.Entreprise_cltParametre, ParametresActivity.class);
        // The update check reads its base URL from the "settings" preferences; commit writes it at
        // once, before the click.
        String base = "http://127.0.0.1:" + server.port();
        settings.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("updateUrl", base).commit();
        int installed = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionCode;

        // A server version one above the installed versionCode counts as newer.
        server.data.apkVersion = installed + 1;
        drainStarted(settings);
        settings.findViewById(R.id.Parametre_maj).performClick();
        // The click shows a progress dialog, which must be closed before either outcome is
        // checked.
        Dialog progress = ShadowDialog.getLatestDialog();
        // peek leaves the intent in the queue so the next line can take it.
        await("the browser", () -> shadowOf(settings).peekNextStartedActivity() != null && !progress.isShowing());
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "/lastApk.php?app=trizclient", browser.getDataString());

        // An equal version is not newer: a toast instead of a browser.
        server.data.apkVersion = installed;
        // Clearing the toasts keeps an older toast from satisfying the wait.
        ShadowToast.reset();
        settings.findViewById(R.id.Parametre_maj).performClick();
        Dialog progress2 = ShadowDialog.getLatestDialog();
        await("up to date", () -> ShadowToast.getTextOfLatestToast() != null && !progress2.isShowing());
        assertEquals("L'application est d\u00e9ja a jour.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // With the server stopped the check fails, and it must still close the progress and show
        // the error toast.
        server.stop(); // a check that fails ends the progress and says so
        ShadowToast.reset();
        settings.findViewById(R.id.Parametre_maj).performClick();
        Dialog progress3 = ShadowDialog.getLatestDialog();
        await("the failure", () -> ShadowToast.getTextOfLatestToast() != null && !progress3.isShowing());
        assertEquals("Erreur dans le serveur ! Veuillez contacter le support", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportFromHomeCallsOrMailsTheShownContacts() {
        // The expected number and address are read from the screen itself, so the test checks that
        // the buttons use what is shown.
        TrizClient support = openFrom(home(), R.id.triz, TrizClient.class);
        assertCalls(clickStarts(support, R.id.triz_callButt), text(support, R.id.triz_t\u00e9l));
        assertMails(clickStarts(support, R.id.triz_emailButt), text(support, R.id.triz_email));
    }
}
