/*
 * Looks up one ID-value entry in an APK's signing block and returns it as bytes or UTF-8 text.
 * parseSigningBlock opens the file read-only and has SigningBlockParser locate the block and split
 * it into an id-to-buffer map. It closes the channel and file in its finally block before
 * returning. I/O errors and a missing signature both end as null. Each call re-reads and re-parses
 * the whole block.
 */
package com.ixdevel.mwsdk.internal.biz.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class SigningBlockReader {

    public static byte[] readEntryBytes(File apk, int entryId) {
        Map<Integer, ByteBuffer> idBuffer = parseSigningBlock(apk);
        if (idBuffer == null) {
            return null;
        }
        ByteBuffer buffer = idBuffer.get(entryId);
        if (buffer == null) {
            return null;
        }
        return copyBufferBytes(buffer);
    }

    public static String readEntryString(File apk, int entryId) {
        byte[] bytes = readEntryBytes(apk, entryId);
        if (bytes == null) {
            return null;
        }

        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Map<Integer, ByteBuffer> parseSigningBlock(File apk) {
        Map<Integer, ByteBuffer> idBuffer = null;
        RandomAccessFile file = null;
        FileChannel channel = null;
        try {
            file = new RandomAccessFile(apk, "r");
            channel = file.getChannel();
            idBuffer = SigningBlockParser.parseIdValues(SigningBlockParser.findSigningBlock(channel).getFirst());
        } catch (IOException e) {
        } catch (SignatureNotFoundException e) {
        } finally {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }
        return idBuffer;
    }

    private static byte[] copyBufferBytes(ByteBuffer buffer) {
        byte[] originArray = buffer.array();
        int arrayOffset = buffer.arrayOffset();
        // Copies only the window between position and limit, shifted by arrayOffset, so a buffer
        // that is a slice of a larger array yields just its own bytes; e.g. arrayOffset 100,
        // position 0 and limit 8 copy indices 100 to 107.
        return Arrays.copyOfRange(originArray, arrayOffset + buffer.position(), arrayOffset + buffer.limit());
    }


}
