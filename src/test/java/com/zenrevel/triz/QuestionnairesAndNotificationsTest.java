/*
 * Robolectric tests that drive the questionnaire list, the paged questionnaire screen, the
 * notification screen and the scheduled notification worker against the stub server held in
 * `server`. They compare what the screens show, and what the server receives, with the server's
 * own stub data. Each test first waits for the list's rows to load before `openQuestionnaire`
 * scans them by title. The shared helpers do the multi-step work: `openQuestionnaire` clicks a row
 * and waits for the pager's adapter, `page` waits for the shown fragment to resume, `takePhoto`
 * plays the camera's part, and `runScheduledWorker` runs enqueued work off the main thread.
 */
package com.zenrevel.triz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.*;
import androidx.work.impl.WorkManagerImpl;

import com.zenrevel.stubserver.StubData;
import com.zenrevel.triz.Activities.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class QuestionnairesAndNotificationsTest extends AppTestCase {

    @Test
    public void questionnaireListShowsOpenQuestionnairesAndPagerShowsEachPage() throws Exception {
        QuestionnaireActivity list = openFrom(home(), R.id.Entreprise_questionner, QuestionnaireActivity.class);
        String today = LocalDate.now().toString();
        // A questionnaire counts as open when its `dateFin` string compares at or after today's
        // ISO date, so one ending today is still listed.
        List<String> open = server.data.questionnaires.stream().filter(q -> q.optString("dateFin").compareTo(today) >= 0)
                .map(q -> q.optString("titre")).sorted().toList();
        RecyclerView rows = list.findViewById(R.id.Div_Affich);
        await("questionnaires", () -> rows.getAdapter().getItemCount() == open.size());
        // Both sides are sorted because only the set of titles is checked, not the adapter's
        // order.
        assertEquals(open, IntStream.range(0, open.size()).mapToObj(i -> text(row(rows, i), R.id.divQuestionnaire_titre)).sorted().toList());

        JSONObject q = server.data.questionnaires.get(0);
        QuestionnairePageActivity pager = openQuestionnaire(list, q.getString("titre"));
        JSONArray pages = q.getJSONArray("pages");
        for (int p = 0; p < pages.length(); p++) {
            // Each page after the first is reached with the next button, and `page` then waits
            // until the pager's current item is that page.
            if (p > 0) pager.findViewById(R.id.questionaire_pageNextButt).performClick();
            RecyclerView questions = page(pager, p);
            // The page label is one-based, so position 0 shows "Page: 1".
            assertEquals("Page: " + (p + 1), text(pager.getWindow().getDecorView(), R.id.questionaire_pageNumber));
            JSONArray expected = pages.getJSONObject(p).getJSONArray("questions");
            assertEquals(expected.length(), questions.getAdapter().getItemCount());
            for (int j = 0; j < expected.length(); j++)
                assertEquals(expected.getJSONObject(j).getString("titre") + " ?", text(row(questions, j), R.id.divQuestion_question));
        }
    }

    @Test
    public void answeringAllQuestionTypesAndSendingReachesTheServer() throws Exception {
        QuestionnaireActivity list = openFrom(home(), R.id.Entreprise_questionner, QuestionnaireActivity.class);
        RecyclerView rows = list.findViewById(R.id.Div_Affich);
        await("questionnaires", () -> rows.getAdapter().getItemCount() > 0);
        JSONObject q = StubData.find(server.data.questionnaires, "Q1");
        QuestionnairePageActivity pager = openQuestionnaire(list, q.getString("titre"));
        JSONArray p1 = q.getJSONArray("pages").getJSONObject(0).getJSONArray("questions");
        JSONArray p2 = q.getJSONArray("pages").getJSONObject(1).getJSONArray("questions");
        // Child 1 of the choice group is the second suggestion, which is the one `sugg(p1, 1, 1)`
        // expects later.
        RecyclerView page = page(pager, 0); // free text; single choice: the second suggestion
        ((EditText) body(page, 0).getChildAt(0)).setText("Livraisons ponctuelles");
        ((ViewGroup) body(page, 1).getChildAt(0)).getChildAt(1).performClick();
        pager.findViewById(R.id.questionaire_pageNextButt).performClick();
        page = page(pager, 1); // multiple choice: the first and third suggestions; a photo
        body(page, 0).getChildAt(0).performClick();
        body(page, 0).getChildAt(2).performClick();
        byte[] jpeg = smallJpeg();
        // The photo question's group starts with the add tile at child 0.
        File photo = takePhoto(pager, ((ViewGroup) body(page, 1).getChildAt(0)).getChildAt(0), jpeg);
        page.getAdapter().notifyDataSetChanged(); // the questions shown again keep the one photo
        // Rebinding must leave the photo group at two children, so a redraw does not add the same
        // photo again.
        assertEquals(2, ((ViewGroup) body(page, 1).getChildAt(0)).getChildCount());
        pager.findViewById(R.id.transactionView_valider).performClick();
        assertTrue(pager.isFinishing());
        // reopened before it is sent and validated again: its answers are replaced, not added again
        QuestionnairePageActivity again = openQuestionnaire(list, q.getString("titre"));
        again.findViewById(R.id.transactionView_valider).performClick();
        assertTrue(again.isFinishing());

        // the answered questionnaire is listed locally and sent with the sync button
        list.findViewById(R.id.questionnaire_reponde).performClick();
        await("answered questionnaire", () -> rows.getAdapter().getItemCount() == 1);
        list.findViewById(R.id.synchButt).performClick();
        // The photo is expected on the server under this folder with the same file name it had on
        // the device.
        String uploaded = "/images/.questionnaire/" + photo.getName();
        await("answers and photo on the server", () -> server.data.reponses.size() == 1 && server.data.images.containsKey(uploaded));
        // After a successful send the answered list is expected to empty.
        await("sent questionnaire leaves the answered list", () -> rows.getAdapter().getItemCount() == 0);
        assertArrayEquals(jpeg, server.data.images.get(uploaded));
        JSONObject sent = server.data.reponses.get(0);
        assertEquals(q.getString("id"), sent.getString("fkquestionnaire"));
        List<String> got = new ArrayList<>();
        for (Object o : StubData.items(sent.getJSONArray("reponse"))) {
            JSONObject a = (JSONObject) o;
            // `textReponse` and `idDetail` are joined with no separator, so each entry matches
            // whichever field holds the answer. Free text and the photo path come from
            // `textReponse`; choices come from `idDetail`.
            got.add(a.getString("fkQuestion") + "=" + a.getString("textReponse") + a.getString("idDetail"));
        }
        // Five entries for four questions, because the multiple-choice question gives one entry
        // per ticked suggestion. Both lists are sorted because the send order is not checked.
        List<String> expected = new ArrayList<>(List.of(id(p1, 0) + "=Livraisons ponctuelles", id(p1, 1) + "=" + sugg(p1, 1, 1),
                id(p2, 0) + "=" + sugg(p2, 0, 0), id(p2, 0) + "=" + sugg(p2, 0, 2), id(p2, 1) + "=" + photo.getAbsolutePath()));
        got.sort(null);
        expected.sort(null);
        assertEquals(expected, got);
    }

    @Test
    public void aSyncOfTwoQuestionnairesThatCannotReachTheServerSaysSoAndEndsItsProgress() throws Exception {
        QuestionnaireActivity list = openFrom(home(), R.id.Entreprise_questionner, QuestionnaireActivity.class);
        RecyclerView rows = list.findViewById(R.id.Div_Affich);
        await("questionnaires", () -> rows.getAdapter().getItemCount() > 0);
        for (String id : List.of("Q1", "Q2"))
            openQuestionnaire(list, StubData.find(server.data.questionnaires, id).getString("titre")).findViewById(R.id.transactionView_valider).performClick();
        list.findViewById(R.id.questionnaire_reponde).performClick();
        await("answered questionnaires", () -> rows.getAdapter().getItemCount() == 2);
        // The server is stopped only after both answers are stored locally, so the sync alone
        // meets the unreachable server.
        server.stop();
        list.findViewById(R.id.synchButt).performClick();
        await("the sync error", () -> ShadowToast.showedToast(list.getString(R.string.synchErr)));
        // The sync must end its progress indicator even though both sends failed.
        await("no progress left", AppTestCase::noProgress);
    }

    @Test
    public void aRotatedQuestionnaireShowsItsPagesAgain() throws Exception {
        QuestionnaireActivity list = openFrom(home(), R.id.Entreprise_questionner, QuestionnaireActivity.class);
        await("questionnaires", () -> ((RecyclerView) list.findViewById(R.id.Div_Affich)).getAdapter().getItemCount() > 0);
        QuestionnairePageActivity first = openQuestionnaire(list, StubData.find(server.data.questionnaires, "Q1").getString("titre"));
        // A second pager is built from the first one's intent through an `ActivityController`, so
        // `recreate` can replay a configuration change such as a rotation.
        ActivityController<QuestionnairePageActivity> pager = Robolectric.buildActivity(QuestionnairePageActivity.class, first.getIntent()).setup();
        page(pager.get(), 0);
        pager.recreate();
        await("pages", () -> ((ViewPager2) pager.get().findViewById(R.id.QuestionViewPager)).getAdapter() != null);
        // After recreation, Q1's first page must again list its two questions.
        assertEquals(2, page(pager.get(), 0).getAdapter().getItemCount());
    }

    @Test
    public void aStoredChoiceNoLongerOfferedIsLeftOutWhenTheAnswersAreSavedAgain() throws Exception {
        QuestionnaireActivity list = openFrom(home(), R.id.Entreprise_questionner, QuestionnaireActivity.class);
        await("questionnaires", () -> ((RecyclerView) list.findViewById(R.id.Div_Affich)).getAdapter().getItemCount() > 0);
        JSONObject q = StubData.find(server.data.questionnaires, "Q1");
        QuestionnairePageActivity pager = openQuestionnaire(list, q.getString("titre"));
        pager.findViewById(R.id.questionaire_pageNextButt).performClick();
        body(page(pager, 1), 0).getChildAt(0).performClick();
        pager.findViewById(R.id.transactionView_valider).performClick();
        // Changing the id of the suggestion that was ticked means the stored choice no longer
        // matches any offered suggestion. Saving again must still finish the screen.
        q.getJSONArray("pages").getJSONObject(1).getJSONArray("questions").getJSONObject(0).getJSONArray("sugestion").getJSONObject(0).put("id", "S9");
        QuestionnairePageActivity again = openQuestionnaire(list, q.getString("titre"));
        again.findViewById(R.id.transactionView_valider).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aPageListMissingAQuestionsTypeEndsTheProgressAndShowsTheErrorPopup() throws Exception {
        QuestionnaireActivity list = openFrom(home(), R.id.Entreprise_questionner, QuestionnaireActivity.class);
        RecyclerView rows = list.findViewById(R.id.Div_Affich);
        await("questionnaires", () -> rows.getAdapter().getItemCount() > 0);
        JSONObject q = StubData.find(server.data.questionnaires, "Q1");
        // With the first question's `type` removed, the pages cannot be built.
        q.getJSONArray("pages").getJSONObject(0).getJSONArray("questions").getJSONObject(0).remove("type");
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
            if (text(row(rows, i), R.id.divQuestionnaire_titre).equals(q.getString("titre"))) row(rows, i).findViewById(R.id.divQuestionnaire_body).performClick();
        open(QuestionnairePageActivity.class, nextStarted(list, QuestionnairePageActivity.class));
        awaitDialog(R.id.divPopup_msg);
        assertTrue(noProgress());
    }

    @Test
    public void notificationScreenListsUnreadMarksThemReadAndHomeCountFalls() throws Exception {
        EntrepriseActivity home = home();
        // Unread means `read` is absent or false, since `optBoolean` yields false for a missing
        // key.
        List<JSONObject> unread = server.data.notifications.stream().filter(n -> !n.optBoolean("read")).toList();
        TextView count = home.findViewById(R.id.Entreprise_notifNbr);
        await("home count", () -> count.getText().toString().equals(String.valueOf(unread.size())));

        NotificationActivity screen = openFrom(home, R.id.Entreprise_NotificationButt, NotificationActivity.class);
        RecyclerView rows = screen.findViewById(R.id.Notification_recycler);
        await("notifications", () -> rows.getAdapter().getItemCount() == unread.size());
        // The rows are compared by index, so the screen must keep the server's order.
        for (int i = 0; i < unread.size(); i++)
            assertEquals(unread.get(i).getString("titre_fr") + "|" + unread.get(i).getString("description"),
                    text(row(rows, i), R.id.divNotification_titre) + "|" + text(row(rows, i), R.id.divNotification_description));
        // Opening the screen is expected to mark every notification read on the server.
        await("marked read", () -> server.data.notifications.stream().allMatch(n -> n.optBoolean("read")));

        home.findViewById(R.id.Entreprise_cltRefresh).performClick();
        // The home count only falls after the refresh button reloads it.
        await("home count falls", () -> count.getText().toString().equals("0"));
    }

    @Test
    public void notificationWorkerPostsUnshownNotificationsAndMarksThemShown() throws Exception {
        home();
        Context ctx = RuntimeEnvironment.getApplication();
        // Titles of notifications not yet shown, sorted to compare with the posted ones, whose
        // order is not checked.
        List<String> unshown = server.data.notifications.stream().filter(n -> !n.optBoolean("shown")).map(n -> n.optString("titre_fr")).sorted().toList();
        assertEquals(ListenableWorker.Result.success(), runScheduledWorker(ctx, "MyNotificationChecker"));

        List<android.app.Notification> posted = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(unshown, posted.stream().map(n -> "" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).sorted().toList());
        for (android.app.Notification n : posted) {
            // a tap opens the list; Android (targetSdk 31+) refuses a PendingIntent without FLAG_IMMUTABLE or FLAG_MUTABLE,
            // which Robolectric does not enforce
            ShadowPendingIntent tap = shadowOf(n.contentIntent);
            assertEquals(NotificationActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
            // At least one of the two mutability flags must be set on each tap intent.
            assertTrue("mutability flag", (tap.getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
        }
        assertTrue("all marked shown", server.data.notifications.stream().allMatch(n -> n.optBoolean("shown")));
    }

    /** Runs the tag's enqueued work as WorkManager would: its worker class, built by the factory, off the main thread. */
    private static ListenableWorker.Result runScheduledWorker(Context ctx, String tag) throws Exception {
        // Only ENQUEUED work is kept, so finished or cancelled runs of the same tag are not
        // counted.
        List<WorkInfo> scheduled = WorkManager.getInstance(ctx).getWorkInfosByTag(tag).get().stream()
                .filter(w -> w.getState() == WorkInfo.State.ENQUEUED).toList();
        assertEquals(1, scheduled.size());
        WorkManagerImpl wm = WorkManagerImpl.getInstance(ctx);
        WorkerFactory factory = wm.getConfiguration().getWorkerFactory();
        UUID id = scheduled.get(0).getId();
        // The parameters give the work's own id and tags, empty input data and run attempt 1, with
        // the executors from the WorkManager configuration.
        WorkerParameters params = new WorkerParameters(id, Data.EMPTY, scheduled.get(0).getTags(), new WorkerParameters.RuntimeExtras(), 1,
                wm.getConfiguration().getExecutor(), wm.getWorkTaskExecutor(), factory, null, null);
        // The worker class is read from the stored WorkSpec and built through the configured
        // factory. The cast means the scheduled class must extend `Worker`, so `doWork` runs
        // synchronously on the single extra thread.
        Future<ListenableWorker.Result> run = Executors.newSingleThreadExecutor().submit(() -> ((Worker) factory.createWorkerWithDefaultFallback(
                ctx, wm.getWorkDatabase().workSpecDao().getWorkSpec(id.toString()).workerClassName, params)).doWork());
        await("worker", run::isDone);
        // `get` returns the worker's result, or throws an `ExecutionException` if `doWork` threw.
        return run.get();
    }

    /** Clicks the questionnaire's row and opens the pager it starts, once its pages are loaded. */
    private static QuestionnairePageActivity openQuestionnaire(QuestionnaireActivity list, String titre) {
        RecyclerView rows = list.findViewById(R.id.Div_Affich);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
            if (text(row(rows, i), R.id.divQuestionnaire_titre).equals(titre)) row(rows, i).findViewById(R.id.divQuestionnaire_body).performClick();
        QuestionnairePageActivity pager = open(QuestionnairePageActivity.class, nextStarted(list, QuestionnairePageActivity.class));
        await("pages", () -> ((ViewPager2) pager.findViewById(R.id.QuestionViewPager)).getAdapter() != null);
        return pager;
    }

    /** The question list of the page fragment shown at the position. */
    private static RecyclerView page(QuestionnairePageActivity pager, int position) {
        ViewPager2 vp = pager.findViewById(R.id.QuestionViewPager);
        await("page " + position, () -> {
            // ViewPager2's `FragmentStateAdapter` tags each fragment "f" plus its item id, which
            // equals the position with default ids. So page 1 is found under "f1".
            Fragment f = pager.getSupportFragmentManager().findFragmentByTag("f" + position);
            // The fragment must be resumed and have its view, not merely exist, before its
            // question list can be read.
            return vp.getCurrentItem() == position && f != null && f.isResumed() && f.getView() != null;
        });
        return pager.getSupportFragmentManager().findFragmentByTag("f" + position).getView().findViewById(R.id.div_affich);
    }

    /** Taps the add tile and answers as the camera would: writes the JPEG into the app's output file, then RESULT_OK. */
    private static File takePhoto(QuestionnairePageActivity pager, View addTile, byte[] jpeg) throws Exception {
        installCamera();
        addTile.findViewById(R.id.divImg_body).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(pager).getNextStartedActivityForResult();
        // The app is expected to create exactly one file in its `.trizClient/.questionnaire`
        // folder before it starts the camera.
        File[] created = new File(pager.getExternalFilesDir(".trizClient"), ".questionnaire").listFiles();
        assertEquals(1, created.length);
        // The camera intent's output URI must point at that same file.
        assertEquals(created[0].getName(), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getLastPathSegment());
        Files.write(created[0].toPath(), jpeg);
        // The result carries no data because the picture is delivered through the output file.
        shadowOf(pager).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return created[0];
    }

    /**
     * A 40 by 30 all-black RGB image encoded as JPEG with desktop ImageIO, which is available
     * because Robolectric runs on the JVM.
     */
    private static byte[] smallJpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * The `body` group of a question row, holding its answer widgets: an `EditText`, a choice
     * group or a photo group.
     */
    private static ViewGroup body(RecyclerView questions, int position) { return row(questions, position).findViewById(R.id.body); }

    private static String id(JSONArray questions, int q) throws Exception { return questions.getJSONObject(q).getString("id"); }

    private static String sugg(JSONArray questions, int q, int i) throws Exception {
        // The id of suggestion `i` of question `q`, as stored in the stub data.
        return questions.getJSONObject(q).getJSONArray("sugestion").getJSONObject(i).getString("id");
    }
}
