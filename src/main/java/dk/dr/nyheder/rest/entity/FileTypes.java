package dk.dr.nyheder.rest.entity;

import android.text.TextUtils;

import com.meldelio.Meldelio;

import java.util.List;

/**
 * Represents files types.
 *
 */
public class FileTypes {

    public List<FileGroup> fileGroups;

    /**
     * Gets the file group matching the given name. Null if no such file group exist.
     * @param name The name of the file group to find.
     * @return The file group.
     */
    public FileGroup getFileGroup(String name) {
        Meldelio.evaluateEvent(this, "getFileGroup", new Object[] {name});
        // A null name returns null without touching fileGroups.
        if (name != null) {
            // Throws if fileGroups is null while name is not; an empty list yields null.
            for (FileGroup fileGroup : fileGroups) {
                // Case-insensitive match that skips groups without a name; the first match wins if
                // several share a name.
                if (fileGroup.getName() != null && TextUtils.equals(name.toLowerCase(), fileGroup.getName().toLowerCase())) {
                    return fileGroup;
                }
            }
        }
        return null;
    }

    public List<FileGroup> getFileGroups() {
        Meldelio.evaluateEvent(this, "getFileGroups", null);
        return fileGroups;
    }
}
