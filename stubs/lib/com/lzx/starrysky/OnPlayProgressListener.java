// Stand-in for StarrySky's OnPlayProgressListener (com.lzx.starrysky), which is not served; written from the app's callers.
package com.lzx.starrysky;

public interface OnPlayProgressListener {
    /** Both values in milliseconds. */
    void onPlayProgress(long currPos, long duration);
}
