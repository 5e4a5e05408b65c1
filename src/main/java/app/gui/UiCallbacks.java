/*
 * Holds six callbacks for slot, speed, effect volume, music volume, view and dialog events; every
 * method body is empty, so calls have no effect.
 */
package app.gui;

import android.app.Activity;

public class UiCallbacks {
    public void onSetSlot(Activity activity, boolean visible, int slot) {
    }

    public void onSetSpeed(boolean visible, float speed) {
    }

    public void onSetEffectVolume(boolean visible, float volume) {
    }

    public void onSetMusicVolume(boolean visible, float volume) {
    }

    public void onSetView(Activity activity, boolean visible, int view) {
    }

    public void onShowDialog(Activity activity, boolean visible, String title, String message) {
    }
}
