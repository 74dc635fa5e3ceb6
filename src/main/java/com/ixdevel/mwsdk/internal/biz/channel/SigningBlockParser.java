/*
 * Finds and splits the APK signing block of a package opened as a FileChannel. findSigningBlock
 * first calls centralDirectoryOffset, which scans the file tail for the End of Central Directory
 * record. It then reads the 24-byte footer just below the central directory, checks the magic, and
 * reads the whole block to compare its two size fields. The returned buffer holds only the
 * id-value pairs, which parseIdValues splits into a map keyed by id. Every read moves the
 * channel's position, so a caller's own position on the channel is not kept.
 */
package com.ixdevel.mwsdk.internal.biz.channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block (APK Signature Scheme v2): it stands just before the ZIP central
 * directory as [uint64 size][pairs: uint64 length, uint32 id, value][uint64 size]["APK Sig Block 42"],
 * all little-endian.
 */
public final class SigningBlockParser {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /** The result of findSigningBlock; getFirst() is the block. */
    public static final class Pair<A> {
        private final A first;

        Pair(A first) {
            this.first = first;
        }

        public A getFirst() {
            return first;
        }
    }

    /**
     * Fills exactly size bytes, looping because one channel read may return fewer; end of file
     * first is an IOException. After the flip, position is 0 and limit is size, ready for the
     * absolute little-endian getters.
     */
    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        channel.position(position);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }

    /** Offset of the central directory, from the End of Central Directory record. */
    private static long centralDirectoryOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new SignatureNotFoundException("not a zip file");
        }
        // The record may be followed by a comment of at most 0xffff bytes, so only the last 22 +
        // 65535 bytes, or the whole file if it is smaller, can hold it.
        int tail = (int) Math.min(fileSize, EOCD_SIZE + 0xffff);
        ByteBuffer buffer = read(channel, fileSize - tail, tail);
        // Scans backwards from the last place a record fits; a match needs the signature and a
        // comment length equal to the bytes after it. Example: a record with no comment sits at
        // tail - 22, and its length field must be 0.
        for (int offset = tail - EOCD_SIZE; offset >= 0; offset--) {
            if (buffer.getInt(offset) == EOCD_SIGNATURE
                    && (buffer.getShort(offset + 20) & 0xffff) == tail - EOCD_SIZE - offset) {
                // The offset is an unsigned 32-bit field, so it is masked into a long.
                return buffer.getInt(offset + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("no end of central directory");
    }

    /** The signing block: its pairs, without the size fields and magic. */
    public static Pair<ByteBuffer> findSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long centralDir = centralDirectoryOffset(channel);
        // Room is needed for the 8-byte leading size plus the 24-byte footer below the central
        // directory.
        if (centralDir < 32) {
            throw new SignatureNotFoundException("no room for a signing block");
        }
        ByteBuffer footer = read(channel, centralDir - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("no APK signing block");
        }
        long size = footer.getLong(0);
        // The size counts everything after the leading size field. Example: a central directory at
        // 4096 and a size of 1000 give start 3088 and a 1008-byte read.
        long start = centralDir - size - 8;
        if (size < 24 || size > Integer.MAX_VALUE || start < 0) {
            throw new SignatureNotFoundException("bad signing block size " + size);
        }
        ByteBuffer block = read(channel, start, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new SignatureNotFoundException("signing block sizes differ");
        }
        // The pairs run from offset 8 up to size + 8 - 24 = size - 16, which excludes the trailing
        // size and the magic.
        block.position(8);
        block.limit((int) size - 16);
        // The order is set again because a slice starts big-endian.
        return new Pair<>(block.slice().order(ByteOrder.LITTLE_ENDIAN));
    }

    /** The id-value pairs of a signing block, each value a slice of the block. */
    public static Map<Integer, ByteBuffer> parseIdValues(ByteBuffer pairs) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        // Works on a duplicate so the caller's buffer keeps its position.
        ByteBuffer buffer = pairs.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (buffer.remaining() < 8) {
                throw new SignatureNotFoundException("truncated pair length");
            }
            long length = buffer.getLong();
            // A pair's length counts its 4-byte id plus its value. Example: length 12 gives the id
            // and an 8-byte value; a length below 4, or past the end, is rejected.
            if (length < 4 || length > buffer.remaining()) {
                throw new SignatureNotFoundException("bad pair length " + length);
            }
            int id = buffer.getInt();
            int end = buffer.position() + (int) length - 4;
            ByteBuffer value = buffer.duplicate();
            value.limit(end);
            idValues.put(id, value.slice());
            buffer.position(end);
        }
        return idValues;
    }
}
