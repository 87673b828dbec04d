/*
 * Downloads an SVGA file from a URL on a new thread and keeps only the movie's frame rate and
 * frame count. These come from the zip's JSON spec or binary entry, or from the zlib-inflated
 * protobuf when the data lacks the zip header. The callback then runs on the main thread. Any
 * failure, including a missing or zero frame count, reaches it as onError.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the SVGA player's SVGAParser (not the vendor's code). It downloads the file on a
 * worker thread and reads only the movie's FPS and frame count (SVGA 2: zlib-deflated protobuf
 * MovieEntity.params; SVGA 1: zip with movie.spec JSON or movie.binary); images and sprites are not
 * decoded. The result arrives on the main thread: onComplete, or onError if anything fails.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = url.openStream()) {
                entity = decode(readAll(in));
            } catch (Exception e) {
                // reported as onError below
            }
            final SVGAVideoEntity result = entity;
            main.post(() -> {
                if (callback != null) {
                    if (result != null) {
                        callback.onComplete(result);
                    } else {
                        callback.onError();
                    }
                }
            });
        }, "SVGAParser").start();
    }

    private static SVGAVideoEntity decode(byte[] data) throws Exception {
        if (data.length > 3 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (e.getName().endsWith("movie.binary")) {
                        return fromMovie(ByteBuffer.wrap(readAll(zip)));
                    } else if (e.getName().endsWith("movie.spec")) {
                        JSONObject movie = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8))
                                .getJSONObject("movie");
                        return entity(movie.optInt("fps", 20), movie.optInt("frames", 0));
                    }
                }
            }
            return null;
        }
        return fromMovie(ByteBuffer.wrap(readAll(new InflaterInputStream(new ByteArrayInputStream(data)))));
    }

    /** MovieEntity: field 2 is MovieParams {1 viewBoxWidth, 2 viewBoxHeight, 3 fps, 4 frames}. */
    private static SVGAVideoEntity fromMovie(ByteBuffer b) {
        while (b.hasRemaining()) {
            long key = varint(b);
            if (key == ((2 << 3) | 2)) {
                ByteBuffer p = b.slice();
                p.limit((int) varint(p) + p.position());
                int fps = 20;
                int frames = 0;
                while (p.hasRemaining()) {
                    long k = varint(p);
                    if (k == ((3 << 3) | 0)) {
                        fps = (int) varint(p);
                    } else if (k == ((4 << 3) | 0)) {
                        frames = (int) varint(p);
                    } else {
                        skip(p, (int) (k & 7));
                    }
                }
                return entity(fps, frames);
            }
            skip(b, (int) (key & 7));
        }
        return null;
    }

    private static SVGAVideoEntity entity(int fps, int frames) {
        return frames > 0 ? new SVGAVideoEntity(fps, frames) : null;
    }

    private static long varint(ByteBuffer b) {
        long r = 0;
        int shift = 0;
        byte x;
        do {
            x = b.get();
            r |= (long) (x & 0x7f) << shift;
            shift += 7;
        } while (x < 0);
        return r;
    }

    private static void skip(ByteBuffer b, int wireType) {
        switch (wireType) {
            case 0: varint(b); break;
            case 1: b.position(b.position() + 8); break;
            case 2: int len = (int) varint(b); b.position(b.position() + len); break;
            case 5: b.position(b.position() + 4); break;
            default: throw new IllegalArgumentException("wire type " + wireType);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
