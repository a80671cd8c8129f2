/*
 * One tips inbox whose id and name come from the capitalised JSON keys Id and Name, mapped to
 * lowercase fields by @SerializedName.
 */
package dk.dr.nyheder.rest.entity;

import com.meldelio.Meldelio;
import com.google.gson.annotations.SerializedName;

public class TipsInbox {

    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;

    public String getId() {
        Meldelio.evaluateEvent(this, "getId", null);
        return id;
    }

    public String getName() {
        Meldelio.evaluateEvent(this, "getName", null);
        return name;
    }
}
