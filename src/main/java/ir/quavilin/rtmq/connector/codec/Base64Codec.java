/*
 * Encodes and decodes standard Base64 on top of the buffer and Context state held by BaseNCodec.
 * Decoding is one static call over a whole string. Encoding is fed in chunks and finished by a
 * call with a negative length, which writes the last partial group and its padding. Both
 * directions keep the pending bits in context.bitWorkArea and the count of pending units in
 * context.modulus, and append output at context.pos.
 */
package ir.quavilin.rtmq.connector.codec;

/**
 * Base64 with the standard alphabet and '=' padding, the form of payloads sent in format 1.
 */
public class Base64Codec extends BaseNCodec {

    /**
     * The position of a character in this array is its 6-bit value, so 'A' is 0 and '/' is 63.
     */
    private static final byte[] ALPHABET =
            StringUtils.getBytesUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");

    public Base64Codec() {
        super(3, 4, 0, 0);
    }

    /**
     * Decodes a Base64 string; characters outside the alphabet are skipped, the first pad ends it.
     */
    public static byte[] decode(final String data) {
        // A fresh codec and Context are made for each call, so concurrent calls share no state.
        final Base64Codec codec = new Base64Codec();
        final Context context = new Context();
        codec.decode(StringUtils.getBytesUtf8(data), context);
        // The result is sized to exactly the bytes written; an empty string gives an empty array.
        final byte[] result = new byte[context.pos];
        codec.readResults(result, 0, result.length, context);
        return result;
    }

    private void decode(final byte[] in, final Context context) {
        for (final byte b : in) {
            // Decoding stops at the first '=', so any characters after it are ignored even if they
            // are valid.
            if (b == pad) {
                break;
            }
            if (isInAlphabet(b)) {
                // Bits from earlier groups are not cleared; they are pushed past the top of the
                // int, and the byte casts below keep only the low 8 bits, so they never reach the
                // output.
                context.bitWorkArea = (context.bitWorkArea << 6) | indexOf(b);
                // Every 4 characters give 3 bytes.
                if (++context.modulus == 4) {
                    final byte[] buffer = ensureBufferSize(3, context);
                    buffer[context.pos++] = (byte) (context.bitWorkArea >> 16);
                    buffer[context.pos++] = (byte) (context.bitWorkArea >> 8);
                    buffer[context.pos++] = (byte) context.bitWorkArea;
                    context.modulus = 0;
                }
            }
        }
        // 2 characters left give 1 byte, 3 give 2.
        final byte[] buffer = ensureBufferSize(2, context);
        // A single leftover character holds only 6 bits, too few for a byte, so it is dropped.
        if (context.modulus == 2) {
            buffer[context.pos++] = (byte) (context.bitWorkArea >> 4);
        } else if (context.modulus == 3) {
            // For "TWE=", T, W and E are 19, 22 and 4, so bitWorkArea is 79236; shifting by 10
            // gives 77 ('M') and shifting by 2 gives a low byte of 97 ('a'), decoding to "Ma".
            buffer[context.pos++] = (byte) (context.bitWorkArea >> 10);
            buffer[context.pos++] = (byte) (context.bitWorkArea >> 2);
        }
        context.eof = true;
    }

    @Override
    void encode(final byte[] in, final int offset, final int length, final Context context) {
        // A negative length marks the end of input; offset and in are not read on this call.
        if (length < 0) {
            // End of input: 1 or 2 bytes left give 2 or 3 characters and padding.
            if (context.modulus != 0) {
                final byte[] buffer = ensureBufferSize(4, context);
                // Shifting pads the leftover bytes with zero bits to a full 24-bit group. For "Ma"
                // (0x4D61, modulus 2) bits is 0x4D6100, which gives 19, 22 and 4, so "TWE"
                // followed by one '='.
                final int bits = context.bitWorkArea << (context.modulus == 1 ? 16 : 8);
                buffer[context.pos++] = ALPHABET[(bits >> 18) & 63];
                buffer[context.pos++] = ALPHABET[(bits >> 12) & 63];
                buffer[context.pos++] = context.modulus == 1 ? pad : ALPHABET[(bits >> 6) & 63];
                buffer[context.pos++] = pad;
            }
            context.eof = true;
            return;
        }
        for (int i = offset; i < offset + length; i++) {
            context.bitWorkArea = (context.bitWorkArea << 8) | (in[i] & 0xff);
            // Every 3 bytes give 4 characters.
            if (++context.modulus == 3) {
                final byte[] buffer = ensureBufferSize(4, context);
                // Shifts of 18, 12, 6 and 0 take the four 6-bit pieces from high to low.
                for (int shift = 18; shift >= 0; shift -= 6) {
                    buffer[context.pos++] = ALPHABET[(context.bitWorkArea >> shift) & 63];
                }
                context.modulus = 0;
            }
        }
    }

    @Override
    protected boolean isInAlphabet(final byte octet) {
        // Anything not in the alphabet fails, including '=', whitespace and every byte with the
        // high bit set.
        return indexOf(octet) >= 0;
    }

    private static int indexOf(final byte octet) {
        // A linear search over the 64 entries, run once for each input byte.
        for (int i = 0; i < ALPHABET.length; i++) {
            if (ALPHABET[i] == octet) {
                return i;
            }
        }
        return -1;
    }
}
