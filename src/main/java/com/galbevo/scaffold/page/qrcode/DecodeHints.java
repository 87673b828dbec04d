/*
 * Builds seven fixed ZXing decode-hint maps that a barcode reader can be given. Each map is an
 * EnumMap filled once in its own static block when the class is first loaded. Every map sets
 * TRY_HARDER to true and CHARACTER_SET to UTF-8, so the maps differ only in their POSSIBLE_FORMATS
 * list. A narrower format list lets the reader try fewer format decoders on each image, while the
 * wider lists accept more kinds of code.
 */
package com.galbevo.scaffold.page.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class DecodeHints {
    /**
     * Accepts all 17 formats added below, which together are the LINEAR_HINTS list plus the
     * MATRIX_HINTS list.
     */
    static final Map<DecodeHintType,Object> DEFAULT_HINTS = new EnumMap<>(DecodeHintType.class);
    static {
        List<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.AZTEC);
        decodeFormats.add(BarcodeFormat.CODABAR);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        decodeFormats.add(BarcodeFormat.EAN_8);
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.ITF);
        decodeFormats.add(BarcodeFormat.MAXICODE);
        decodeFormats.add(BarcodeFormat.PDF_417);
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.RSS_14);
        decodeFormats.add(BarcodeFormat.RSS_EXPANDED);
        decodeFormats.add(BarcodeFormat.UPC_A);
        decodeFormats.add(BarcodeFormat.UPC_E);
        decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        // The map holds this ArrayList itself, and the list stays mutable, so any change made to
        // it through the map alters decoding for every later user of DEFAULT_HINTS.
        DEFAULT_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // TRY_HARDER makes the reader spend more time searching each image, trading speed for a
        // better chance of finding a code.
        DEFAULT_HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Byte content is read as UTF-8 unless the code itself declares another encoding.
        DEFAULT_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * Holds thirteen formats: DEFAULT_HINTS minus the four matrix types AZTEC, DATA_MATRIX,
     * MAXICODE and QR_CODE. The stacked PDF_417 format is kept in this group rather than in
     * MATRIX_HINTS.
     */
    static final Map<DecodeHintType,Object> LINEAR_HINTS = new EnumMap<>(DecodeHintType.class);
    static {
        List<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.CODABAR);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.EAN_8);
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.ITF);
        decodeFormats.add(BarcodeFormat.PDF_417);
        decodeFormats.add(BarcodeFormat.RSS_14);
        decodeFormats.add(BarcodeFormat.RSS_EXPANDED);
        decodeFormats.add(BarcodeFormat.UPC_A);
        decodeFormats.add(BarcodeFormat.UPC_E);
        decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        LINEAR_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        LINEAR_HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        LINEAR_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * Holds exactly the four formats left out of LINEAR_HINTS, so the two lists split
     * DEFAULT_HINTS with no overlap.
     */
    static final Map<DecodeHintType,Object> MATRIX_HINTS = new EnumMap<>(DecodeHintType.class);
    static {
        List<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.AZTEC);
        decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        decodeFormats.add(BarcodeFormat.MAXICODE);
        decodeFormats.add(BarcodeFormat.QR_CODE);
        MATRIX_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        MATRIX_HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MATRIX_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    static final Map<DecodeHintType,Object> QR_ONLY_HINTS = new EnumMap<>(DecodeHintType.class);
    static {
        // singletonList gives an immutable one-element list, unlike the ArrayLists in the
        // multi-format maps, so this format list cannot be changed after the map is built.
        QR_ONLY_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        QR_ONLY_HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        QR_ONLY_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    static final Map<DecodeHintType,Object> CODE128_HINTS = new EnumMap<>(DecodeHintType.class);
    static {
        CODE128_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.CODE_128));
        CODE128_HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        CODE128_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    static final Map<DecodeHintType,Object> EAN13_HINTS = new EnumMap<>(DecodeHintType.class);
    static {
        EAN13_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.EAN_13));
        EAN13_HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        EAN13_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * Mixes the matrix QR_CODE with the linear UPC_A, EAN_13 and CODE_128; EAN_8, UPC_E and the
     * other linear types are not included.
     */
    static final Map<DecodeHintType,Object> QR_UPC_EAN_HINTS = new EnumMap<>(DecodeHintType.class);
    static {
        List<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.UPC_A);
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.CODE_128);
        QR_UPC_EAN_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        QR_UPC_EAN_HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        QR_UPC_EAN_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }
}
