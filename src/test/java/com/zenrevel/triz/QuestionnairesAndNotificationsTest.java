package com.zenrevel.triz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.zenrevel.stubserver.StubData;
import com.zenrevel.triz.Activities.EntrepriseActivity;
import com.zenrevel.triz.Activities.NotificationActivity;
import com.zenrevel.triz.Activities.QuestionnaireActivity;
import com.zenrevel.triz.Activities.QuestionnairePageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class QuestionnairesAndNotificationsTest extends AppTestCase {

    @Test
    public void questionnaireListShowsOpenQuestionnairesAndPagerShowsEachPage() throws Exception {
        QuestionnaireActivity list = openFrom(home(), R.id.Entreprise_questionner, QuestionnaireActivity.class);
        String today = LocalDate.now().toString();
        List<String> open = server.data.questionnaires.stream().filter(q -> q.optString("dateFin").compareTo(today) >= 0)
                .map(q -> q.optString("titre")).sorted().collect(Collectors.toList());
        RecyclerView rows = list.findViewById(R.id.Div_Affich);
        await("questionnaires", () -> rows.getAdapter().getItemCount() == open.size());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < open.size(); i++) shown.add(text(row(rows, i), R.id.divQuestionnaire_titre));
        shown.sort(null);
        assertEquals(open, shown);

        JSONObject q = server.data.questionnaires.get(0);
        QuestionnairePageActivity pager = openQuestionnaire(list, q.getString("titre"));
        JSONArray pages = q.getJSONArray("pages");
        for (int p = 0; p < pages.length(); p++) {
            if (p > 0) pager.findViewById(R.id.questionaire_pageNextButt).performClick();
            RecyclerView questions = page(pager, p);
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
        // page 1: free text, single choice (second suggestion)
        RecyclerView page = page(pager, 0);
        ((EditText) body(page, 0).getChildAt(0)).setText("Livraisons ponctuelles");
        ((ViewGroup) body(page, 1).getChildAt(0)).getChildAt(1).performClick();
        // page 2: multiple choice (first and third), image from the camera
        pager.findViewById(R.id.questionaire_pageNextButt).performClick();
        page = page(pager, 1);
        body(page, 0).getChildAt(0).performClick();
        body(page, 0).getChildAt(2).performClick();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(CAMERA);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(CAMERA, capture);
        ((ViewGroup) body(page, 1).getChildAt(0)).getChildAt(0).findViewById(R.id.divImg_body).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(pager).getNextStartedActivityForResult();
        byte[] jpeg = smallJpeg();
        try (OutputStream out = pager.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            out.write(jpeg);
        }
        shadowOf(pager).receiveResult(camera.intent, Activity.RESULT_OK, null);
        pager.findViewById(R.id.transactionView_valider).performClick();
        assertTrue(pager.isFinishing());

        // the answered questionnaire is listed locally and sent with the sync button
        list.findViewById(R.id.questionnaire_reponde).performClick();
        await("answered questionnaire", () -> rows.getAdapter().getItemCount() == 1);
        list.findViewById(R.id.synchButt).performClick();
        await("answers and photo on the server", () -> server.data.reponses.size() == 1
                && server.data.images.keySet().stream().anyMatch(k -> k.startsWith("/images/.questionnaire/")));
        JSONObject sent = server.data.reponses.get(0);
        assertEquals("Q1", sent.getString("fkquestionnaire"));
        JSONArray answers = sent.getJSONArray("reponse");
        List<String> got = new ArrayList<>();
        String photo = null;
        for (int i = 0; i < answers.length(); i++) {
            JSONObject a = answers.getJSONObject(i);
            if (a.getString("fkQuestion").equals(p2.getJSONObject(1).getString("id"))) photo = a.getString("textReponse");
            else got.add(a.getString("fkQuestion") + "=" + a.getString("textReponse") + a.getString("idDetail"));
        }
        got.sort(null);
        List<String> expected = new ArrayList<>(List.of(
                p1.getJSONObject(0).getString("id") + "=Livraisons ponctuelles",
                p1.getJSONObject(1).getString("id") + "=" + sugg(p1.getJSONObject(1), 1),
                p2.getJSONObject(0).getString("id") + "=" + sugg(p2.getJSONObject(0), 0),
                p2.getJSONObject(0).getString("id") + "=" + sugg(p2.getJSONObject(0), 2)));
        expected.sort(null);
        assertEquals(expected, got);
        assertTrue("photo answer " + photo, photo != null && photo.endsWith(".jpg"));
        String name = photo.substring(photo.lastIndexOf('/') + 1);
        assertArrayEquals(jpeg, server.data.images.get("/images/.questionnaire/" + name));
    }

    @Test
    public void notificationScreenListsUnreadMarksThemReadAndHomeCountFalls() throws Exception {
        EntrepriseActivity home = home();
        List<JSONObject> unread = server.data.notifications.stream().filter(n -> !n.optBoolean("read")).collect(Collectors.toList());
        TextView count = home.findViewById(R.id.Entreprise_notifNbr);
        await("home count", () -> count.getText().toString().equals(String.valueOf(unread.size())));

        NotificationActivity screen = openFrom(home, R.id.Entreprise_NotificationButt, NotificationActivity.class);
        RecyclerView rows = screen.findViewById(R.id.Notification_recycler);
        await("notifications", () -> rows.getAdapter().getItemCount() == unread.size());
        for (int i = 0; i < unread.size(); i++) {
            View row = row(rows, i);
            assertEquals(unread.get(i).getString("titre_fr"), text(row, R.id.divNotification_titre));
            assertEquals(unread.get(i).getString("description"), text(row, R.id.divNotification_description));
            assertEquals(unread.get(i).getString("date"), text(row, R.id.divNotification_date));
        }
        await("marked read", () -> server.data.notifications.stream().allMatch(n -> n.optBoolean("read")));

        home.findViewById(R.id.Entreprise_cltRefresh).performClick();
        await("home count falls", () -> count.getText().toString().equals("0"));
    }

    @Test
    public void notificationWorkerPostsUnshownNotificationsAndMarksThemShown() throws Exception {
        home();
        Context ctx = RuntimeEnvironment.getApplication();
        List<String> unshown = server.data.notifications.stream().filter(n -> !n.optBoolean("shown"))
                .map(n -> n.optString("titre_fr")).sorted().collect(Collectors.toList());
        List<WorkInfo> scheduled = WorkManager.getInstance(ctx).getWorkInfosByTag("MyNotificationChecker").get();
        assertEquals(1, scheduled.size());
        // run the scheduled worker as WorkManager would, off the main thread
        WorkManagerImpl wm = WorkManagerImpl.getInstance(ctx);
        UUID id = scheduled.get(0).getId();
        WorkerParameters params = new WorkerParameters(id, Data.EMPTY, scheduled.get(0).getTags(), new WorkerParameters.RuntimeExtras(), 1,
                wm.getConfiguration().getExecutor(), wm.getWorkTaskExecutor(), wm.getConfiguration().getWorkerFactory(), null, null);
        Future<ListenableWorker.Result> run = Executors.newSingleThreadExecutor().submit(() -> {
            String workerClass = wm.getWorkDatabase().workSpecDao().getWorkSpec(id.toString()).workerClassName;
            return ((Worker) wm.getConfiguration().getWorkerFactory().createWorkerWithDefaultFallback(ctx, workerClass, params)).doWork();
        });
        await("worker", run::isDone);
        assertEquals(ListenableWorker.Result.success(), run.get());

        List<String> posted = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .map(n -> String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))).sorted().collect(Collectors.toList());
        assertEquals(unshown, posted);
        assertTrue("all marked shown", server.data.notifications.stream().allMatch(n -> n.optBoolean("shown")));
    }

    private static final ComponentName CAMERA = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");

    /** Clicks the questionnaire's row and opens the pager it starts, once its pages are loaded. */
    private static QuestionnairePageActivity openQuestionnaire(QuestionnaireActivity list, String titre) {
        RecyclerView rows = list.findViewById(R.id.Div_Affich);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
            if (text(row(rows, i), R.id.divQuestionnaire_titre).equals(titre)) row(rows, i).findViewById(R.id.divQuestionnaire_body).performClick();
        Intent started = nextStarted(list, QuestionnairePageActivity.class);
        assertTrue("pager not started", started != null);
        QuestionnairePageActivity pager = open(QuestionnairePageActivity.class, started);
        ViewPager2 vp = pager.findViewById(R.id.QuestionViewPager);
        await("pages", () -> vp.getAdapter() != null);
        return pager;
    }

    /** The shown page fragment's question list. */
    private static RecyclerView page(QuestionnairePageActivity pager, int position) {
        ViewPager2 vp = pager.findViewById(R.id.QuestionViewPager);
        await("page " + position, () -> {
            Fragment f = pager.getSupportFragmentManager().findFragmentByTag("f" + position);
            return vp.getCurrentItem() == position && f != null && f.isResumed() && f.getView() != null;
        });
        return pager.getSupportFragmentManager().findFragmentByTag("f" + position).getView().findViewById(R.id.div_affich);
    }

    private static View row(RecyclerView rv, int position) {
        await("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ViewGroup body(RecyclerView questions, int position) {
        return row(questions, position).findViewById(R.id.body);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String sugg(JSONObject question, int i) throws Exception {
        return question.getJSONArray("sugestion").getJSONObject(i).getString("id");
    }

    private static byte[] smallJpeg() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(5, 5, 20, 10);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
