/*
 * Listener with two hooks: a plain event, and an event at an (x, y) position.
 */
package app.callback;

public interface ActionCallback {
    void onEvent();

    void onEventAt(int x, int y);
}
