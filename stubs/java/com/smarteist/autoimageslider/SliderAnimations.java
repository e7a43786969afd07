// A small stand-in for the autoimageslider library, written from the app's calls (only what the app uses).
package com.smarteist.autoimageslider;

/**
 * Page change animations of {@link SliderView}; SIMPLETRANSFORMATION is the plain slide.
 */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
