// Part of the stand-in for the app's back-end servers: sends each request to the handler registered
// for its host and file name, or else for its host.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Names are matched without case.
 */
public class Dispatcher {
    private final Map<String, Handler> byHostAndFile = new HashMap<>();
    private final Map<String, Handler> byHost = new HashMap<>();

    /** A script name on one host only. */
    public void add(String host, String file, Handler h) {
        byHostAndFile.put(host.toLowerCase(Locale.ROOT) + "/" + file.toLowerCase(Locale.ROOT), h);
    }

    /** Every path of one host (the handler reads Request.path() itself). */
    public void addHost(String host, Handler h) {
        byHost.put(host.toLowerCase(Locale.ROOT), h);
    }

    void dispatch(HttpExchange exchange) {
        try {
            Request r = new Request(exchange);
            StandInServer.log(r.method() + " " + r.host() + " " + r.pathAndQuery());
            Handler h = byHostAndFile.get(r.host() + "/" + r.file());
            if (h == null)
                h = byHost.get(r.host());
            if (h == null) {
                r.reply(404, "text/plain; charset=utf-8", ("Not found: " + r.host() + r.path()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                h.handle(r);
            } catch (Exception ex) {
                StringWriter trace = new StringWriter();
                ex.printStackTrace(new PrintWriter(trace));
                StandInServer.log("error in " + r.path() + ": " + trace);
                if (!r.replied())
                    r.reply(500, "text/plain; charset=utf-8", trace.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ex) {
            StandInServer.log("failed answering: " + ex);
        } finally {
            exchange.close();
        }
    }
}
