package standin;

import java.io.IOException;

/**
 * Part of the stand-in for the app's back-end servers: one endpoint's answer, computed from the
 * request and the Store.
 */
public interface Handler {
    void handle(Request r) throws IOException;
}
