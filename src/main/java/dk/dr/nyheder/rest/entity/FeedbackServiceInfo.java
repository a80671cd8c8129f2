/*
 * Holds the settings for talking to the feedback service, read from JSON by Gson: allowed file
 * types, upload and contribution paths, a ticket string and a closing text. Each getter passes
 * itself and its name to Meldelio.evaluateEvent, then returns the field unchanged.
 */
package dk.dr.nyheder.rest.entity;

import com.meldelio.Meldelio;
import com.google.gson.annotations.SerializedName;

/**
 * Information about how to communicate with the feedback service.
 */
public class FeedbackServiceInfo {

    public FileTypes fileTypes;

    @SerializedName("uploadURL")
    public String uploadPath;

    @SerializedName("contributionURL")
    public String contributionPath;

    public String ticket;

    @SerializedName("endText")
    public String successMessage;

    public FileTypes getFileTypes() {
        Meldelio.evaluateEvent(this, "getFileTypes", null);
        return fileTypes;
    }

    public String getUploadPath() {
        Meldelio.evaluateEvent(this, "getUploadPath", null);
        return uploadPath;
    }

    public String getContributionPath() {
        Meldelio.evaluateEvent(this, "getContributionPath", null);
        return contributionPath;
    }

    public String getTicket() {
        Meldelio.evaluateEvent(this, "getTicket", null);
        return ticket;
    }

    public String getSuccessMessage() {
        Meldelio.evaluateEvent(this, "getSuccessMessage", null);
        return successMessage;
    }
}
