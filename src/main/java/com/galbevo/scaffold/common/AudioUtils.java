package com.galbevo.scaffold.common;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Audio file facts.
 */
public final class AudioUtils {

    private AudioUtils() {
    }

    /** Duration in whole seconds of a local path or http(s) URL; 0 when it cannot be read. */
    public static int getDuration(String source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                retriever.setDataSource(source, new HashMap<>());
            } else {
                retriever.setDataSource(source);
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
