/*
 * A named set of file extensions. supportsFileExtension lowercases the query before the set
 * lookup, so the set must hold lowercase entries.
 */
package dk.dr.nyheder.rest.entity;

import com.meldelio.Meldelio;

import java.util.Set;

public class FileGroup {

    public String name;
    public Set<String> extensions;

    public String getName() {
        Meldelio.evaluateEvent(this, "getName", null);
        return name;
    }

    /**
     * A null extension gives false; "JPG" becomes "jpg" and matches only if "jpg" is in the set.
     */
    public boolean supportsFileExtension(String extension) {
        Meldelio.evaluateEvent(this, "supportsFileExtension", new Object[] {extension});
        return extension != null && (extensions.contains(extension.toLowerCase()));
    }


}
