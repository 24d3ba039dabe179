// Stand-in for StarrySky's PlaybackStage (com.lzx.starrysky.manager), which is not served; written from the app's callers.
package com.lzx.starrysky.manager;

public class PlaybackStage {

    // Callers compare getStage() with these literals by ==, so the stage is always one of these constants.
    public static final String PLAYING = "PLAYING";
    public static final String PAUSE = "PAUSE";
    public static final String IDLE = "IDLE";
    public static final String SWITCH = "SWITCH";
    public static final String ERROR = "ERROR";

    private final String stage;

    public PlaybackStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }
}
