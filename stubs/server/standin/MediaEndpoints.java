// Part of the stand-in for the app's back-end servers: the media host whose files push messages
// name (images, videos, PDFs under /media/<name>).
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Each file is made from its name when asked for: an image (PNG or JPEG) of the size the name gives
 * as <w>x<h> (else 48x32), a one-page PDF showing the name, or video bytes; every answer carries
 * its Content-Length.
 */
public class MediaEndpoints {
    static final String HOST = "media.app-backend.example";
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    static void register(Dispatcher d) {
        d.addHost(HOST, MediaEndpoints::media);
    }

    /** GET /media/<name> : the file of that name. */
    static void media(Request r) throws IOException {
        String name = r.file();
        if (!r.path().startsWith("/media/") || name.isEmpty()) {
            r.reply(404, "text/plain", ("No media at " + r.path()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "png":
                r.reply(200, "image/png", image(name, "png"));
                break;
            case "jpg":
            case "jpeg":
                r.reply(200, "image/jpeg", image(name, "jpg"));
                break;
            case "pdf":
                r.reply(200, "application/pdf", pdf(name));
                break;
            case "mp4":
                r.reply(200, "video/mp4", video(name));
                break;
            default:
                r.reply(404, "text/plain", ("No media named " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] image(String name, String format) throws IOException {
        Matcher m = SIZE.matcher(name);
        boolean sized = m.find();
        int w = sized ? Integer.parseInt(m.group(1)) : 48;
        int h = sized ? Integer.parseInt(m.group(2)) : 32;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /* A minimal one-page PDF whose page shows the file name; the xref offsets are computed. */
    private static byte[] pdf(String name) {
        String text = name.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 12 Tf 20 100 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 144] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /* An MP4 "ftyp" box followed by filler bytes drawn from the name, a few KB in all. */
    private static byte[] video(String name) {
        byte[] data = new byte[4096 + (name.hashCode() & 0x3FF)];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, data, 0, head.length);
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        for (int i = head.length; i < data.length; i++)
            data[i] = (byte) (seed[i % seed.length] + i);
        return data;
    }
}
