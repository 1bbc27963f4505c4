package ir.quavilin.rtmq.connector.codec;

import java.util.Arrays;

/**
 * Provides Base-N encoding and decoding.
 */
public abstract class BaseNCodec {
    /**
     * Bytes consumed per encoding step; only stored here, subclasses decide how it is used.
     */
    private final int unencodedBlockSize;
    /**
     * Bytes produced per encoding step; lineLength is rounded down to a multiple of this.
     */
    private final int encodedBlockSize;
    /**
     * Kept even when chunking is off, so a positive separator length alone does not imply
     * chunking.
     */
    final private int chunkSeparatorLength;
    /**
     * Line length for chunked output. Zero means no chunking.
     * Rounded down to nearest multiple of encodedBlockSize.
     */
    protected final int lineLength;

    /**
     * Default padding byte.
     */
    @Deprecated
    protected final byte defaultPad = '=';

    /**
     * Pad byte used in the encoding table.
     */
    protected final byte pad;


    /**
     * Constructs a new instance of {@code BaseNCodec}.
     *
     * @param unencodedBlockSize   the size of an unencoded block
     * @param encodedBlockSize     the size of an encoded block
     * @param lineLength           if > 0, use chunking with a length {@code lineLength}
     * @param chunkSeparatorLength the chunk separator length, if relevant
     * @param pad                  byte used as padding byte.
     */
    protected BaseNCodec(final int unencodedBlockSize, final int encodedBlockSize,
                                  final int lineLength, final int chunkSeparatorLength, final byte pad) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        // Chunking needs both a positive line length and a separator; if either is zero or
        // negative, lineLength becomes 0.
        final boolean useChunking = lineLength > 0 && chunkSeparatorLength > 0;
        // Integer division rounds down so a line never splits an encoded block, e.g. 76 with
        // blocks of 4 stays 76, 78 becomes 76. A lineLength below encodedBlockSize becomes 0,
        // which turns chunking off.
        this.lineLength = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
        this.chunkSeparatorLength = chunkSeparatorLength;

        this.pad = pad;
    }

    /**
     * Constructs a new instance of {@code BaseNCodec} that pads with {@code '='}.
     *
     * @param unencodedBlockSize   the size of an unencoded block
     * @param encodedBlockSize     the size of an encoded block
     * @param lineLength           if > 0, use chunking with a length {@code lineLength}
     * @param chunkSeparatorLength the chunk separator length, if relevant
     */
    protected BaseNCodec(final int unencodedBlockSize, final int encodedBlockSize, final int lineLength, final int chunkSeparatorLength) {
        this(unencodedBlockSize, encodedBlockSize, lineLength, chunkSeparatorLength, (byte) '=');
    }

    /**
     * Returns the amount of buffered data available for reading.
     *
     * @param context the context to be used
     * @return The amount of buffered data available for reading.
     */
    int available(final Context context) {
        // With no buffer nothing is pending, so this reports 0 rather than reading stale
        // positions.
        return context.buffer != null ? context.pos - context.readPos : 0;
    }


    /**
     * Size of a newly allocated buffer.
     * @return the default buffer size.
     */
    protected int getDefaultBufferSize() {
        // Only the first allocation uses this size; later growth doubles the current buffer.
        return 8192;
    }

    /**
     * Allocates the buffer if there is none, else doubles its size.
     * @param context the context to be used
     * @return the resized buffer
     */
    private byte[] resizeBuffer(final Context context) {
        // On first allocation both positions restart at 0, since any earlier buffer was dropped
        // after it was fully read.
        if (context.buffer == null) {
            context.buffer = new byte[getDefaultBufferSize()];
            context.pos = 0;
            context.readPos = 0;
        } else {
            // Doubling grows the buffer only once per call, so a request larger than twice the
            // current length still leaves it too small.
            final byte[] b = new byte[context.buffer.length * 2];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;
        }
        return context.buffer;
    }

    /**
     * Ensure that the buffer has room for {@code size} bytes
     *
     * @param size the minimum spare space required
     * @param context the context to be used
     * @return the buffer
     */
    protected byte[] ensureBufferSize(final int size, final Context context){
        // Grows the buffer when it is missing or the write position plus size would run past its
        // end.
        if (context.buffer == null || context.buffer.length < context.pos + size){
            return resizeBuffer(context);
        }
        return context.buffer;
    }

    /**
     * Extracts buffered data into the provided byte[] array, starting at position bPos, up to a maximum of bAvail
     * bytes. Returns how many bytes were actually extracted.
     *
     * @param b
     *            byte[] array to extract the buffered data into.
     * @param bPos
     *            position in byte[] array to start extraction at.
     * @param bAvail
     *            amount of bytes we desire to extract from the buffer into the byte[] array.
     * @param context
     *            the context to be used
     * @return The number of bytes successfully extracted into the provided byte[] array.
     */
    int readResults(final byte[] b, final int bPos, final int bAvail, final Context context) {
        if (context.buffer != null) {
            // Never copies more than the caller asked for or more than has been written but not
            // yet read.
            final int len = Math.min(available(context), bAvail);
            System.arraycopy(context.buffer, context.readPos, b, bPos, len);
            context.readPos += len;
            if (context.readPos >= context.pos) {
                context.buffer = null; // so a later call can return -1 once eof is set
            }
            return len;
        }
        // Without a buffer, -1 marks end of stream only once eof is set; otherwise 0 means no data
        // yet.
        return context.eof ? -1 : 0;
    }

     /**
     * Encodes the UTF-8 bytes of a String using the Base-N algorithm.
     *
     * @param obj
     *            String to encode
     * @return A byte array containing the Base-N encoded data, or null if the String is null.
     */
    public byte[] encode(final String obj) {
        // A null String becomes a null byte array, which the byte[] overload returns unchanged.
        return encode(StringUtils.getBytesUtf8(obj));
    }

    /**
     * Encodes a byte[] containing binary data, into a byte[] containing characters in the alphabet.
     *
     * @param pArray
     *            a byte array containing binary data
     * @return A byte array containing only the basen alphabetic character data
     */
    public byte[] encode(final byte[] pArray) {
        // Null and empty input are returned as the same array, not a copy.
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        final Context context = new Context();
        encode(pArray, 0, pArray.length, context);
        // A negative length signals end of input so the subclass can flush its partial block and
        // padding.
        encode(pArray, 0, -1, context); // Notify encoder of EOF.
        // The output is sized to exactly the bytes written, so readResults fills it completely.
        final byte[] buf = new byte[context.pos];
        readResults(buf, 0, buf.length, context);
        return buf;
    }


    /**
     * Subclasses treat a negative length as end of input; they write through ensureBufferSize and
     * advance context.pos.
     */
    abstract void encode(byte[] pArray, int offset, int length, Context context);

    /**
     * Returns whether or not the <code>octet</code> is in the alphabet.
     *
     * @param octet
     *            The value to test
     * @return {@code true} if the value is defined in the alphabet {@code false} otherwise.
     */
    protected abstract boolean isInAlphabet(byte octet);

    /**
     * Tests whether a given byte array contains any pad byte or any character within the alphabet.
     *
     * @param arrayOctet byte array to test
     * @return {@code true} if any byte is the pad or in the alphabet;
     *         {@code false} for null, an empty array or otherwise
     */
    protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        // Null is treated as holding no alphabet bytes and no pad bytes.
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            // The pad byte counts as a match even though it is never in the alphabet.
            if (pad == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Holds the state of an encoding or decoding operation.
     */
    static class Context {

        /**
         * Work area for bitwise operations.
         */
        int bitWorkArea;

        /**
         * Work area for 64-bit operations.
         */
        long longBitWorkArea;

        /**
         * Buffer for streaming.
         */
        byte[] buffer;

        /**
         * Position where next character should be written in the buffer.
         */
        int pos;

        /**
         * Position where next character should be read from the buffer.
         */
        int readPos;

        /**
         * Boolean flag to indicate the EOF has been reached.
         */
        boolean eof;

        /**
         * Number of characters written to the current line.
         */
        int currentLinePos;

        /**
         * Position within the current block.
         */
        int modulus;

        /**
         * Prints the whole buffer, so the output grows with its size.
         */
        @Override
        public String toString() {
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, "
                            + "modulus=%s, pos=%s, readPos=%s]", this.getClass().getSimpleName(), Arrays.toString(buffer),
                    Integer.valueOf(currentLinePos), Boolean.valueOf(eof), Integer.valueOf(bitWorkArea),
                    Long.valueOf(longBitWorkArea), Integer.valueOf(modulus), Integer.valueOf(pos),
                    Integer.valueOf(readPos));
        }
    }
}
