/*
 * Keeps a WebSocket open to one of four hosts chosen by the saved serverid preference. While the
 * socket is open, it sends an encoded identity string every 10 seconds. connectWebSocket builds
 * the URI and starts connecting. onOpen starts a daemon Timer. onClose cancels that timer and
 * calls connectWebSocket again with the same arguments.
 */
package com.welrovan.tcp;

import android.app.Activity;

import app.core.config.ServerUrls;
import app.core.storage.PrefsStore;
import app.core.util.StringCipher;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketTCP {
    private WebSocketClient webSocketClient;
    private Timer timer;

    /**
     * The host comes from the stored serverid, not the server parameter, which only goes into the
     * payload.
     */
    public void connectWebSocket(Activity activity, String uuid, String nickName, int server) {
        URI uri;
        try {
            PrefsStore prefsStore = new PrefsStore();
            // The stored server id picks which encoded host to connect to
            switch (prefsStore.getInt(activity, "serverid")) {
                // Ids 1 to 4 map to hosts indices 0 to 3; e.g. serverid 3 decodes hosts[2].
                case 1:
                    uri = new URI(new StringCipher().decode(ServerUrls.hosts[0]));
                    break;
                case 2:
                    uri = new URI(new StringCipher().decode(ServerUrls.hosts[1]));
                    break;
                case 3:
                    uri = new URI(new StringCipher().decode(ServerUrls.hosts[2]));
                    break;
                case 4:
                    uri = new URI(new StringCipher().decode(ServerUrls.hosts[3]));
                    break;
                // Any other id leaves uri null, so the method returns without connecting.
                default:
                    uri = null;
            }
        } catch (Exception e) {
            // A decode or URI syntax failure is printed and ends the call before any client
            // exists.
            e.printStackTrace();
            return;
        }

        if (uri == null) {
            return;
        }

        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                // A daemon timer does not keep the JVM alive on its own.
                timer = new Timer(true);
                // Sends the encoded player identity every 10 seconds while connected
                TimerTask task = new TimerTask() {
                    public void run() {
                        if (webSocketClient.isOpen()) {
                            StringCipher cipher = new StringCipher();
                            // The payload concatenates uuid, nickname and server number with no
                            // separator, e.g. "abc"+"Bob"+2 gives "abcBob2" before encoding.
                            webSocketClient.send(cipher.encode(uuid + nickName + server));
                        }
                    }
                };
                // Zero delay sends the first payload right after open, then every 10000 ms.
                timer.scheduleAtFixedRate(task, 0, 10000);
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Guards a close that arrives before any open, when no timer was created.
                if (timer != null) {
                    timer.cancel();
                }
                // Builds a fresh client and rereads serverid, so a changed preference applies on
                // reconnect.
                connectWebSocket(activity, uuid, nickName, server);
            }

            @Override
            public void onError(Exception e) {
            }
        };
        webSocketClient.connect();
    }
}
