/*
 * Gson reads the JSON key "Tips" into a list of tip inboxes, which getTipInboxes returns as is; it
 * is null when the key is absent.
 */
package dk.dr.nyheder.rest.entity;

import com.meldelio.Meldelio;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedbackConfig {

    @SerializedName("Tips")
    public List<TipsInbox> tips;

    public List<TipsInbox> getTipInboxes() {
        Meldelio.evaluateEvent(this, "getTipInboxes", null);
        return tips;
    }
}
