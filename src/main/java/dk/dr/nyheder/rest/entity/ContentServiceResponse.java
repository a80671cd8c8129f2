/*
 * Holds the success flag and message of a content service reply; each getter passes itself and its
 * name to Meldelio.evaluateEvent before returning the field.
 */
package dk.dr.nyheder.rest.entity;

import com.meldelio.Meldelio;

public class ContentServiceResponse {

    public boolean success;
    public String message;

    public boolean isSuccess() {
        Meldelio.evaluateEvent(this, "isSuccess", null);
        return this.success;
    }

    public String getMessage() {
        Meldelio.evaluateEvent(this, "getMessage", null);
        return this.message;
    }
}
