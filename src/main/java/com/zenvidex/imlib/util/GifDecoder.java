/*
 * Decodes a whole GIF into fully composed ARGB bitmaps held in memory, one per image block, each
 * with its display time. read loads all the bytes, then decode walks the header and blocks. A
 * graphic control extension sets disposal, transparency and delay for the next frame only.
 * readFrame paints onto one shared canvas, snapshots it as a bitmap and then applies the disposal.
 * Playback goes through getImage, then nextBitmap and getDelay, which all share the current index.
 */
package com.zenvidex.imlib.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF解码：read后得到每一帧合成好的整幅图片和它的停留时间
 */
public class GifDecoder {
    /**
     * 停留时间小于20毫秒的帧按100毫秒显示，和浏览器一样
     */
    private static final int MIN_DELAY = 20;
    private static final int DEFAULT_DELAY = 100;

    /**
     * data and pos form the read cursor. readByte returns 0 past the end, so truncated input
     * decodes as zeros instead of throwing.
     */
    private byte[] data;
    private int pos;
    private int width;
    private int height;
    /**
     * Set only when the header's global-table flag is on. Frames with no local table draw with it.
     */
    private int[] globalColors;

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    /**
     * Index of the frame last handed out. getDelay reports that frame's time.
     */
    private int current;

    // 图形控制扩展，只对下一帧有效
    private int disposal;
    private boolean transparent;
    private int transparentIndex;
    private int delay;

    /**
     * 读取并解码整个GIF，流会被关闭。不是GIF或数据损坏时得到已解出的帧（可能为0帧）。
     */
    public void read(InputStream in) {
        // Clears the results of any earlier read, so one decoder can be used again.
        frames.clear();
        delays.clear();
        current = 0;
        try {
            data = readAll(in);
            decode();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On running out of memory, each bitmap is recycled and both lists are emptied,
            // leaving zero frames.
            for (Bitmap frame : frames) {
                frame.recycle();
            }
            frames.clear();
            delays.clear();
        } finally {
            IoUtils.closeQuietly(in);
            // The raw bytes are dropped after decoding, and only the bitmaps stay.
            data = null;
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * 第一帧，之后nextBitmap从第二帧开始
     */
    public Bitmap getImage() {
        // Also resets playback to the start.
        current = 0;
        return frames.isEmpty() ? null : frames.get(0);
    }

    public Bitmap nextBitmap() {
        if (frames.isEmpty()) {
            return null;
        }
        // Wraps to frame 0 after the last frame. With a single frame, it keeps returning that
        // frame.
        current = (current + 1) % frames.size();
        return frames.get(current);
    }

    /**
     * 当前帧的停留时间，毫秒
     */
    public int getDelay() {
        // Reads the delay at current, so call it after getImage or nextBitmap to get the time for
        // the frame just returned.
        return frames.isEmpty() ? 0 : delays.get(current);
    }

    private void decode() {
        // 13 bytes is the signature plus the logical screen descriptor. Only the "GIF" prefix is
        // checked, not the version.
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            return;
        }
        // Skips the six-byte signature and version. Width and height are unsigned little-endian
        // 16-bit values.
        pos = 6;
        width = readShort();
        height = readShort();
        int packed = readByte();
        pos += 2; // 背景色索引、像素宽高比
        if ((packed & 0x80) != 0) {
            // The table holds 2^(n+1) entries for the low three bits n, three bytes each. For
            // example, n = 7 gives 256 colours.
            globalColors = readColors(2 << (packed & 7));
        }
        // One canvas serves the whole animation, so each frame draws over what the previous one
        // left. A width or height of 0 makes createBitmap throw later, which read catches, leaving
        // no frames.
        int[] canvas = new int[width * height];
        while (pos < data.length) {
            int code = readByte();
            if (code == 0x21) {
                readExtension();
            } else if (code == 0x2C) {
                readFrame(canvas);
            } else {
                break; // 0x3B结束，或无法识别
            }
        }
    }

    private void readExtension() {
        int label = readByte();
        // 0xF9 marks the graphic control extension. Every other extension, such as comments or
        // application blocks, is skipped by its sub-block sizes.
        if (label == 0xF9) {
            readByte(); // 块大小 4
            int packed = readByte();
            // Bits 2–4 of the packed byte hold the disposal method, and bit 0 holds the
            // transparency flag.
            disposal = (packed >> 2) & 7;
            transparent = (packed & 1) != 0;
            // Stored in hundredths of a second. For example, 7 becomes 70 ms, while 0 or 1 fall
            // under MIN_DELAY and play at 100 ms.
            delay = readShort() * 10;
            transparentIndex = readByte();
            readByte(); // 块结束
        } else {
            skipBlocks();
        }
    }

    private void readFrame(int[] canvas) {
        int x = readShort();
        int y = readShort();
        int w = readShort();
        int h = readShort();
        int packed = readByte();
        boolean interlaced = (packed & 0x40) != 0;
        // A local table replaces the global one for this frame only.
        int[] colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : globalColors;
        int minCodeSize = readByte();
        // Pixel data is read before the colour check, so pos always moves past this frame even
        // when the frame is skipped.
        byte[] pixels = decodeLzw(minCodeSize, readBlocks(), w * h);
        if (colors == null) {
            return;
        }

        // Disposal 3 restores the canvas to its state before this frame, so a copy is taken before
        // drawing.
        int[] saved = disposal == 3 ? canvas.clone() : null;
        for (int row = 0; row < h; row++) {
            // Interlaced data arrives in pass order, so each decoded row index is mapped to its
            // real image row.
            int line = interlaced ? interlacedRow(row, h) : row;
            int cy = y + line;
            // Parts outside the logical screen are clipped. Offsets are never negative because
            // readShort is unsigned.
            if (cy >= height) {
                continue;
            }
            for (int col = 0; col < w; col++) {
                int cx = x + col;
                int index = pixels[row * w + col] & 0xFF;
                // Transparent pixels leave the canvas as it was, so the earlier image shows
                // through. Indices beyond a short colour table are skipped as well.
                if (cx >= width || (transparent && index == transparentIndex) || index >= colors.length) {
                    continue;
                }
                canvas[cy * width + cx] = colors[index];
            }
        }
        // createBitmap copies the array, so later drawing on the canvas does not alter frames
        // already stored.
        frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
        delays.add(delay < MIN_DELAY ? DEFAULT_DELAY : delay);

        // Disposal 2 clears this frame's rectangle to transparent 0 before the next frame. It runs
        // after the snapshot, so the current frame still shows in full.
        if (disposal == 2) {
            for (int row = y; row < Math.min(y + h, height); row++) {
                for (int col = x; col < Math.min(x + w, width); col++) {
                    canvas[row * width + col] = 0;
                }
            }
        } else if (saved != null) {
            System.arraycopy(saved, 0, canvas, 0, canvas.length);
        }
        // Control values last one frame only. A frame with no extension of its own gets disposal
        // 0, no transparency and the 100 ms default.
        disposal = 0;
        transparent = false;
        delay = 0;
    }

    /**
     * 隔行存储时第row行数据所在的图片行：依次是每8行的第0行、每8行的第4行、每4行的第2行、每2行的第1行
     */
    private static int interlacedRow(int row, int h) {
        // Example for h = 10: pass 1 holds rows 0 and 8, pass 2 row 4, pass 3 rows 2 and 6, and
        // pass 4 rows 1, 3, 5, 7 and 9. So data row 3 maps to image row 2.
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            // Number of rows in this pass: the ceiling of (h - start) / step.
            int count = (h - starts[pass] + steps[pass] - 1) / steps[pass];
            if (count < 0) {
                count = 0;
            }
            if (row < count) {
                return starts[pass] + row * steps[pass];
            }
            row -= count;
        }
        return row;
    }

    private static byte[] decodeLzw(int minCodeSize, byte[] block, int pixelCount) {
        byte[] out = new byte[pixelCount];
        // Sizes outside 2 to 11 are not decoded, so the frame stays all index 0. The upper limit
        // keeps the first free code, 2^11 + 2, inside the 4096-entry table.
        if (minCodeSize < 2 || minCodeSize > 11) {
            return out;
        }
        // Codes below clear are literal colour indices, clear resets the table, end stops
        // decoding, and new entries start at clear + 2. For example, minCodeSize 8 gives clear
        // 256, end 257 and first free code 258, read at 9 bits.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int available = clear + 2;
        // 12-bit codes cap the table at 4096 entries. The stack holds one string of at most 4096
        // bytes plus room for the pushed first byte.
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        // Every literal code starts as a one-byte string of itself.
        for (int c = 0; c < clear; c++) {
            suffix[c] = (byte) c;
        }
        int old = -1;
        byte first = 0;
        int datum = 0;
        int bits = 0;
        int in = 0;
        int op = 0;
        // Stops once the frame is full even if codes remain. Missing data leaves the rest of out
        // at index 0.
        while (op < pixelCount) {
            while (bits < codeSize) {
                if (in >= block.length) {
                    return out;
                }
                // Codes are packed least-significant bit first across byte boundaries, so each new
                // byte goes above the bits still held.
                datum |= (block[in++] & 0xFF) << bits;
                bits += 8;
            }
            int code = datum & codeMask;
            datum >>>= codeSize;
            bits -= codeSize;

            // Clear restarts the code width and the dictionary. Setting old to -1 makes the next
            // code a plain literal.
            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            // The first code after a clear must be a literal, and anything else ends decoding.
            if (old == -1) {
                if (code >= clear) {
                    break;
                }
                out[op++] = suffix[code];
                old = code;
                first = suffix[code];
                continue;
            }
            int inCode = code;
            int sp = 0;
            if (code >= available) {
                // 码还没进表：是上一个串加上它自己的首字符
                stack[sp++] = first;
                // Example: after the string "ab", first pushes "a", then walking old pushes "b"
                // and "a", and popping yields "aba".
                code = old;
            }
            // Walks back through the prefixes pushing each suffix, so the string sits reversed on
            // the stack.
            while (code >= clear) {
                // A code past the table, or a string longer than the stack, stops decoding and
                // keeps what has been written.
                if (code >= 4096 || sp >= stack.length - 1) {
                    return out;
                }
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code];
            stack[sp++] = first;
            // The new entry is the old string plus this string's first byte. Once 4096 entries
            // exist, the table stops growing until the next clear.
            if (available < 4096) {
                prefix[available] = (short) old;
                suffix[available] = first;
                available++;
                // The width grows when the next free code no longer fits, for example at 512 for
                // 9-bit codes, up to at most 12 bits.
                if ((available & codeMask) == 0 && available < 4096) {
                    codeSize++;
                    codeMask = (1 << codeSize) - 1;
                }
            }
            // The code as read, not the substituted one, becomes the previous string.
            old = inCode;
            // Pops in reverse to restore the order. Bytes beyond pixelCount are dropped.
            while (sp > 0 && op < pixelCount) {
                out[op++] = stack[--sp];
            }
        }
        return out;
    }

    private int[] readColors(int count) {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            // Builds an opaque ARGB colour from the three RGB bytes. Transparency comes only from
            // the frame's transparent index.
            colors[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return colors;
    }

    private byte[] readBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        // Data is a chain of sub-blocks, each led by a length byte and ended by a zero length. A
        // length past the end is cut to what remains.
        while (pos < data.length && (size = readByte()) > 0) {
            int n = Math.min(size, data.length - pos);
            out.write(data, pos, n);
            pos += n;
        }
        return out.toByteArray();
    }

    private void skipBlocks() {
        int size;
        // pos may pass the end here. readByte then yields 0, which ends this and the calling
        // loops.
        while (pos < data.length && (size = readByte()) > 0) {
            pos += size;
        }
    }

    private int readByte() {
        return pos < data.length ? data[pos++] & 0xFF : 0;
    }

    private int readShort() {
        // Little-endian: the low byte comes first.
        return readByte() | (readByte() << 8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
