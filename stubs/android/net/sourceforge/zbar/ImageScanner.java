// Stands in for the ZBar library's ImageScanner (native decoder): decodes a Y800 frame with
// zxing core and reports the result with ZBar's symbol type numbers.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    /**
     * ZBar types enabled unless set otherwise, and the zxing format each one is read as.
     */
    private static final int[] TYPES = {Symbol.EAN13, Symbol.EAN8, Symbol.UPCA, Symbol.UPCE,
            Symbol.I25, Symbol.CODE39, Symbol.PDF417, Symbol.QRCODE, Symbol.CODE128};
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODE_39,
            BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128};

    private final Set<Integer> enabled = new HashSet<>();
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    public ImageScanner() {
        for (int type : TYPES) {
            enabled.add(type);
        }
    }

    /**
     * Only Config.ENABLE is acted on; symbol NONE (0) applies it to every type.
     */
    public int setConfig(int symbol, int config, int value) {
        if (config == Config.ENABLE) {
            if (symbol == Symbol.NONE) {
                enabled.clear();
                if (value != 0) {
                    for (int type : TYPES) {
                        enabled.add(type);
                    }
                }
            } else if (value != 0) {
                enabled.add(symbol);
            } else {
                enabled.remove(symbol);
            }
        }
        return 0;
    }

    /**
     * Returns the number of symbols found (0 or 1); getResults() then holds them.
     */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<>();
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (int i = 0; i < TYPES.length; i++) {
            if (enabled.contains(TYPES[i])) {
                formats.add(FORMATS[i]);
            }
        }
        if (!formats.isEmpty()) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
                    image.height, 0, 0, image.width, image.height, false);
            try {
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                Symbol symbol = toSymbol(result);
                if (symbol != null) {
                    found.add(symbol);
                }
            } catch (NotFoundException e) {
                // no symbol in the frame
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    /**
     * Maps a zxing result to ZBar's type; null when the result's type is not enabled.
     */
    private Symbol toSymbol(Result result) {
        String text = result.getText();
        BarcodeFormat format = result.getBarcodeFormat();
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i] == format && enabled.contains(TYPES[i])) {
                return new Symbol(TYPES[i], text);
            }
        }
        return null;
    }
}
