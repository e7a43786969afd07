// A small stand-in for the Crisp chat SDK, written from the app's calls (only what the app uses).
// The Crisp service cannot be reached here: this keeps the set-up calls; the chat UI is ui.ChatFragment.
package im.crisp.sdk;

import android.content.Context;

/**
 * Holds the SDK set-up: Crisp.initialize(context) once (in Application.onCreate), then
 * Crisp.getInstance().setWebsiteId(id).
 */
public final class Crisp {

    private static Crisp instance;

    private String websiteId;

    private Crisp() {
    }

    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        if (instance == null) {
            instance = new Crisp();
        }
    }

    public static synchronized Crisp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call Crisp.initialize(Context) first");
        }
        return instance;
    }

    public void setWebsiteId(String websiteId) {
        this.websiteId = websiteId;
    }
}
