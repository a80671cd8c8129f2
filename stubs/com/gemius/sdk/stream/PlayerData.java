package com.gemius.sdk.stream;

import java.io.Serializable;

/**
 * Stand-in for the Gemius stream SDK's player description (vendor-distributed, not served here).
 */
public class PlayerData implements Serializable {

    private String resolution;

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }
}
