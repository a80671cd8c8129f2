package dk.dr.nyheder.rest.entity;

import com.meldelio.Meldelio;

import java.util.List;

/**
 * Navigation menu sections, each with an id and a display name, in server order.
 */
public class NavMenuConfiguration {

    public List<Section> sections;

    public static class Section {
        public String id;
        public String name;
    }

    public List<Section> getSections() {
        Meldelio.evaluateEvent(this, "getSections", null);
        return sections;
    }
}
