package com.gemius.sdk.stream;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Gemius stream SDK's Player (vendor-distributed, not served here). It sends nothing: it records
 * the programs and the playback events it is given, in order, so that they can be read back. Serializable, so a
 * player saved with an activity's state keeps its session.
 */
public class Player implements Serializable {

    public enum EventType {
        PLAY, PAUSE, SEEK, VOLUME_CHANGE, COMPLETE, CLOSE
    }

    /** One playback event: the program, the position in seconds and what happened. */
    public static class Event implements Serializable {
        public final String programId;
        public final int offset;
        public final EventType type;

        Event(String programId, int offset, EventType type) {
            this.programId = programId;
            this.offset = offset;
            this.type = type;
        }

        @Override
        public String toString() {
            return type + "@" + offset + " " + programId;
        }
    }

    private final String playerId;
    private final String host;
    private final String identifier;
    private final PlayerData playerData;
    private final Map<String, ProgramData> programs = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private transient Context context;

    public Player(String playerId, String host, String identifier, PlayerData playerData) {
        this.playerId = playerId;
        this.host = host;
        this.identifier = identifier;
        this.playerData = playerData;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void newProgram(String programId, ProgramData programData) {
        programs.put(programId, programData);
    }

    /**
     * @param offset position in the program, in seconds
     */
    public void programEvent(String programId, int offset, EventType type) {
        events.add(new Event(programId, offset, type));
    }

    public ProgramData getProgram(String programId) {
        return programs.get(programId);
    }

    public List<Event> getEvents() {
        return Collections.unmodifiableList(events);
    }
}
