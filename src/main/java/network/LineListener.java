/*
 * Callback pair notified with each raw text line sent or received.
 */
package network;

public interface LineListener {
    void onSent(String line);

    void onReceived(String line);
}
