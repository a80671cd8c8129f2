/*
 * Tests the tip form activity against the local test backend, which supplies the recipients and
 * receives the contribution and the uploaded file. The helpers fill the three text fields and
 * click then drain the main looper. They pick an image by answering the chooser with a file copied
 * into a temporary folder, and poll until a condition holds or 10 s pass. The tests check a full
 * send with its encoded form body and upload, validation messages, a failed send, a refused file
 * type, and the toolbar buttons. The After hook stops the backend whether or not the test started
 * it.
 */
package dk.dr.nyheder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.BackendServer;

import com.google.gson.Gson;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.domain.rest.entity.ContentServiceResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Tip1212ActivityTest {

    /**
     * Holds the picked image files; JUnit deletes the folder after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @After public void stopBackend() {
        BackendServer.stop();
    }

    @Test public void sendsACompleteTipWithItsImageAndClosesWithTheSuccessText() throws Exception {
        BackendServer.start();
        Tip1212Activity activity = Robolectric.buildActivity(Tip1212Activity.class).setup().get();

        // Two recipients come from the backend, and the first is preselected.
        assertEquals(2, activity.recipientsRadioGroup.getChildCount());
        RadioButton first = (RadioButton) activity.recipientsRadioGroup.getChildAt(0);
        RadioButton second = (RadioButton) activity.recipientsRadioGroup.getChildAt(1);
        assertEquals("Nyhedsredaktionen", first.getText().toString());
        assertTrue(first.isChecked());
        // Choosing the second recipient is why the sent form carries inbox=sport.
        second.setChecked(true);
        fill(activity, "Anna Hansen", "anna@example.com", "Der brænder på torvet");
        File image = pickImage(activity, "photo.png");
        // After an image is picked, the flipper shows its second child, the preview.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());
        ImageView preview = activity.findViewById(R.id.previewImageView);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertTrue(preview.getMeasuredWidth() > 0);
        // The bitmap must fit inside the measured preview and touch it on one side: either the
        // widths match and the height fits, or the heights match and the width fits.
        assertTrue(shown.getWidth() == preview.getMeasuredWidth() && shown.getHeight() <= preview.getMeasuredHeight()
                || shown.getHeight() == preview.getMeasuredHeight() && shown.getWidth() <= preview.getMeasuredWidth());

        click(activity, R.id.submitTipButton);
        // The send completes asynchronously, so the test polls until the activity finishes.
        waitFor(activity::isFinishing);

        assertEquals("Tak for dit tip.", ShadowToast.getTextOfLatestToast());
        String contribution = new String(BackendServer.received("tip/contribution").get(0).body, StandardCharsets.UTF_8);
        // The ticket is whatever lies between ticket= and the first &; it is read back from the
        // body because the backend issues it.
        String ticket = contribution.substring("ticket=".length(), contribution.indexOf('&'));
        // Fields are percent-encoded UTF-8 with spaces as %20 and @ as %40, so æ becomes %C3%A6
        // and å becomes %C3%A5.
        assertEquals("ticket=" + ticket + "&inbox=sport&name=Anna%20Hansen&email=anna%40example.com"
                + "&story=Der%20br%C3%A6nder%20p%C3%A5%20torvet", contribution);
        // ISO-8859-1 maps each byte to one char, so the raw image bytes can be searched for as a
        // substring of the upload body.
        String upload = new String(BackendServer.received("tip/upload").get(0).body, StandardCharsets.ISO_8859_1);
        assertTrue(!ticket.isEmpty() && upload.contains(ticket));
        assertTrue(upload.contains(new String(Files.readAllBytes(image.toPath()), StandardCharsets.ISO_8859_1)));

        // the service takes a contribution only under a ticket it handed out
        RequestBody unknown = RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), contribution.replace(ticket, "other"));
        // try-with-resources closes the response and its body once the check is done.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder()
                .url("http://localhost:8077/tip/contribution").post(unknown).build()).execute()) {
            assertFalse(new Gson().fromJson(answer.body().charStream(), ContentServiceResponse.class).isSuccess());
        }
    }

    @Test public void validationNamesTheFirstProblemAndSendsNothing() throws Exception {
        // without the backend there is no recipient to choose
        Tip1212Activity noRecipients = Robolectric.buildActivity(Tip1212Activity.class).setup().get();
        fill(noRecipients, "Anna", "anna@example.com", "Tip");
        click(noRecipients, R.id.submitTipButton);
        assertEquals(noRecipients.getString(R.string.tip_validation_error_no_recipient), ShadowToast.getTextOfLatestToast());

        BackendServer.start();
        Tip1212Activity activity = Robolectric.buildActivity(Tip1212Activity.class).setup().get();
        // An empty e-mail is named by its field in the message before any format check applies.
        fill(activity, "Anna", "", "Tip");
        click(activity, R.id.submitTipButton);
        assertEquals("Udfyld feltet E-mail.", ShadowToast.getTextOfLatestToast());

        // An address whose domain has no dot is expected to fail the e-mail format check.
        fill(activity, "Anna", "anna@example", "Tip");
        click(activity, R.id.submitTipButton);
        assertEquals(activity.getString(R.string.tip_validation_error_email), ShadowToast.getTextOfLatestToast());

        // One more drain of the looper gives any queued send a chance to arrive before checking
        // that none was received.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BackendServer.received("tip/contribution").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test public void aFailedSendShowsTheErrorDialogAndKeepsTheForm() throws Exception {
        BackendServer.start();
        Tip1212Activity activity = Robolectric.buildActivity(Tip1212Activity.class).setup().get();
        fill(activity, "Anna", "anna@example.com", "Tip");
        // The backend stops after the form has loaded its recipients, so only the send itself
        // fails.
        BackendServer.stop();

        click(activity, R.id.submitTipButton);

        assertEquals(activity.getString(R.string.tip_error_send_failed), errorDialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test public void aMediumOfATypeTheServiceRefusesIsNotSent() throws Exception {
        BackendServer.start();
        Tip1212Activity activity = Robolectric.buildActivity(Tip1212Activity.class).setup().get();
        fill(activity, "Anna", "anna@example.com", "Tip");
        // The bytes are the same PNG as in the success test; only the .bmp name differs.
        pickImage(activity, "photo.bmp");

        click(activity, R.id.submitTipButton);

        assertEquals(activity.getString(R.string.tip_error_file_type), errorDialogMessage());
        // Once the type is refused, neither the upload nor the contribution reaches the backend.
        assertTrue(BackendServer.received("tip/upload").isEmpty());
        assertTrue(BackendServer.received("tip/contribution").isEmpty());
    }

    @Test public void logoAsksForTheFrontPageAndBackCloses() {
        Tip1212Activity activity = Robolectric.buildActivity(Tip1212Activity.class).setup().get();
        click(activity, R.id.toolbarLogo);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("go_to_frontpage", false));

        Tip1212Activity other = Robolectric.buildActivity(Tip1212Activity.class).setup().get();
        click(other, R.id.backButton);
        // Back finishes only after time passes, so the clock is advanced 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(other.isFinishing());
    }

    /** Taps the view and lets the main thread run, which also re-arms ButterKnife's debounced clicks. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(Tip1212Activity activity, String name, String email, String story) {
        activity.nameEditText.setText(name);
        activity.emailEditText.setText(email);
        activity.storyEditText.setText(story);
    }

    /** Taps the picker and answers the system picker with a copy of a photo the backend holds. */
    private File pickImage(Tip1212Activity activity, String fileName) throws Exception {
        // newFile creates an empty file and fails if the name already exists, so each test picks
        // each name at most once.
        File image = folder.newFile(fileName);
        // REPLACE_EXISTING is needed because newFile has already created the empty target.
        Files.copy(new File("stubs/backend/documents/photos/1.png").toPath(), image.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        click(activity, R.id.selectionView);
        // The activity must have asked for a result through a chooser, which is then answered with
        // the file's URI as if the user picked it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return image;
    }

    /**
     * Waits for a showing appcompat AlertDialog, so an older or non-appcompat dialog does not
     * count, then reads its message view.
     */
    private static String errorDialogMessage() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Polls every 20 ms, running due main-thread tasks each round, and fails with a timeout once
     * 10 s have passed without the condition holding.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
