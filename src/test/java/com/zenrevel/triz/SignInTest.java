/*
 * Robolectric tests of account setup and log-in against the stub server in `server`. They cover
 * setting a password after scanning the sign-in code, log-in with privileges, theme and a disabled
 * account, a password reset through a new code, and switching between Arabic and French. Results
 * are checked through toasts, the latest dialog, the next started activity and the users saved
 * through `User.getAllUsers`. Each log-in test first signs in with "secret", so the later steps
 * depend on that one saved user.
 */
package com.zenrevel.triz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrevel.stubserver.StubServer;
import com.zenrevel.triz.Activities.CommandesActivity;
import com.zenrevel.triz.Activities.DetailsBonActivity;
import com.zenrevel.triz.Activities.EntrepriseActivity;
import com.zenrevel.triz.Activities.LoginActivity;
import com.zenrevel.triz.Activities.SignInActivity;
import com.zenrevel.triz.Annex.MyBD;
import com.zenrevel.triz.Models.Bons.BonCommande;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.Rapport.ExportationBon;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.zenrevel.triz.Models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestCase {

    @Test
    public void signInRefusesUnequalPasswordsThenSavesTheUser() {
        SignInActivity signIn = scanSignInCode();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // An empty confirmation is refused with the empty-field toast before any comparison is
        // made.
        setPasswords(dialog, "secret", "");
        assertEquals(signIn.getString(R.string.SignIn_setMdp_champVide), ShadowToast.getTextOfLatestToast());
        // The passwords differ only by the case of one letter, and this must still count as
        // unequal.
        setPasswords(dialog, "secret", "secreT");
        assertEquals(signIn.getString(R.string.SignIn_setMdp_mdpNonConfirmer), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may save a user.
        assertEquals(0, User.getAllUsers().size());

        setPasswords(dialog, "secret", "secret");
        User saved = User.getAllUsers().get(0);
        assertEquals(server.code(), saved.code);
        assertEquals("secret", saved.password);
        // The stored address is the server's loopback host and port followed by "/erp".
        assertEquals("127.0.0.1:" + server.port() + "/erp", saved.ip);
        assertNotNull(nextStarted(signIn, LoginActivity.class));
    }

    @Test
    public void logInRefusesAWrongPasswordThenShowsTheModulesThePrivilegesAllow() {
        // Removing the `ModuleRistourne` privilege must hide only its button, as the two
        // visibility checks below show.
        server.data.privileges.removeIf(p -> p.optString("id").equals("ModuleRistourne"));
        LoginActivity login = signIn("secret");

        ((EditText) login.findViewById(R.id.Login_password)).setText("wrong");
        login.findViewById(R.id.loginButt).performClick();
        assertEquals(login.getString(R.string.Login_mdpIncorrect), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login, EntrepriseActivity.class));

        EntrepriseActivity home = logIn(login, "secret");
        assertEquals(View.VISIBLE, home.findViewById(R.id.Entreprise_commandes).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.Entreprise_restourne).getVisibility());
        // home takes the user's theme, which sign-in got from the server
        Resources.Theme userTheme = home.getResources().newTheme();
        userTheme.applyStyle(Session.getTheme(server.data.entreprise.optString("theme")), true);
        // The home theme must resolve the same `colorPrimary` as the theme that `Session.getTheme`
        // maps the server's theme name to.
        assertEquals(colorPrimary(userTheme), colorPrimary(home.getTheme()));
        Resources.Theme defaultTheme = home.getResources().newTheme();
        defaultTheme.applyStyle(R.style.BlueT, true);
        // This check works only while the server's theme has a `colorPrimary` different from
        // `BlueT`'s.
        assertNotEquals(colorPrimary(defaultTheme), colorPrimary(home.getTheme()));
    }

    private static int colorPrimary(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        // `resolveAttribute` is called with references followed, so `data` holds the final color
        // value.
        return value.data;
    }

    @Test
    public void aDisabledAccountGetsThePopupInsteadOfHome() throws Exception {
        // The stub client is flagged as disabled before sign-in, so the saved user carries the
        // flag.
        server.data.client.put("compteDesactive", true);
        LoginActivity login = signIn("secret");
        ((EditText) login.findViewById(R.id.Login_password)).setText("secret");
        login.findViewById(R.id.loginButt).performClick();

        Dialog popup = awaitDialog(R.id.divPopup_msg);
        assertEquals(login.getString(R.string.PopUp_Msg2), ((TextView) popup.findViewById(R.id.divPopup_msg)).getText().toString());
        assertNull(nextStarted(login, EntrepriseActivity.class));
        // The flag is stored on the user as the string "true".
        assertEquals("true", User.getAllUsers().get(0).CompteDesactive);
    }

    @Test
    public void newPasswordRescansTheAccountAndReplacesThePassword() throws Exception {
        StubServer moved = StubServer.start(0); // the account's server has moved: its QR code gives the new address
        try {
            moved.data.entreprise.put("nom", "Le serveur d\u00e9plac\u00e9");
            LoginActivity login = signIn("secret");
            SignInActivity signIn = openFrom(login, R.id.Login_newMdpButt, SignInActivity.class);
            // Unlike the first sign-in, the reset path must not jump straight to log-in.
            assertNull("the reset screen must not forward to log-in", nextStarted(signIn, LoginActivity.class));

            scan(signIn, moved.signInCode());
            setPasswords(ShadowDialog.getLatestDialog(), "changed", "changed");
            // The reset replaces the password on the one existing user rather than adding a second
            // user.
            assertEquals(1, User.getAllUsers().size());
            assertEquals("changed", User.getAllUsers().get(0).password);
            // the account keeps the theme and logo that sign-in got from the server
            assertEquals(server.data.entreprise.optString("theme"), User.getAllUsers().get(0).theme);
            assertEquals(server.data.entreprise.optString("logo"), User.getAllUsers().get(0).logoURL);
            Intent next = nextStarted(signIn, LoginActivity.class);
            assertNotNull(next);
            // the log-in goes to the address that the QR code gave
            EntrepriseActivity home = logIn(open(LoginActivity.class, next), "changed");
            // The company name exists only on the moved server, so seeing it proves the log-in
            // used the scanned address.
            await("the moved server's company", () -> text(home, R.id.Entreprise_nomEntreprise).equals("Le serveur d\u00e9plac\u00e9"));
        } finally {
            moved.stop();
        }
    }

    @Test
    public void languageLinkShowsLogInAndHomeInArabicThenInFrenchAgain() throws Exception {
        // The default locale is saved so that the `finally` block can restore it for later tests.
        Locale before = Locale.getDefault();
        try {
            LoginActivity arabic = openFrom(signIn("secret"), R.id.Login_Lange, LoginActivity.class);
            assertEquals("كلمة مرور جديدة", text(arabic, R.id.Login_newMdpButt));
            ((EditText) arabic.findViewById(R.id.Login_password)).setText("wrong");
            arabic.findViewById(R.id.loginButt).performClick();
            assertEquals("كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast());
            EntrepriseActivity home = logIn(arabic, "secret");
            assertEquals("إغلاق", text(home, R.id.Entreprise_closeButt));
            assertTrue(Session.getInstance().isArabe);
            // a new order stores, and sends, its date and id in Latin digits; its PDF has the Arabic labels
            CommandesActivity orders = openFrom(home, R.id.Entreprise_commandes, CommandesActivity.class);
            assertEquals("الطلبيات", text(orders, R.id.transactionView_titre));
            DetailsBonActivity order = openFrom(orders, R.id.transactionView_plus, DetailsBonActivity.class);
            BonCommande stored = MyBD.getInstance().getBonCommandeDAO().getAllBons().get(0);
            // The date must be yyyy-MM-dd and the id all ASCII digits, so Arabic-Indic digits
            // under the Arabic locale fail the check.
            assertTrue(stored.date + " " + stored.id, stored.date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}") && stored.id.matches("[0-9]+"));
            order.findViewById(R.id.buttonImprim).performLongClick();
            String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(ExportationBon.lastPdfPath), 1);
            // Page 1 of the PDF must hold at least one character from the Arabic block or the
            // Arabic presentation forms. It must also lack the French label "Num Bon".
            assertTrue(pdf, pdf.matches("(?s).*[\u0600-\u06FF\uFE70-\uFEFF].*") && !pdf.contains("Num Bon"));

            // the app opened again from the launcher, French chosen back
            SignInActivity launcher = Robolectric.buildActivity(SignInActivity.class).setup().get();
            LoginActivity french = openFrom(open(LoginActivity.class, nextStarted(launcher, LoginActivity.class)), R.id.Login_Lange, LoginActivity.class);
            assertEquals("Nouveau mot de passe", text(french, R.id.Login_newMdpButt));
            EntrepriseActivity frenchHome = logIn(french, "secret");
            assertEquals("Fermer", text(frenchHome, R.id.Entreprise_closeButt));
            assertEquals("Commandes", text(openFrom(frenchHome, R.id.Entreprise_commandes, CommandesActivity.class), R.id.transactionView_titre));
            // Choosing French must clear the session's Arabic flag.
            assertFalse(Session.getInstance().isArabe);
        } finally {
            Locale.setDefault(before);
        }
    }
}
