/*
 * Holds one page of gallery images plus an int offset, as read from JSON. Each getter passes
 * itself and its name to Meldelio.evaluateEvent, then returns the public field unchanged.
 */
package dk.dr.nyheder.rest.entity;

import com.meldelio.Meldelio;

import java.util.List;

public class PhotoGalleryInfo {

    /**
     * One image with caption, credits, display text, pixel size and URL. Missing JSON keys leave
     * the strings null and width and height at 0.
     */
    public static class ImageInfo {

        public String caption;
        public String copyright;
        public String display;
        public int height;
        public String photographer;
        public String url;
        public int width;

        public String getCaption() {
            Meldelio.evaluateEvent(this, "getCaption", null);
            return caption;
        }

        public String getCopyright() {
            Meldelio.evaluateEvent(this, "getCopyright", null);
            return copyright;
        }

        public String getDisplay() {
            Meldelio.evaluateEvent(this, "getDisplay", null);
            return display;
        }

        public int getHeight() {
            Meldelio.evaluateEvent(this, "getHeight", null);
            return height;
        }

        public String getPhotographer() {
            Meldelio.evaluateEvent(this, "getPhotographer", null);
            return photographer;
        }

        public String getUrl() {
            Meldelio.evaluateEvent(this, "getUrl", null);
            return url;
        }

        public int getWidth() {
            Meldelio.evaluateEvent(this, "getWidth", null);
            return width;
        }
    }

    /**
     * A missing images key leaves this null rather than an empty list.
     */
    public List<ImageInfo> images;
    public int offset;

    public List<ImageInfo> getImages() {
        Meldelio.evaluateEvent(this, "getImages", null);
        return images;
    }

    public int getOffset() {
        Meldelio.evaluateEvent(this, "getOffset", null);
        return offset;
    }
}
