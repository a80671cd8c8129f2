package com.gemius.sdk.stream;

import java.io.Serializable;

/**
 * Stand-in for the Gemius stream SDK's program description (vendor-distributed, not served here).
 */
public class ProgramData implements Serializable {

    public enum ProgramType {
        VIDEO
    }

    private String premiereDate;
    private ProgramType programType;
    private int duration;

    public void setPremiereDate(String premiereDate) {
        this.premiereDate = premiereDate;
    }

    public void setProgramType(ProgramType programType) {
        this.programType = programType;
    }

    /** @param duration in seconds */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPremiereDate() {
        return premiereDate;
    }

    public ProgramType getProgramType() {
        return programType;
    }

    public int getDuration() {
        return duration;
    }
}
