// Part of the stand-in for the app's back-end servers: writes the flat tagged text the app's parser
// reads, e.g. new Tags().tag("status", "Yes").tag("msg", "Welcome").toString().
package standin;

public class Tags {
    private final StringBuilder sb = new StringBuilder();

    public Tags tag(String name, Object value) {
        sb.append('<').append(name).append('>').append(value == null ? "" : value).append("</").append(name).append('>');
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
