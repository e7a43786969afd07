// A small stand-in for PatternLockView (com.andrognito.patternlockview), written from the app's calls.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {
    /** The dots' ids (row * 3 + column, 0-8) in drawing order, e.g. "0124"; "" for no pattern. */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder builder = new StringBuilder();
        if (pattern != null) {
            for (PatternLockView.Dot dot : pattern) builder.append(dot.getId());
        }
        return builder.toString();
    }
}
