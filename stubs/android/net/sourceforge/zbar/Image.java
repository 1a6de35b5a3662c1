// Stands in for the ZBar library's Image: a frame's size and bytes.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;

    /**
     * format is a fourcc; the scanner reads every frame as "Y800" (8-bit grayscale, one byte per
     * pixel, row by row), the format the app gives.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
