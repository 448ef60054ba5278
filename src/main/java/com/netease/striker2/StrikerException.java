/*
 * Wraps an engine failure with a type code and, for renderer failures, works out the decoder
 * problem by walking the cause chain. Causes are matched by simple class name and their fields are
 * read by reflection, so no engine's exception classes are referenced directly.
 * analyzeRendererException, getMimeType and getDecoderName all start from the same findCause
 * lookup. When nothing matches, they give RENDERER_UNKNOWN or null.
 */
package com.netease.striker2;

import java.lang.reflect.Field;

/**
 * A playback error of either player engine. Its type is 0 when the source failed, 1 when a
 * renderer failed and 2 for anything else; for renderer errors analyzeRendererException tells
 * what went wrong with the decoder.
 */
public class StrikerException extends Exception {

    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    /** No decoder could be listed. */
    public static final int RENDERER_DECODER_QUERY = 100;
    /** The device has no secure decoder for the format. */
    public static final int RENDERER_NO_SECURE_DECODER = 101;
    /** The device has no decoder for the format. */
    public static final int RENDERER_NO_DECODER = 102;
    /** A decoder was found but could not start. */
    public static final int RENDERER_DECODER_INIT = 103;
    /** Any other renderer failure. */
    public static final int RENDERER_UNKNOWN = 104;

    private final int type;

    public StrikerException(int type, Exception cause) {
        super(cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * One of the RENDERER_ codes, found from the decoder error the engine put behind this one.
     */
    public int analyzeRendererException() {
        // Only the nearest cause with this name counts; deeper causes with the same name are not
        // examined.
        Throwable decoderError = findCause("DecoderInitializationException");
        if (decoderError != null) {
            // A query failure under the init error means listing decoders itself failed. This
            // check comes first, ahead of the no-decoder cases.
            if (decoderError.getCause() != null
                    && decoderError.getCause().getClass().getSimpleName().equals("DecoderQueryException")) {
                return RENDERER_DECODER_QUERY;
            }
            // No decoder name means no decoder was chosen for the format. The
            // secureDecoderRequired flag, when it reads true, separates the secure case; a missing
            // or unreadable flag gives RENDERER_NO_DECODER.
            if (getDecoderName() == null) {
                return Boolean.TRUE.equals(fieldOf(decoderError, "secureDecoderRequired"))
                        ? RENDERER_NO_SECURE_DECODER : RENDERER_NO_DECODER;
            }
            return RENDERER_DECODER_INIT;
        }
        return RENDERER_UNKNOWN;
    }

    /**
     * The format the decoder was wanted for, or null.
     */
    public String getMimeType() {
        Object value = fieldOf(findCause("DecoderInitializationException"), "mimeType");
        return value instanceof String ? (String) value : null;
    }

    /**
     * The decoder that failed to start, or null.
     */
    public String getDecoderName() {
        Object value = fieldOf(findCause("DecoderInitializationException"), "decoderName");
        return value instanceof String ? (String) value : null;
    }

    private Throwable findCause(String simpleName) {
        for (Throwable t = getCause(); t != null; t = t.getCause()) {
            if (t.getClass().getSimpleName().equals(simpleName)) {
                return t;
            }
            // Stopping on a cause that points to itself keeps the walk from looping forever.
            if (t.getCause() == t) {
                break;
            }
        }
        return null;
    }

    private static Object fieldOf(Object target, String name) {
        if (target == null) {
            return null;
        }
        try {
            // getField finds public fields only, including inherited ones. A non-public field, or
            // any other reflection failure, yields null.
            Field field = target.getClass().getField(name);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }
}
