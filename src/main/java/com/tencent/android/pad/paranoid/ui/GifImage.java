/*
 * Decodes an animated GIF directly from a file, one frame per call, and keeps the latest finished
 * frame as a bitmap for drawing. The constructor parses the header and global color table and
 * records where frame data begins. readNextFrame walks the extension and image records,
 * LZW-decodes the next image into indexBuffer and composites it onto backBitmap. commitFrame swaps
 * backBitmap into frontBitmap, which draw paints. Each draw starts a DecodeTask when none is
 * pending; that task commits the new frame no earlier than the current frame's delay, then calls
 * every registered GifCallback, so repaint requests keep the animation going.
 */
package com.tencent.android.pad.paranoid.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.task.BackgroundTask;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class GifImage {
    /**
     * Called each time a new frame has been committed; held only through weak references in
     * listeners.
     */
    public interface GifCallback {
        void invalidate();
    }

    /**
     * Decodes one frame away from drawing and commits it once targetTime has passed, setting
     * finished on every completion path except a false result from readNextFrame.
     */
    class DecodeTask extends BackgroundTask {
        long pendingTime;
        /**
         * Read by draw: a new task is started only when this is true or no task exists.
         */
        boolean finished;
        GifImage gif;
        /**
         * Uptime in milliseconds at which the decoded frame may be shown: the creation time plus
         * the delay passed in by draw.
         */
        long targetTime;

        @Override
        protected void onResult(Object obj) {
            onFrameDecoded((Boolean) obj);
        }

        @Override
        protected Object doInBackground() throws Exception {
            return decodeFrame();
        }

        public DecodeTask(GifImage gif2, long delay) {
            super(null);
            this.finished = false;
            this.gif = gif2;
            this.targetTime = SystemClock.uptimeMillis() + delay;
        }

        /**
         * Wraps OutOfMemoryError in an Exception, the type doInBackground declares, instead of
         * letting the Error escape.
         */
        protected Boolean decodeFrame() throws Exception {
            try {
                return Boolean.valueOf(this.gif.readNextFrame());
            } catch (OutOfMemoryError e) {
                throw new Exception(e);
            }
        }

        /**
         * A true result that arrives before targetTime is committed later by an InvalidateTask
         * posted for the remaining time; for example, targetTime 1000 and now 940 posts it with a
         * 60 ms delay. A false result leaves finished false, so draw starts no further tasks and
         * the current frame stays on screen.
         */
        protected void onFrameDecoded(Boolean frameDecoded) {
            if (frameDecoded.booleanValue()) {
                long now = SystemClock.uptimeMillis();
                if (now < this.targetTime) {
                    TaskRunner.postDelayed(new InvalidateTask(this), this.targetTime - now);
                    return;
                }
                this.gif.commitFrame();
                GifImage.this.invalidateSelf();
                this.finished = true;
            }
        }

        /**
         * Interruption, cancellation and errors end the task without committing, but still set
         * finished so the next draw can schedule a new task.
         */
        @Override
        protected void onInterrupted(InterruptedException e) {
            this.finished = true;
        }

        @Override
        protected void onCancelled() {
            this.finished = true;
        }

        @Override
        protected void onError(Throwable t) {
            super.onError(t);
            this.finished = true;
        }
    }

    protected static final int LZW_TABLE_SIZE = 4096;
    /**
     * Holds one data sub-block; a sub-block's length byte is at most 255, so 256 bytes always
     * suffice.
     */
    protected byte[] block = new byte[256];
    /**
     * Collects the 11-byte identifier of an application extension for comparison.
     */
    private StringBuilder appIdBuilder = new StringBuilder();
    /**
     * Reused storage for each frame's local color table, cleared before every read.
     */
    private int[] localColorBuffer = new int[256];
    /**
     * Color used to clear disposed areas; taken from the global table, and set to 0 when a frame
     * without a local table uses the background index as its transparent index.
     */
    private int bgColor;
    private int backgroundIndex;
    private int blockSize;
    /**
     * Scratch space for raw color-table bytes, regrown by ensureChunkCapacity.
     */
    private byte[] chunkBuffer;
    private DecodeTask decodeTask;
    /**
     * File offset just past the header and global color table; readNextFrame seeks back here to
     * loop the animation.
     */
    private long dataStart;
    /**
     * Delay in milliseconds from the latest graphic control extension; it becomes frameDelay only
     * at commit, so the shown frame keeps its own delay while the next one decodes.
     */
    private int delay;
    private int disposalMethod;
    /**
     * Disposal that drawFrame applies to the previous frame's area before drawing the next frame;
     * 2 means that area is cleared to fillColor.
     */
    private int disposalState;
    private int fillColor;
    /**
     * frontBitmap is the committed frame that draw paints; backBitmap is the frame being composed
     * and is null after every commit.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private RandomAccessFile file;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    private int frameDelay;
    private int globalColorTableSize;
    private int height;
    private boolean hasTransparency;
    private boolean hasGlobalColorTable;
    private boolean hasLocalColorTable;
    private int globalColorTable[];
    private int[] localColorTable;
    private int[] activeColorTable;
    private byte[] indexBuffer;
    private boolean interlaced;
    private short[] lzwPrefix;
    private byte[] lzwSuffix;
    /**
     * File offset where the record search for the last decoded image started, or -1 before any
     * frame.
     */
    private long lastFrameStart;
    private int localColorTableSize;
    private int loopCount;
    private byte[] pixelStack;
    private int[] pixelArray;
    private int width;
    private int transparentIndex;
    private int pixelAspectRatio;

    /**
     * Weak references, so registering a callback does not keep it reachable; cleared entries are
     * pruned while iterating.
     */
    private ArrayList<WeakReference<GifCallback>> listeners;

    /**
     * Opens the file for reading and parses the header at once, so a file that is not a GIF fails
     * here with IOException. The file stays open until finalize.
     */
    public GifImage(File file2) throws IOException {
        this.chunkBuffer = new byte[200];
        this.pixelArray = new int[400];
        this.listeners = new ArrayList<>();
        this.lastFrameStart = -1;
        this.file = new RandomAccessFile(file2, "r");
        readHeader();
    }

    private void readHeader() throws IOException {
        byte[] buffer = new byte[6];
        this.file.read(buffer);
        // Rejects the file unless its first three bytes match the GIF signature; the three version
        // bytes are not checked.
        if (buffer[0] != 71 || buffer[1] != 73 || buffer[2] != 70) {
            throw new IOException("the file is not gif file");
        }
        readLogicalScreen();
        if (this.hasGlobalColorTable) {
            this.globalColorTable = new int[256];
            readColorTable(this.globalColorTableSize, this.globalColorTable);
            // backgroundIndex is a single byte, at most 255, so it always falls inside the
            // 256-entry table.
            this.bgColor = this.globalColorTable[this.backgroundIndex];
        }
        this.dataStart = this.file.getFilePointer();
    }

    /**
     * Reads ncolors RGB triplets and packs each into an opaque ARGB int; for example, bytes 0x12
     * 0x34 0x56 become 0xFF123456. A short read throws rather than leaving entries stale.
     */
    protected void readColorTable(int ncolors, int[] colors) throws IOException {
        int bufferIndex = 0;
        ensureChunkCapacity(ncolors * 3);
        if (this.file.read(this.chunkBuffer, 0, ncolors * 3) < ncolors * 3) {
            throw new IOException("decode gif failed");
        }
        for (int i = 0; i < ncolors; i++) {
            int bufferIndex2 = bufferIndex + 1;
            int r = this.chunkBuffer[bufferIndex] & 255;
            int bufferIndex3 = bufferIndex2 + 1;
            int g = this.chunkBuffer[bufferIndex2] & 255;
            bufferIndex = bufferIndex3 + 1;
            colors[i] = (-16777216 | (r << 16) | (g << 8)) | (this.chunkBuffer[bufferIndex3] & 255);
        }
    }

    /**
     * Grows the buffer with 100 bytes of headroom when it is too small; otherwise zero-fills the
     * existing one for reuse.
     */
    private void ensureChunkCapacity(int newSize) {
        if (this.chunkBuffer == null || this.chunkBuffer.length < newSize) {
            this.chunkBuffer = new byte[(newSize + 100)];
            return;
        }
        Arrays.fill(this.chunkBuffer, (byte) 0);
    }

    /**
     * Parses the logical screen descriptor that follows the six signature bytes: canvas width and
     * height, the packed flags byte, the background index and the aspect byte.
     */
    protected void readLogicalScreen() throws IOException {
        this.width = readShort();
        this.height = readShort();
        int packed = this.file.read();
        this.hasGlobalColorTable = (packed & 128) != 0;
        // The low three bits give the table size as a power of two: 0 yields 2 colors and 7 yields
        // 256.
        this.globalColorTableSize = 2 << (packed & 7);
        this.backgroundIndex = this.file.read();
        if (this.backgroundIndex < 0) {
            throw new EOFException();
        }
        this.pixelAspectRatio = this.file.read();
    }

    /**
     * Reads an unsigned 16-bit little-endian value: bytes 0x2C 0x01 give 44 + 256 = 300. Throws
     * EOFException on a short read.
     */
    private int readShort() throws IOException {
        byte[] buffer = new byte[2];
        if (this.file.read(buffer, 0, buffer.length) != buffer.length) {
            throw new EOFException();
        }
        return (buffer[0] & 255) + ((buffer[1] & 255) << 8);
    }

    /**
     * Closes the file when the object is finalized; nothing else closes it.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.file.close();
    }

    /**
     * Reads one length-prefixed sub-block into block and returns how many bytes were read. A
     * length byte of 0 is the terminator and returns 0; at end of file blockSize becomes -1 and 0
     * is returned. A read error inside the loop is swallowed, but the short-read check that
     * follows then throws.
     */
    protected int readBlock() throws IOException {
        this.blockSize = this.file.read();
        int n = 0;
        if (this.blockSize > 0) {
            try {
                while (n < this.blockSize) {
                    int count = this.file.read(this.block, n, this.blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (IOException e) {
            }
            if (n < this.blockSize) {
                throw new IOException("block load error");
            }
        }
        return n;
    }

    /**
     * Scans records from the current file position until an image is decoded (returns true) or
     * decoding cannot continue (returns false). Graphic control and loop-count extensions set
     * fields used by the next image; other extensions are skipped. Synchronized with commitFrame,
     * so a commit cannot happen while a frame is being composed.
     */
    public synchronized boolean readNextFrame() throws IOException {
        long currentFrameStart = this.file.getFilePointer();
        // Caps the number of records read in one call at 10000, so a stream that keeps rewinding
        // without yielding an image returns false instead of looping forever.
        for (int i = 0; i < 10000; i++) {
            switch (this.file.read()) {
                // A stray zero byte, such as a block terminator, is stepped over.
                case 0:
                    break;
                // Extension introducer; the next byte selects the label.
                case 33:
                    switch (this.file.read()) {
                        case 249:
                            readGraphicControl();
                            continue;
                        case 255:
                            readBlock();
                            this.appIdBuilder.setLength(0);
                            for (int j = 0; j < 11; j++) {
                                this.appIdBuilder.append((char) this.block[j]);
                            }
                            // Only the NETSCAPE2.0 application extension carries a loop count; any
                            // other identifier has its remaining sub-blocks skipped.
                            if (!this.appIdBuilder.toString().equals("NETSCAPE2.0")) {
                                skipBlocks();
                                continue;
                            } else {
                                readLoopCount();
                                continue;
                            }
                        default:
                            skipBlocks();
                            continue;
                    }
                // Image descriptor: the frame is decoded and composited, and the position where
                // its search started is recorded.
                case 44:
                    readFrame();
                    this.lastFrameStart = currentFrameStart;
                    return true;
                case 59:
                    // trailer: rewind to the first frame unless only one frame was read
                    if (this.dataStart != this.lastFrameStart) {
                        resetDisposal();
                        this.file.seek(this.dataStart);
                        // Forces the first frame of the next pass to clear the last frame's area,
                        // overriding the disposal that resetDisposal just copied in.
                        this.disposalState = 2;
                        break;
                    } else {
                        return false;
                    }
                // Any other byte means the stream is out of step, so decoding stops with an error.
                default:
                    throw new IOException("gif decode error");
            }
        }
        return false;
    }

    /**
     * Reads the image descriptor, picks the color table, decodes the pixels and composites them
     * onto backBitmap. drawFrame runs before frameX, frameY, frameWidth and frameHeight are
     * overwritten, because disposal must clear the previous frame's rectangle, not the new one.
     */
    private void readFrame() throws IOException {
        int savedColor = 0;

        int left = readShort();
        int top = readShort();
        int width2 = readShort();
        int height2 = readShort();
        // A frame extending past the logical screen is rejected; for example, a 100-wide screen
        // with left 90 and width 20 fails.
        if (left + width2 > this.width || top + height2 > this.height) {
            throw new IOException("Gif decode error");
        }

        int packed = this.file.read();
        this.hasLocalColorTable = (packed & 128) != 0;
        this.interlaced = (packed & 64) != 0;
        this.localColorTableSize = 2 << (packed & 7);
        if (this.hasLocalColorTable) {
            Arrays.fill(this.localColorBuffer, 0);
            this.localColorTable = this.localColorBuffer;
            readColorTable(this.localColorTableSize, this.localColorTable);
            this.activeColorTable = this.localColorTable;
        } else {
            this.activeColorTable = this.globalColorTable;
            if (this.backgroundIndex == this.transparentIndex) {
                this.bgColor = 0;
            }
        }
        // Without a local or a global table, indices cannot be mapped to colors.
        if (this.activeColorTable == null) {
            throw new IOException("Gif decode error");
        }
        // The transparent entry is zeroed for this frame only, so its pixels come out fully
        // transparent and the pixels beneath stay visible. The saved color is put back afterwards
        // because the global table is shared by later frames.
        if (this.hasTransparency) {
            savedColor = this.activeColorTable[this.transparentIndex];
            this.activeColorTable[this.transparentIndex] = 0;
        }
        decodeLzw(width2, height2);
        skipBlocks();
        drawFrame(left, top, width2, height2);
        this.frameX = left;
        this.frameY = top;
        this.frameWidth = width2;
        this.frameHeight = height2;
        if (this.hasTransparency) {
            this.activeColorTable[this.transparentIndex] = savedColor;
        }
        // Arms this frame's disposal and the current bgColor for the next call to drawFrame.
        resetDisposal();
    }

    private void resetDisposal() {
        this.disposalState = this.disposalMethod;
        this.fillColor = this.bgColor;
    }

    /**
     * Builds backBitmap as a copy of frontBitmap or as a blank canvas, then draws the new frame's
     * pixels on top at their offset. With disposalState 2 the previous frame's rectangle is
     * cleared first; if there is no front frame, or the previous frame covered the whole screen, a
     * blank bitmap replaces the canvas entirely.
     */
    private void drawFrame(int left, int top, int width2, int height2) {
        if (this.disposalState > 0 && this.disposalState == 2) {
            if (this.frontBitmap == null || (this.frameWidth == this.width && this.frameHeight == this.height)) {
                this.backBitmap = createBlankBitmap();
            } else {
                // restore the previous frame's area to the background
                this.backBitmap = this.frontBitmap.copy(Bitmap.Config.ARGB_4444, true);
                int framePixels = this.frameWidth * this.frameHeight;
                ensurePixelCapacity(framePixels);
                // pixelArray was just zero-filled or newly allocated, so with fillColor 0 the area
                // becomes transparent without this loop.
                if (this.fillColor != 0) {
                    for (int i = 0; i < framePixels; i++) {
                        this.pixelArray[i] = this.fillColor;
                    }
                }
                this.backBitmap.setPixels(this.pixelArray, 0, this.frameWidth, this.frameX, this.frameY, this.frameWidth, this.frameHeight);
            }
        }
        // Without disposal 2, the new frame is layered over a mutable ARGB_4444 copy of the
        // previous one.
        if (this.backBitmap == null) {
            if (this.frontBitmap == null) {
                this.backBitmap = createBlankBitmap();
            } else {
                this.backBitmap = this.frontBitmap.copy(Bitmap.Config.ARGB_4444, true);
            }
        }
        // Draws width2 × height2 colors with stride width2 at (left, top); hasAlpha true keeps
        // zero-valued transparent pixels from covering what lies below.
        new Canvas(this.backBitmap).drawBitmap(getPixels(this.indexBuffer, width2, height2), 0, width2, left, top, width2, height2, true, null);
    }

    /**
     * Grows pixelArray with 500 entries of headroom when it is too small; otherwise clears it so
     * earlier colors do not leak into the next frame.
     */
    private void ensurePixelCapacity(int newSize) {
        if (this.pixelArray == null || this.pixelArray.length < newSize) {
            this.pixelArray = new int[(newSize + 500)];
            return;
        }
        Arrays.fill(this.pixelArray, 0);
    }

    /**
     * Creates a screen-sized ARGB_4444 bitmap, filled with fillColor only when the frame has no
     * transparency.
     */
    private Bitmap createBlankBitmap() {
        Bitmap result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_4444);
        if (!this.hasTransparency) {
            result.eraseColor(this.fillColor);
        }
        return result;
    }

    /**
     * Publishes the composed frame and its delay together; holding the lock keeps readNextFrame
     * from writing backBitmap during the swap.
     */
    public synchronized void commitFrame() {
        this.frontBitmap = this.backBitmap;
        this.backBitmap = null;
        this.frameDelay = this.delay;
    }

    /**
     * Maps decoded palette indices to ARGB colors in pixelArray. Non-interlaced data is copied in
     * order across the whole indexBuffer; interlaced data is moved row by row to its display
     * position.
     */
    private int[] getPixels(byte[] indexBuffer2, int width2, int height2) {
        int count = indexBuffer2.length;
        ensurePixelCapacity(count);
        if (!this.interlaced) {
            for (int i = 0; i < count; i++) {
                int index = indexBuffer2[i] & 255;
                this.pixelArray[i] = this.activeColorTable[index];
            }
            return this.pixelArray;
        }
        // interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th from 2, every 2nd from 1
        int line = 0;
        int deltaNext = 8;
        int row = 0;
        int pass = 1;
        // row is the source row in decode order and line is its display row. For height2 = 10 the
        // passes place rows 0 and 8, then 4, then 2 and 6, then 1, 3, 5, 7 and 9.
        while (row < height2) {
            int nextLine;
            if (this.interlaced) {
                if (line >= height2) {
                    pass++;
                    switch (pass) {
                        case 2:
                            line = 4;
                            break;
                        case 3:
                            line = 2;
                            deltaNext = 4;
                            break;
                        case 4:
                            line = 1;
                            deltaNext = 2;
                            break;
                        default:
                            break;
                    }
                }
                nextLine = line + deltaNext;
            } else {
                nextLine = line;
                line = row;
            }
            // Rows whose display line falls outside the frame are not written.
            if (line < height2) {
                int toStart = line * width2;
                int toOffset = toStart + width2;
                if (toStart + width2 < toOffset) {
                    toOffset = toStart + width2;
                }
                int fromOffset = row * width2;
                while (toStart < toOffset) {
                    int index = this.indexBuffer[fromOffset] & 255;
                    fromOffset++;
                    int color = this.activeColorTable[index];
                    // Zero, which includes the transparent entry, is not copied, leaving the
                    // cleared value in pixelArray.
                    if (color != 0) {
                        this.pixelArray[toStart] = color;
                    }
                    toStart++;
                }
            }
            row++;
            line = nextLine;
        }
        return this.pixelArray;
    }

    /**
     * Decodes the frame's LZW stream into width2 × height2 palette indices in indexBuffer. Codes
     * are read least-significant bit first from the sub-blocks. Each code's string is pushed onto
     * pixelStack in reverse and then popped one index per loop iteration. If the data ends early
     * or holds an invalid code, the rest of the frame is filled with index 0.
     */
    protected void decodeLzw(int width2, int height2) throws IOException {
        int pixelsNeeded = width2 * height2;
        // Buffers are kept and reused across frames; indexBuffer only ever grows.
        if (this.indexBuffer == null || this.indexBuffer.length < pixelsNeeded) {
            this.indexBuffer = new byte[pixelsNeeded];
        }
        if (this.lzwPrefix == null) {
            this.lzwPrefix = new short[4096];
        }
        if (this.lzwSuffix == null) {
            this.lzwSuffix = new byte[4096];
        }
        if (this.pixelStack == null) {
            this.pixelStack = new byte[4097];
        }
        int lzwDataSize = this.file.read();
        // The minimum code size must be between 0 and 11 so the starting codes fit the 4096-entry
        // tables.
        if (lzwDataSize < 0 || lzwDataSize > 11) {
            throw new IOException("Gif decode error");
        }
        // For a minimum size of 8: clear code 256, end code 257, first free entry 258, and 9-bit
        // codes masked with 511.
        int clearCode = 1 << lzwDataSize;
        int endOfInformationCode = clearCode + 1;
        int availableCode = clearCode + 2;
        int currentCodeSize = lzwDataSize + 1;
        int codeMask = (1 << currentCodeSize) - 1;
        // Single-index roots: code k expands to index k.
        for (int code = 0; code < clearCode; code++) {
            this.lzwPrefix[code] = 0;
            this.lzwSuffix[code] = (byte) code;
        }
        int pixelIndex = 0;
        int top = 0;
        int first = 0;
        int datum = 0;
        int i = 0;
        int count = 0;
        int bits = 0;
        int oldCode = -1;
        int blockIndex = 0;
        while (i < pixelsNeeded) {
            int code;
            if (top == 0) {
                // Bits accumulate in datum, low bits first; one byte is added per iteration until
                // a whole code is available.
                if (bits < currentCodeSize) {
                    // collect more bytes until a whole code is available
                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        blockIndex = 0;
                    }
                    datum += (this.block[blockIndex] & 255) << bits;
                    bits += 8;
                    blockIndex++;
                    count--;
                    continue;
                }
                code = datum & codeMask;
                datum >>= currentCodeSize;
                bits -= currentCodeSize;
                // A code beyond the next free entry cannot be valid, and the end code stops
                // decoding; either way the remaining pixels are zero-filled below.
                if (code > availableCode || code == endOfInformationCode) {
                    break;
                }
                // The clear code resets the code width and the table to their initial state.
                if (code == clearCode) {
                    currentCodeSize = lzwDataSize + 1;
                    codeMask = (1 << currentCodeSize) - 1;
                    availableCode = clearCode + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is a root; it is emitted directly and becomes the
                // prefix for the next entry.
                if (oldCode == -1) {
                    this.pixelStack[top] = this.lzwSuffix[code];
                    top++;
                    oldCode = code;
                    first = code;
                    continue;
                }
                int stackTop;
                int inCode;
                // A code equal to the next free entry is not yet in the table. Its string is the
                // previous code's string plus that string's first index, so first is pushed and
                // expansion starts from oldCode.
                if (code == availableCode) {
                    stackTop = top + 1;
                    this.pixelStack[top] = (byte) first;
                    inCode = oldCode;
                } else {
                    stackTop = top;
                    inCode = code;
                }
                // Walks prefix links, pushing suffixes, until a root code remains; that root's
                // index becomes first.
                while (inCode > clearCode) {
                    this.pixelStack[stackTop] = this.lzwSuffix[inCode];
                    inCode = this.lzwPrefix[inCode];
                    stackTop++;
                }
                first = this.lzwSuffix[inCode] & 255;
                // Once all 4096 entries are used, no more entries are added and decoding of this
                // frame ends.
                if (availableCode >= 4096) {
                    break;
                }
                top = stackTop + 1;
                this.pixelStack[stackTop] = (byte) first;
                // New entry: the previous code's string extended by the first index of the current
                // one.
                this.lzwPrefix[availableCode] = (short) oldCode;
                this.lzwSuffix[availableCode] = (byte) first;
                availableCode++;
                // Widens codes when the next free entry reaches a power of two: at 512 the width
                // goes from 9 to 10 bits and the mask from 511 to 1023. Width stops at 12 bits.
                if ((availableCode & codeMask) == 0 && availableCode < 4096) {
                    currentCodeSize++;
                    codeMask += availableCode;
                }
            } else {
                // Pixels are still pending on the stack, so no code is read and oldCode is carried
                // through unchanged.
                code = oldCode;
            }
            top--;
            this.indexBuffer[pixelIndex] = this.pixelStack[top];
            i++;
            pixelIndex++;
            oldCode = code;
        }
        while (pixelIndex < pixelsNeeded) {
            this.indexBuffer[pixelIndex] = 0;
            pixelIndex++;
        }
    }

    /**
     * Paints the committed frame, if any, at (x, y), then starts decoding the next frame when no
     * task is pending. The task receives the current frame's delay, so the redraw triggered by the
     * callback shows the next frame once that delay has passed.
     */
    public void draw(Canvas canvas, int x, int y, Paint paint) {
        if (this.frontBitmap != null) {
            canvas.drawBitmap(this.frontBitmap, (float) x, (float) y, paint);
        }
        if (this.decodeTask == null || this.decodeTask.finished) {
            this.decodeTask = new DecodeTask(this, (long) getFrameDelay());
            this.decodeTask.execute();
        }
    }

    public Bitmap getCurrentFrame() {
        return this.frontBitmap;
    }

    /**
     * Returns the committed frame's delay in milliseconds with a floor of 100: a stored 40 gives
     * 100, and 150 stays 150.
     */
    public int getFrameDelay() {
        return this.frameDelay >= 100 ? this.frameDelay : 100;
    }

    /**
     * Reads the NETSCAPE sub-blocks; a sub-block whose first byte is 1 carries the loop count as a
     * 16-bit little-endian value.
     */
    protected void readLoopCount() throws IOException {
        do {
            readBlock();
            if (this.block[0] == 1) {
                this.loopCount = (this.block[1] & 255) | ((this.block[2] & 255) << 8);
                continue;
            }
        } while (this.blockSize > 0);
    }

    /**
     * Parses a graphic control extension for the next image; the leading block-size byte and the
     * trailing terminator are read and discarded.
     */
    protected void readGraphicControl() throws IOException {
        boolean z = true;
        this.file.read();
        int packed = this.file.read();
        // Disposal is bits 2–4 of the packed byte; the unspecified value 0 is treated as 1, which
        // leaves the frame in place.
        this.disposalMethod = (packed & 28) >> 2;
        if (this.disposalMethod == 0) {
            this.disposalMethod = 1;
        }
        // Bit 0 flags that transparentIndex is meaningful.
        if ((packed & 1) == 0) {
            z = false;
        }
        this.hasTransparency = z;
        // The delay field counts hundredths of a second, so 5 becomes 50 ms.
        this.delay = readShort() * 10;
        this.transparentIndex = this.file.read();
        if (this.transparentIndex < 0) {
            throw new EOFException();
        }
        this.file.read();
    }

    /**
     * Discards sub-blocks until the zero-length terminator or end of file.
     */
    protected void skipBlocks() throws IOException {
        do {
            readBlock();
        } while (this.blockSize > 0);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Null listeners are ignored; the same listener may be added more than once.
     */
    public void addListener(GifCallback listener) {
        if (listener != null) {
            this.listeners.add(new WeakReference(listener));
        }
    }

    /**
     * Removes the first entry that refers to this exact listener, pruning any cleared references
     * it passes on the way.
     */
    public void removeListener(GifCallback listener) {
        int i = 0;
        while (i < this.listeners.size()) {
            WeakReference<GifCallback> rf = this.listeners.get(i);
            if (rf == null || rf.get() == null) {
                this.listeners.remove(i);
                i--;
            } else if (rf.get() == listener) {
                this.listeners.remove(i);
                return;
            }
            i++;
        }
    }

    /**
     * Calls invalidate on each live callback in registration order and removes entries whose
     * referent has been collected. After a removal, i is stepped back so the shifted next entry is
     * not skipped.
     */
    final void invalidateSelf() {
        int i = 0;
        while (i < this.listeners.size()) {
            WeakReference<GifCallback> rf = this.listeners.get(i);
            if (rf == null || rf.get() == null) {
                this.listeners.remove(i);
                i--;
            } else {
                rf.get().invalidate();
            }
            i++;
        }
    }
}
