/*
 * Talks to the backend's feedback service over OkHttp and runs every network call on one
 * background thread. getRecipients fetches the tip inboxes, keeps them and returns their names.
 * submitTip fetches the service information, uploads the picked medium if there is one, and posts
 * the tip's text with the id of the inbox matching the chosen name. The outcome goes back to the
 * view on the main thread. Paths are resolved against the backend base URL, and every failed
 * request or missing answer becomes an IOException that ends in an error message.
 */
package dk.dr.nyheder.mvp.presenter;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.domain.rest.entity.ContentServiceResponse;
import dk.dr.nyheder.domain.rest.entity.FeedbackConfig;
import dk.dr.nyheder.domain.rest.entity.FeedbackServiceInfo;
import dk.dr.nyheder.domain.rest.entity.FileGroup;
import dk.dr.nyheder.domain.rest.entity.TipsInbox;
import dk.dr.nyheder.mvp.view.TipView;
import dk.dr.nyheder.widget.MediaPickerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Sends tips to the feedback service of the backend: its tip inboxes are the recipients; a tip first uploads its
 * medium, then posts its text, both under the ticket of the service's information.
 */
public class TipPresenter extends MvpBasePresenter<TipView> {

    private final Application application;
    private final HttpUrl baseUrl;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * A single thread runs tasks one at a time in order, so a submit waits for any recipient load
     * that is still running.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Empty until getRecipients succeeds; until then inboxId sends the recipient's name as it is.
     */
    private List<TipsInbox> inboxes = Collections.emptyList();

    public TipPresenter(Application application) {
        this.application = application;
        this.baseUrl = HttpUrl.get(application.getString(R.string.backend_base_url));
    }

    /**
     * The names of the tip inboxes, empty when they can't be had. It waits for them, as the form lists them while
     * it is made.
     */
    public List<String> getRecipients() {
        Meldelio.evaluateEvent(this, "getRecipients", null);
        List<String> names = new ArrayList<>();
        try {
            // A failed request or empty answer throws inside get and arrives here wrapped in an
            // ExecutionException, which the catch below takes.
            FeedbackConfig config = executor.submit(() -> get(application.getString(R.string.tip_inboxes_path), FeedbackConfig.class)).get();
            // A config without inboxes leaves the earlier list, so the names are those of the last
            // load that had some.
            if (config.getTipInboxes() != null) {
                inboxes = config.getTipInboxes();
            }
        } catch (Exception e) {
            Timber.e(e, "Could not load the tip inboxes");
        }
        for (TipsInbox inbox : inboxes) {
            names.add(inbox.getName());
        }
        return names;
    }

    /**
     * Sends the tip in the background; the view hears the outcome on the main thread. mediaPath is null when no
     * medium was picked.
     */
    public void submitTip(final String recipient, final String name, final String email, final String story,
                          final String mediaPath, final MediaPickerView.MediaType mediaType) {
        Meldelio.evaluateEvent(this, "submitTip", new Object[] {recipient, name, email, story, mediaPath, mediaType});
        if (getView() != null) {
            getView().showProgressDialog();
        }
        executor.execute(() -> {
            try {
                FeedbackServiceInfo info = get(application.getString(R.string.tip_service_path), FeedbackServiceInfo.class);
                // A missing ticket is sent as an empty field rather than left out.
                String ticket = info.getTicket() != null ? info.getTicket() : "";
                if (mediaPath != null) {
                    File media = new File(mediaPath);
                    // The medium's group is looked up by the enum constant's name, IMAGE or VIDEO,
                    // so mediaType must be given whenever mediaPath is.
                    FileGroup group = info.getFileTypes() != null ? info.getFileTypes().getFileGroup(mediaType.name()) : null;
                    // The text after the last dot, e.g. jpg for tip_media.jpg; a name without a
                    // dot is taken whole, as lastIndexOf then gives -1.
                    String extension = media.getName().substring(media.getName().lastIndexOf('.') + 1);
                    // A type the service does not accept is refused before anything is uploaded.
                    if (group == null || !group.supportsFileExtension(extension)) {
                        deliver(false, application.getString(R.string.tip_error_file_type));
                        return;
                    }
                    RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("ticket", ticket)
                            .addFormDataPart("file", media.getName(), RequestBody.create(MediaType.get("application/octet-stream"), media))
                            .build();
                    // Only the upload's status matters: post throws on an error status, and the
                    // answer is closed unread to free the connection.
                    post(info.getUploadPath(), upload).close();
                }
                RequestBody contribution = new FormBody.Builder()
                        .add("ticket", ticket)
                        .add("inbox", inboxId(recipient))
                        .add("name", name)
                        .add("email", email)
                        .add("story", story)
                        .build();
                ContentServiceResponse response;
                // The answer is closed once it has been read, even when parsing throws.
                try (Response answer = post(info.getContributionPath(), contribution)) {
                    response = read(answer, ContentServiceResponse.class);
                }
                // A successful HTTP answer can still report failure in its body; its own message
                // is shown then, or the generic one if it has none.
                if (response.isSuccess()) {
                    deliver(true, info.getSuccessMessage());
                } else {
                    deliver(false, response.getMessage() != null ? response.getMessage() : application.getString(R.string.tip_error_send_failed));
                }
            } catch (IOException | JsonParseException e) {
                // Network errors, error statuses, missing answers and malformed JSON all end here
                // with the generic send error.
                Timber.e(e, "Could not send the tip");
                deliver(false, application.getString(R.string.tip_error_send_failed));
            }
        });
    }

    /** A tip already being sent still finishes; its outcome goes nowhere once the form is gone. */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // After shutdown the executor takes no new tasks, so this presenter can't send again once
        // detached; tasks already queued still run.
        executor.shutdown();
    }

    private String inboxId(String recipient) {
        for (TipsInbox inbox : inboxes) {
            // The first inbox with this name and an id wins; inboxes without an id are passed
            // over.
            if (recipient.equals(inbox.getName()) && inbox.getId() != null) {
                return inbox.getId();
            }
        }
        return recipient;
    }

    private HttpUrl url(String path) throws IOException {
        // A relative path resolves against the base URL; a null path, or one that can't form a
        // valid URL, becomes an IOException.
        HttpUrl url = path != null ? baseUrl.resolve(path) : null;
        if (url == null) {
            throw new IOException("No address for " + path);
        }
        return url;
    }

    private <T> T get(String path, Class<T> type) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url(path)).build()).execute()) {
            return read(response, type);
        }
    }

    /** The answer, once it is known to be a success. */
    private Response post(String path, RequestBody body) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url(path)).post(body).build()).execute();
        if (!response.isSuccessful()) {
            // Closing before the throw frees the connection; the status code stays readable
            // afterwards.
            response.close();
            throw new IOException("HTTP " + response.code() + " from " + path);
        }
        // The caller owns the open answer and must close it.
        return response;
    }

    private <T> T read(Response response, Class<T> type) throws IOException {
        // An error status and a body that Gson reads as null, such as an empty one, both lead to
        // the IOException below.
        T result = response.isSuccessful() ? gson.fromJson(response.body().charStream(), type) : null;
        if (result == null) {
            throw new IOException("No " + type.getSimpleName() + " in the answer from " + response.request().url());
        }
        return result;
    }

    private void deliver(final boolean success, final String message) {
        // The view is read on the main thread when this message runs, not when the background task
        // ends.
        mainHandler.post(() -> {
            TipView view = getView();
            if (view == null) {
                return;
            }
            if (success) {
                view.onFormSubmitSuccess(message);
            } else {
                view.onFormSubmitError(message);
            }
        });
    }
}
