// Stands in for the ZBar library's Image: a frame's size, pixel format and bytes.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    /**
     * format is a fourcc such as "Y800" (8-bit grayscale, one byte per pixel, row by row).
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
