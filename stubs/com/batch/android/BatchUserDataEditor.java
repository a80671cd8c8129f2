package com.batch.android;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Batch push SDK's user data editor (com.batch.android.BatchUserDataEditor): tag
 * changes are collected and, on save(), applied to the tag collections that Batch.User keeps for
 * this installation.
 */
public final class BatchUserDataEditor {

    private final List<String[]> changes = new ArrayList<>();

    BatchUserDataEditor() {
    }

    public BatchUserDataEditor addTag(String collection, String tag) {
        changes.add(new String[] {"add", collection, tag});
        return this;
    }

    public BatchUserDataEditor removeTag(String collection, String tag) {
        changes.add(new String[] {"remove", collection, tag});
        return this;
    }

    public void save() {
        Map<String, Set<String>> collections = Batch.User.tagCollections;
        synchronized (collections) {
            for (String[] change : changes) {
                Set<String> tags = collections.get(change[1]);
                if (tags == null) {
                    tags = new HashSet<>();
                    collections.put(change[1], tags);
                }
                if ("add".equals(change[0])) {
                    tags.add(change[2]);
                } else {
                    tags.remove(change[2]);
                }
            }
        }
        changes.clear();
    }
}
