// Stand-in for the Walle channel reader (written for this app): reads the install channel written
// into the APK Signing Block of the installed APK (ApplicationInfo.sourceDir).
// Format: the zip's End of Central Directory gives the central directory offset; right before the
// central directory the signing block ends with its size (uint64) and the 16-byte magic
// "APK Sig Block 42"; the block holds ID-value pairs (uint64 length, uint32 id, value). The pair with
// id 0x71777777 holds UTF-8 JSON whose "channel" key is the channel.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int EOCD_SIG = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;

    private WalleChannelReader() {
    }

    /** The channel, or null when there is no APK, no signing block, or no channel in it. */
    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) return null;
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) return null;
        try {
            String json = readBlockValue(apk, CHANNEL_BLOCK_ID);
            if (json == null) return null;
            JSONObject obj = new JSONObject(json);
            return obj.has("channel") ? obj.getString("channel") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of the ID-value pair with this id in the APK Signing Block, as UTF-8, or null. */
    static String readBlockValue(File apk, int id) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long fileSize = f.length();
            if (fileSize < EOCD_MIN_SIZE) return null;
            // the EOCD is the last 22 bytes plus a comment of up to 65535 bytes
            int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
            ByteBuffer tail = read(f, fileSize - tailSize, tailSize);
            int eocd = -1;
            for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
                if (tail.getInt(i) == EOCD_SIG && (tail.getShort(i + 20) & 0xffff) == tailSize - EOCD_MIN_SIZE - i) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) return null;
            long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            if (cdOffset < 24 || cdOffset > fileSize) return null;
            ByteBuffer footer = read(f, cdOffset - 24, 24);
            for (int i = 0; i < 16; i++) {
                if (footer.get(8 + i) != MAGIC[i]) return null;
            }
            long blockSize = footer.getLong(0); // bytes after the leading size field
            if (blockSize < 24 || blockSize > cdOffset - 8 || blockSize > Integer.MAX_VALUE) return null;
            long blockStart = cdOffset - blockSize - 8;
            ByteBuffer block = read(f, blockStart, (int) (blockSize + 8));
            if (block.getLong(0) != blockSize) return null;
            int pos = 8;
            int end = block.capacity() - 24;
            while (pos + 12 <= end) {
                long len = block.getLong(pos);
                if (len < 4 || len > end - pos - 8) return null;
                int pairId = block.getInt(pos + 8);
                if (pairId == id) {
                    byte[] value = new byte[(int) len - 4];
                    block.position(pos + 12);
                    block.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pos += 8 + (int) len;
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile f, long offset, int size) throws IOException {
        byte[] buf = new byte[size];
        f.seek(offset);
        f.readFully(buf);
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
    }
}
