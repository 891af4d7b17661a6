package com.zenrevel.triz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.zenrevel.stubserver.StubServer;
import com.zenrevel.triz.Activities.DetailsBonActivity;
import com.zenrevel.triz.Activities.EntrepriseActivity;
import com.zenrevel.triz.Activities.LoginActivity;
import com.zenrevel.triz.Activities.PanierActivity;
import com.zenrevel.triz.Activities.ProduitActivity;
import com.zenrevel.triz.Activities.SignInActivity;
import com.zenrevel.triz.Annex.MyBD;
import com.zenrevel.triz.Annex.ScannerBarCode;
import com.zenrevel.triz.Models.Session;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import javax.net.ssl.HttpsURLConnection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the stub server and brings the app from its launcher to the screen a test needs. */
public abstract class AppTestCase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        resetStatic(Session.class, "instance");
        resetStatic(MyBD.class, "instance");
        WorkManagerImpl.setDelegate(null);
        // the screens' static lists and hand-overs, and FileProvider's roots, outlive a test in the sandbox
        DetailsBonActivity.bon = null;
        ProduitActivity.produits.clear();
        ProduitActivity.sousFamilles.clear();
        PanierActivity.produits = new ArrayList<>();
        PanierActivity.sousFamilles = new ArrayList<>();
        PanierActivity.produitsSelected = new ArrayList<>();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.tls(true).getSocketFactory()); // the app trusts its server's link
        // the user grants what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void resetStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a shown dialog that holds the view. */
    /** No progress dialog is showing. */
    protected static boolean noProgress() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    protected static Dialog awaitDialog(int viewId) {
        await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the launcher, scans the server's QR code and waits for the set-password dialog. */
    protected SignInActivity scanSignInCode() {
        return scan(Robolectric.buildActivity(SignInActivity.class).setup().get());
    }

    /** Scans the server's QR code on the sign-in screen and waits for the set-password dialog. */
    protected SignInActivity scan(SignInActivity signIn) {
        return scan(signIn, server.signInCode());
    }

    /** Scans this QR code text on the sign-in screen and waits for the set-password dialog. */
    protected static SignInActivity scan(SignInActivity signIn, String code) {
        signIn.findViewById(R.id.scannerButt).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(signIn).getNextStartedActivityForResult();
        ScannerBarCode scanner = Robolectric.buildActivity(ScannerBarCode.class, scan.intent).create().get();
        scanner.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        shadowOf(signIn).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        awaitDialog(R.id.divSetMdp_mdp);
        return signIn;
    }

    /** Takes the started intents of the activity up to the first one that opens the screen (null if none). */
    protected static Intent nextStarted(Activity activity, Class<?> screen) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        return null;
    }

    protected static void setPasswords(Dialog dialog, String password, String confirmation) {
        ((EditText) dialog.findViewById(R.id.divSetMdp_mdp)).setText(password);
        ((EditText) dialog.findViewById(R.id.divSetMdp_mdpConfirm)).setText(confirmation);
        dialog.findViewById(R.id.divSetMdp_valider).performClick();
    }

    /** Signs in as a new user would and returns the log-in screen it leads to. */
    protected LoginActivity signIn(String password) {
        SignInActivity signIn = scanSignInCode();
        setPasswords(ShadowDialog.getLatestDialog(), password, password);
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(signIn, LoginActivity.class)).setup().get();
    }

    /** Logs in with the password and opens home as the app does. */
    protected EntrepriseActivity logIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.Login_password)).setText(password);
        login.findViewById(R.id.loginButt).performClick();
        await("home", login::isFinishing);
        return open(EntrepriseActivity.class, nextStarted(login, EntrepriseActivity.class));
    }

    /** Signs in and logs in as a new user would, and returns home. */
    protected EntrepriseActivity home() {
        return logIn(signIn("secret"), "secret");
    }

    /** Clicks the view and opens the screen that the click starts. */
    protected static <T extends Activity> T openFrom(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent started = nextStarted(from, screen);
        assertTrue(screen.getSimpleName() + " was not started", started != null);
        return open(screen, started);
    }

    /** Puts a camera app on the device, so that the app's picture intents resolve. */
    protected static void installCamera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** Lays the list out until it holds the row's holder, and returns the row (the list may be filled or redrawn after its count is reached). */
    protected static View row(RecyclerView list, int position) {
        await("row " + position, () -> {
            shadowOf(Looper.getMainLooper()).idle(); // a redraw that a reply posted comes first
            list.measure(0, 0);
            list.layout(0, 0, 1080, 10000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
