package dk.dr.nyheder.domain.rest.entity;

import com.meldelio.Meldelio;

import java.util.List;

/**
 * Navigation menu sections, each with an id, a display name and the web app URL it opens, in server order.
 */
public class NavMenuConfiguration {

    public List<Section> sections;

    public static class Section {
        public String id;
        public String name;
        public String url;
    }

    public List<Section> getSections() {
        Meldelio.evaluateEvent(this, "getSections", null);
        return sections;
    }
}
