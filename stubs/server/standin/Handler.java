// Part of the stand-in for the app's back-end servers: one endpoint's answer, computed from the
// request and the Store.
package standin;

import java.io.IOException;

public interface Handler {
    void handle(Request r) throws IOException;
}
