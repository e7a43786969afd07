// A small stand-in for PatternLockView (com.andrognito.patternlockview), written from the app's calls.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Follows a pattern being drawn on a {@link PatternLockView}. The lists are copies, in drawing order.
 */
public interface PatternLockViewListener {
    /** The finger reached its first dot. */
    void onStarted();

    /** A dot was added to the pattern. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger left the screen after selecting at least one dot. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared (clearPattern, a new touch, or a cancelled touch). */
    void onCleared();
}
