/*
 * Expands a Huffman-coded LZ77 stream, chunk by chunk, into fixed-size output frames through a
 * power-of-two sliding window. initWindow must run first to size the window and allocate the
 * decode tables. decompress then reads the stream header once, parses each block header, rebuilds
 * the decode tables through readLengths and makeDecodeTable, and hands each span of a block to
 * decompressVerbatim, decompressAligned or a raw byte copy. The window position, the three recent
 * match offsets and the code lengths all persist across calls, so chunks must arrive in stream
 * order; reset clears that state between streams. After each frame the window tail is copied out,
 * and undoE8Translation may rewrite the 4-byte operands that follow byte value 232.
 */
package z6;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * All decoder state lives in public mutable fields shared by every method, so an instance carries
 * exactly one stream at a time.
 */
public final class LzxDecompressor {
    public static final short MIN_MATCH_SYMBOL = 257;
    public static final short LENGTH_TREE_LIMIT = 250;
    public static final short LITERAL_SYMBOL_COUNT = 256;
    public static final short MAIN_TREE_BITS = 12;
    public static final short ALIGNED_TREE_BITS = 7;
    public static final short PRE_TREE_BITS = 8;
    public static final short BLOCK_TYPE_INVALID = 0;
    public static final short LENGTH_TREE_BITS = 7;
    public static final short LENGTH_TREE_ELEMENTS = 249;
    public static final short TRANSLATION_FRAME_MAX = 64;
    public static final short ALIGNED_TREE_ELEMENTS = 20;
    public static final short BLOCK_TYPE_ALIGNED = 2;
    public static final short MIN_MATCH_LENGTH = 2;
    public static final short MAIN_TREE_ELEMENTS = 656;
    public static final short LENGTH_TABLE_BITS = 12;
    public static final short BLOCK_TYPE_UNCOMPRESSED = 3;
    public static final short PRE_TREE_ELEMENTS = 20;
    public static final short ALIGNED_NUM_SYMBOLS = 8;
    public static final short BLOCK_TYPE_VERBATIM = 1;
    /**
     * Both tables are indexed by position slot: the match decoders read EXTRA_BITS[slot] extra
     * bits and add POSITION_BASE[slot] minus 2. For example, slot 5 has one extra bit and base 6,
     * which yields offset 4 or 5.
     */
    public static final byte[] EXTRA_BITS = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17};
    public static final long[] POSITION_BASE = {0L, 1L, 2L, 3L, 4L, 6L, 8L, 12L, 16L, 24L, 32L, 48L, 64L, 96L, 128L, 192L, 256L, 384L, 512L, 768L, 1024L, 1536L, 2048L, 3072L, 4096L, 6144L, 8192L, 12288L, 16384L, 24576L, 32768L, 49152L, 65536L, 98304L, 131072L, 196608L, 262144L, 393216L, 524288L, 655360L, 786432L, 917504L, 1048576L, 1179648L, 1310720L, 1441792L, 1572864L, 1703936L, 1835008L, 1966080L, 2097152L};

    public BitReader bits;
    /**
     * Circular history buffer. Only its first windowSize bytes are used, and an existing array is
     * kept when it is already large enough.
     */
    public byte[] window;
    public int[] preTreeTable;
    public short[] preTreeLengths;
    public int[] alignedTreeTable;
    public short[] alignedTreeLengths;
    public int[] mainTreeTable;
    public short[] mainTreeLengths;
    /**
     * Number of main-tree lengths read per block: 256 literals plus 8 per position slot.
     */
    public int mainTreeSize;
    public int[] lengthTreeTable;
    public short[] lengthTreeLengths;
    public boolean headerParsed;
    public boolean e8Enabled;
    /**
     * Frames produced since initWindow or reset. Translation is undone only while this is below
     * 32768.
     */
    public long frameCount;
    public int windowSize;
    /**
     * Output bytes the current block still owes; zero makes decompress read a new block header.
     */
    public int blockRemaining;
    public int blockType;
    /**
     * The match decoders set this to their leftover count, which is zero or negative when the last
     * match overran the requested span. readRawBytes resumes filling from this index.
     */
    public int remaining;
    public int outputSize;
    public byte[] outputBuffer;
    /**
     * Holds the previous frame's output; decompress swaps it with outputBuffer on each call.
     */
    public byte[] spareBuffer;
    public int windowPos;
    public int chunkIndex;
    /**
     * The three most recent match offsets, each starting at 1. Position slots 0 to 2 reuse them
     * instead of reading a new offset.
     */
    public long recentOffset0;
    public long recentOffset1;
    public long recentOffset2;
    /**
     * Kept so that the byte after an odd-length uncompressed block can be skipped before the next
     * header.
     */
    public int lastBlockLength;
    /**
     * Stream position of the current frame's first byte, advanced by outputSize per frame;
     * undoE8Translation measures operand addresses from it.
     */
    public long blockOffset;
    public long translationSize;

    public int getChunkIndex() {
        return this.chunkIndex;
    }

    /**
     * Restores per-stream state while keeping the window and decode tables. It zeroes the main and
     * length code lengths because readLengths stores each length as a delta against the previous
     * value. It relies on initWindow having allocated those arrays.
     */
    public void reset(int chunkIndex) {
        this.recentOffset2 = 1L;
        this.recentOffset1 = 1L;
        this.recentOffset0 = 1L;
        this.headerParsed = false;
        this.frameCount = 0L;
        this.blockRemaining = 0;
        this.blockType = 0;
        this.blockOffset = 0L;
        this.e8Enabled = false;
        this.windowPos = 0;
        this.outputBuffer = null;
        this.remaining = 0;
        this.chunkIndex = chunkIndex;
        Arrays.fill(this.mainTreeLengths, (short)0);
        Arrays.fill(this.lengthTreeLengths, (short)0);
        if (null != this.outputBuffer) {
            Arrays.fill(this.outputBuffer, (byte)0);
        }

        if (null != this.spareBuffer) {
            Arrays.fill(this.spareBuffer, (byte)0);
        }

    }

    /**
     * Out-of-range sizes fall back to 16 bits, so windowBits 14 gives a 65536-byte window. The
     * decode tables are allocated fresh on every call, which discards earlier code lengths.
     */
    public boolean initWindow(int windowBits) {
        if (windowBits < 15 || windowBits > 21) {
            windowBits = 16;
        }

        int windowSize = 1 << windowBits;

        if (null == this.window || this.window.length < windowSize) {
            this.window = new byte[windowSize];
        }

        this.windowSize = windowSize;
        int positionSlots;
        // The 2^20 and 2^21 windows use fixed slot counts; other sizes use twice the bit count. So
        // 16 bits gives 32 slots and a 512-symbol main tree, while 21 bits gives 50 slots and 656
        // symbols.
        if (windowBits == 20) {
            positionSlots = 42;
        } else if (windowBits == 21) {
            positionSlots = 50;
        } else {
            positionSlots = windowBits << 1;
        }

        this.recentOffset2 = 1L;
        this.recentOffset1 = 1L;
        this.recentOffset0 = 1L;
        this.mainTreeSize = (positionSlots << 3) + 256;
        this.headerParsed = false;
        this.frameCount = 0L;
        this.blockRemaining = 0;
        this.blockType = 0;
        this.blockOffset = 0L;
        this.e8Enabled = false;
        this.windowPos = 0;
        this.lastBlockLength = 0;
        this.outputBuffer = null;
        this.chunkIndex = -1;
        this.preTreeTable = new int[104];
        this.preTreeLengths = new short[84];
        this.mainTreeTable = new int[5408];
        this.mainTreeLengths = new short[720];
        this.lengthTreeTable = new int[4596];
        this.lengthTreeLengths = new short[314];
        this.alignedTreeTable = new int[144];
        this.alignedTreeLengths = new short[72];
        return true;
    }

    /**
     * Decodes count bytes of a verbatim block into the window. It works on local copies of the
     * recent offsets and writes them back only on success, so a failed call leaves the stored
     * offsets unchanged.
     */
    public boolean decompressVerbatim(int count) {
        long offset0 = this.recentOffset0;
        long offset1 = this.recentOffset1;
        long offset2 = this.recentOffset2;
        while (count > 0) {
            // Main symbols below 256 are literal bytes. Higher symbols pack a length header in the
            // low 3 bits and a position slot above them; for example, 300 gives 44, so header 4,
            // length 6 and slot 5.
            int symbol = this.bits.decodeSymbol(this.mainTreeTable, this.mainTreeLengths, MAIN_TREE_BITS, MAIN_TREE_ELEMENTS);
            if (symbol < LITERAL_SYMBOL_COUNT) {
                this.window[this.windowPos++] = (byte)symbol;
                --count;
                continue;
            }

            symbol -= LITERAL_SYMBOL_COUNT;
            int lengthHeader = symbol & 7;
            // Header 7 means the length continues in the length tree, so lengths from 9 upward are
            // encoded there.
            if (7 == lengthHeader) {
                lengthHeader += this.bits.decodeSymbol(this.lengthTreeTable, this.lengthTreeLengths, MAIN_TREE_BITS, 250);
            }

            int matchLength = lengthHeader + 2;
            int positionSlot = symbol >>> 3;
            int matchOffset;
            // Slots above 2 carry a new offset, which pushes the older offsets down the queue.
            // Slot 3 has no extra bits and POSITION_BASE[3] minus 2 is 1, so offset 1 is set
            // directly.
            if (positionSlot > 2) {
                if (3 != positionSlot) {
                    byte extraBits = EXTRA_BITS[positionSlot];
                    int verbatimBits = this.bits.readBits(extraBits);
                    matchOffset = (int)(POSITION_BASE[positionSlot] - 2L + verbatimBits);
                } else {
                    matchOffset = 1;
                }

                offset2 = offset1;
                offset1 = offset0;
                offset0 = matchOffset;
            } else if (positionSlot == 0) {
                matchOffset = (int)offset0;
            } else if (1 == positionSlot) {
                matchOffset = (int)offset1;
                offset1 = offset0;
                offset0 = matchOffset;
            } else {
                matchOffset = (int)offset2;
                offset2 = offset0;
                offset0 = matchOffset;
            }

            int pos = this.windowPos;
            int source = pos - matchOffset;
            this.windowPos = pos + matchLength;
            // windowPos is checked before any byte is copied, so a match that would run past the
            // window end stops decoding rather than overwriting.
            if (this.windowPos > this.windowSize) {
                ErrorLogger.getInstance().log(1, "LZXBlock", "decompressVerbatim", "wPos:" + this.windowPos + " > wSize:" + this.windowSize);
                return false;
            }

            if (matchOffset < 1 || matchOffset > this.windowSize) {
                return false;
            }

            // A match may consume more than count. The surplus leaves count negative, which ends
            // the loop and is stored in remaining.
            count -= matchLength;
            // a source before the window start wraps around to its end
            while (source < 0 && matchLength > 0) {
                this.window[pos] = this.window[this.windowSize + source];
                ++source;
                ++pos;
                --matchLength;
            }

            // The copy goes byte by byte so overlapping matches work: offset 1 with length 5
            // repeats the last byte five times.
            while (matchLength > 0) {
                this.window[pos] = this.window[source];
                ++pos;
                ++source;
                --matchLength;
            }
        }

        this.remaining = count;
        this.recentOffset0 = offset0;
        this.recentOffset1 = offset1;
        this.recentOffset2 = offset2;
        return true;
    }

    /**
     * Returns the buffer filled by the latest decompress, or null before the first call.
     */
    public byte[] getOutput() {
        return null != this.outputBuffer ? this.outputBuffer : null;
    }

    /**
     * Builds a canonical Huffman lookup table from code lengths. Codes up to tableBits fill direct
     * entries indexed by the next tableBits input bits. Longer codes hang binary-tree node pairs
     * off those entries, stored from index tableSize upward, so the array must be longer than 1 <<
     * tableBits when such codes exist. It returns false when the lengths oversubscribe the code
     * space, or leave it partly empty while some length is nonzero.
     */
    public boolean makeDecodeTable(int symbolCount, int tableBits, short[] lengths, int[] table) {
        long tableSize = 1 << tableBits;
        long nextNode = tableSize >> 1;
        long bitMask = nextNode;
        byte bitNum = 1;
        int pos = 0;

        // direct entries for codes no longer than tableBits
        for (; bitNum <= tableBits; bitNum++) {
            for (int symbol = 0; symbol < symbolCount; ++symbol) {
                if (lengths[symbol] == bitNum) {
                    int leaf = (int)(pos + bitMask);
                    if (leaf > tableSize) {
                        return false;
                    }

                    for (long fill = bitMask; fill-- > 0L; ++pos) {
                        table[pos] = symbol;
                    }

                    pos = leaf;
                }
            }

            bitMask >>= 1;
        }

        // A table left partly filled means longer codes exist. Zeroed entries mark unallocated
        // subtrees, and positions are rescaled by 2^16 so that 16-bit code lengths can be tracked.
        // At that scale, 32768 is the span of a code one bit longer than tableBits.
        if (pos != tableSize) {
            for (int i = pos; i < tableSize; ++i) {
                table[i] = 0;
            }

            pos <<= 16;
            tableSize <<= 16;
            bitMask = 32768L;

            // longer codes are placed in a tree hanging off the table
            for (; bitNum <= 16; bitNum++) {
                for (int symbol = 0; symbol < symbolCount; ++symbol) {
                    if (lengths[symbol] == bitNum) {
                        int leaf = pos >> 16;
                        // Walks one tree level per bit beyond tableBits, allocating node pair
                        // nextNode*2 and nextNode*2+1 at each empty link. Each child is chosen by
                        // the code bit at position 15 - fill of the scaled position.
                        for (long fill = 0L; fill < bitNum - tableBits; ++fill) {
                            if (table[leaf] == 0) {
                                int node = (int)(nextNode << 1);
                                table[node] = 0;
                                table[node + 1] = 0;
                                table[leaf] = (int)nextNode;
                                ++nextNode;
                            }

                            leaf = table[leaf] << 1;
                            if ((pos >> (int)(15L - fill) & 1) != 0) {
                                ++leaf;
                            }
                        }

                        table[leaf] = symbol;
                        pos = (int)(pos + bitMask);
                        if (pos > tableSize) {
                            ErrorLogger.getInstance().log(1, "LZXBlock", "makeDecodeTable", "table overflow");
                            return false;
                        }
                    }
                }

                bitMask >>= 1;
            }
        }

        // A full table is valid. An incomplete one is accepted only when every length is zero,
        // which is an empty tree.
        if (pos == tableSize) {
            return true;
        }

        for (int symbol = 0; symbol < symbolCount; ++symbol) {
            if (0 != lengths[symbol]) {
                ErrorLogger.getInstance().log(1, "LZXBlock", "makeDecodeTable", "length table not 0");
                return false;
            }
        }

        return true;
    }

    /**
     * Fills outputBuffer from index remaining up to count with bytes taken straight from the bit
     * reader.
     */
    public void readRawBytes(int count) {
        for (int i = this.remaining; i < count; ++i) {
            this.outputBuffer[i] = this.bits.readByte();
        }

        this.remaining = count;
    }

    /**
     * Reads 20 pretree lengths of 4 bits each, then decodes lengths[first..last) against the
     * lengths already in the array. Values are kept modulo 17.
     */
    public boolean readLengths(short[] lengths, int first, int last) {
        for (int i = 0; i < 20; ++i) {
            this.preTreeLengths[i] = (short)this.bits.readBits(4);
        }

        if (!this.makeDecodeTable(PRE_TREE_ELEMENTS, 6, this.preTreeLengths, this.preTreeTable)) {
            return false;
        }

        int repeat;
        while (first < last) {
            int symbol = this.bits.decodeSymbol(this.preTreeTable, this.preTreeLengths, 6, PRE_TREE_ELEMENTS);
            // Symbol 17 writes a run of 4 to 19 zeros, and symbol 18 a run of 20 to 51 zeros.
            if (17 == symbol) {
                for (repeat = this.bits.readBits(4) + 4; repeat-- > 0; ++first) {
                    lengths[first] = 0;
                }
            } else if (18 == symbol) {
                for (repeat = this.bits.readBits(5) + 20; repeat-- > 0; ++first) {
                    lengths[first] = 0;
                }
            } else if (19 == symbol) {
                // Symbol 19 writes 4 or 5 copies of one value, derived like a single delta from a
                // second pretree symbol and the current length.
                repeat = this.bits.readBits(1) + 4;
                int value = lengths[first] - this.bits.decodeSymbol(this.preTreeTable, this.preTreeLengths, 6, PRE_TREE_ELEMENTS);
                if (value < 0) {
                    value += 17;
                }

                for (; repeat-- > 0; ++first) {
                    lengths[first] = (short)value;
                }
            } else {
                // Symbols 0 to 16 are deltas. For example, an old length of 3 and symbol 5 give
                // -2, which becomes 15 after adding 17.
                int value = lengths[first] - symbol;
                if (value < 0) {
                    value += 17;
                }

                lengths[first] = (short)value;
                ++first;
            }
        }

        return true;
    }

    /**
     * Post-processes one output frame in place and always advances blockOffset by outputSize, even
     * when nothing is rewritten. Frames of 6 bytes or fewer are left untouched.
     */
    public void undoE8Translation() {
        if (this.outputSize <= 6 || !this.e8Enabled) {
            this.blockOffset += this.outputSize;
        } else {
            long currentPos = this.blockOffset;
            this.blockOffset += this.outputSize;

            int i = 0;
            // The scan stops 10 bytes before the frame end, so every operand it reads lies inside
            // the frame.
            while (i < this.outputSize - 10) {
                if (232 != (this.outputBuffer[i] & 0xFF)) {
                    ++i;
                    ++currentPos;
                    continue;
                }

                // The four bytes after the marker are reversed into big-endian order for
                // BigInteger, which reads them as a signed 32-bit little-endian value.
                byte[] operand = new byte[]{this.outputBuffer[i + 4], this.outputBuffer[i + 3], this.outputBuffer[i + 2], this.outputBuffer[i + 1]};
                long absolute = (new BigInteger(operand)).longValue();
                // Only values in [-currentPos, translationSize) are converted. A non-negative
                // value becomes relative to the marker's position: 150 at position 100 becomes 50.
                // A negative value wraps by translationSize: -20 with size 1000 becomes 980.
                if (absolute >= -currentPos && absolute < this.translationSize) {
                    long relative;
                    if (absolute >= 0L) {
                        relative = absolute - currentPos;
                    } else {
                        relative = absolute + this.translationSize;
                    }

                    // The result is stored back little-endian, over the same four bytes.
                    this.outputBuffer[i + 1] = (byte)((int)relative);
                    this.outputBuffer[i + 2] = (byte)((int)(relative >>> 8));
                    this.outputBuffer[i + 3] = (byte)((int)(relative >>> 16));
                    this.outputBuffer[i + 4] = (byte)((int)(relative >>> 24));
                }

                // The marker and its operand are skipped together whether or not they were
                // converted, so operand bytes are never scanned as markers.
                i += 5;
                currentPos += 5L;
            }

        }
    }

    /**
     * Same flow as decompressVerbatim, except that for slots with three or more extra bits, the
     * low 3 offset bits come from the aligned tree.
     */
    public boolean decompressAligned(int count) {
        long offset0 = this.recentOffset0;
        long offset1 = this.recentOffset1;
        long offset2 = this.recentOffset2;
        while (count > 0) {
            int symbol = this.bits.decodeSymbol(this.mainTreeTable, this.mainTreeLengths, MAIN_TREE_BITS, MAIN_TREE_ELEMENTS);
            if (symbol < LITERAL_SYMBOL_COUNT) {
                this.window[this.windowPos++] = (byte)symbol;
                --count;
                continue;
            }

            symbol -= LITERAL_SYMBOL_COUNT;
            int lengthHeader = symbol & 7;
            if (7 == lengthHeader) {
                lengthHeader += this.bits.decodeSymbol(this.lengthTreeTable, this.lengthTreeLengths, MAIN_TREE_BITS, 250);
            }

            int matchLength = lengthHeader + 2;
            int positionSlot = symbol >>> 3;
            int matchOffset;
            if (positionSlot > 2) {
                int extraBits = EXTRA_BITS[positionSlot];
                int base = (int)(POSITION_BASE[positionSlot] - 2L);
                // For example, slot 10 has 4 extra bits and base 30: one verbatim bit is shifted
                // left by 3, then an aligned symbol from 0 to 7 is added.
                if (extraBits > 3) {
                    extraBits -= 3;
                    base += this.bits.readBits(extraBits) << 3;
                    matchOffset = this.bits.decodeSymbol(this.alignedTreeTable, this.alignedTreeLengths, ALIGNED_TREE_BITS, 250) + base;
                } else if (3 == extraBits) {
                    matchOffset = this.bits.decodeSymbol(this.alignedTreeTable, this.alignedTreeLengths, ALIGNED_TREE_BITS, 250) + base;
                } else if (extraBits <= 0) {
                    matchOffset = 1;
                } else {
                    matchOffset = this.bits.readBits(extraBits) + base;
                }

                offset2 = offset1;
                offset1 = offset0;
                offset0 = matchOffset;
            } else if (positionSlot == 0) {
                matchOffset = (int)offset0;
            } else if (1 == positionSlot) {
                matchOffset = (int)offset1;
                offset1 = offset0;
                offset0 = matchOffset;
            } else {
                matchOffset = (int)offset2;
                offset2 = offset0;
                offset0 = matchOffset;
            }

            int pos = this.windowPos;
            int source = pos - matchOffset;
            this.windowPos = pos + matchLength;
            if (this.windowPos > this.windowSize) {
                StringBuilder message = new StringBuilder();
                message.append("wPos:");
                message.append(this.windowPos);
                message.append(" > wSize:");
                message.append(this.windowSize);
                ErrorLogger.getInstance().log(1, "LZXBlock", "decompressAlignedBlk", message.toString());
                return false;
            }

            if (matchOffset < 1 || matchOffset > this.windowSize) {
                return false;
            }

            count -= matchLength;
            // a source before the window start wraps around to its end
            while (source < 0 && matchLength > 0) {
                this.window[pos] = this.window[this.windowSize + source];
                ++source;
                ++pos;
                --matchLength;
            }

            while (matchLength > 0) {
                this.window[pos] = this.window[source];
                ++pos;
                ++source;
                --matchLength;
            }
        }

        this.remaining = count;
        this.recentOffset0 = offset0;
        this.recentOffset1 = offset1;
        this.recentOffset2 = offset2;
        return true;
    }

    /**
     * Decodes one frame of size bytes from input. It returns false on a bad block type, on a table
     * build failure, or on a match past the window end.
     */
    public boolean decompress(int chunkIndex, byte[] input, int size) {
        if (null == this.spareBuffer) {
            this.spareBuffer = new byte[size];
        }

        if (null == this.outputBuffer) {
            this.outputBuffer = new byte[size];
        }

        // The previous frame's output moves into spareBuffer, and the other array is reused as
        // outputBuffer unless its length differs from size.
        byte[] previous = this.spareBuffer;
        this.spareBuffer = this.outputBuffer;
        this.outputBuffer = previous;
        if (previous.length != size) {
            this.outputBuffer = new byte[size];
        }

        this.remaining = 0;
        this.outputSize = size;
        this.chunkIndex = chunkIndex;
        this.bits.setInput(input);
        // The stream header is read once per initWindow or reset. A set flag bit is followed by a
        // 32-bit translation size read as two 16-bit halves.
        if (!this.headerParsed) {
            this.headerParsed = true;
            if (1 == this.bits.readBits(1)) {
                this.translationSize = this.bits.readBits(16) << 16 | this.bits.readBits(16);
            }
        }

        int left = size;
        while (left > 0) {
            if (this.blockRemaining == 0) {
                // Uncompressed data is byte-aligned and padded to even length, so bit buffering is
                // cleared before the next header.
                if (this.blockType == 3) {
                    // skip the padding byte after an odd-length uncompressed block
                    if ((this.lastBlockLength & 1) == 1) {
                        ++this.bits.bytePos;
                    }

                    this.bits.clearBuffer();
                }

                // Each block header has a 3-bit type and a 24-bit length, read as 16 then 8 bits.
                this.blockType = this.bits.readBits(3);
                int high = this.bits.readBits(16);
                int low = this.bits.readBits(8);
                this.lastBlockLength = high << 8 | low;
                this.blockRemaining = this.lastBlockLength;
                int type = this.blockType;
                // An uncompressed block header carries the three recent offsets in full.
                if (type == 3) {
                    this.e8Enabled = true;
                    this.recentOffset0 = this.bits.readUInt32Fill();
                    this.recentOffset1 = this.bits.readLE32();
                    this.recentOffset2 = this.bits.readUInt32();
                } else if (type == 1 || type == 2) {
                    if (type == 2) {
                        for (int i = 0; i < 8; ++i) {
                            this.alignedTreeLengths[i] = (short)this.bits.readBits(3);
                        }

                        if (!this.makeDecodeTable(8, ALIGNED_TREE_BITS, this.alignedTreeLengths, this.alignedTreeTable)) {
                            return false;
                        }
                    }

                    // The main lengths are read in two passes, literals and then match symbols,
                    // each with its own pretree. A nonzero length for symbol 232 turns on the
                    // operand translation.
                    if (!this.readLengths(this.mainTreeLengths, 0, LITERAL_SYMBOL_COUNT) || !this.readLengths(this.mainTreeLengths, LITERAL_SYMBOL_COUNT, this.mainTreeSize) || !this.makeDecodeTable(MAIN_TREE_ELEMENTS, MAIN_TREE_BITS, this.mainTreeLengths, this.mainTreeTable)) {
                        return false;
                    }

                    if (0 != this.mainTreeLengths[232]) {
                        this.e8Enabled = true;
                    }

                    if (!this.readLengths(this.lengthTreeLengths, 0, LENGTH_TREE_ELEMENTS) || !this.makeDecodeTable(LENGTH_TREE_LIMIT, MAIN_TREE_BITS, this.lengthTreeLengths, this.lengthTreeTable)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // A block may span several frames, or a frame several blocks. Each pass decodes the
            // smaller of what the block owes and what the frame still needs.
            int chunk = this.blockRemaining;
            if (chunk > left) {
                chunk = left;
            }

            left -= chunk;
            this.blockRemaining -= chunk;
            // Because the window size is a power of two, masking wraps the position: with a
            // 65536-byte window, position 65536 becomes 0.
            this.windowPos &= this.windowSize - 1;
            int type = this.blockType;
            boolean ok;
            if (type == 1) {
                ok = this.decompressVerbatim(chunk);
            } else if (type == 2) {
                ok = this.decompressAligned(chunk);
            } else if (type == 3) {
                for (int i = 0; i < chunk; ++i) {
                    this.window[this.windowPos++] = this.bits.readByte();
                }

                ok = true;
            } else {
                return false;
            }

            if (!ok) {
                return false;
            }
        }

        // Copies the last size bytes ending at windowPos. When windowPos is below size, the last
        // size bytes of the whole window are copied instead.
        System.arraycopy(this.window, (this.windowPos < size ? this.windowSize : this.windowPos) - size, this.outputBuffer, 0, size);
        // frameCount is incremented on every call because it is tested first. A translationSize of
        // zero disables the rewrite entirely.
        if (this.frameCount++ < 32768L && 0L != this.translationSize) {
            this.undoE8Translation();
        }

        return true;
    }

    /**
     * Only the bit reader is created here; initWindow must run before reset or decompress can use
     * the window and tables.
     */
    public LzxDecompressor() {
        super();
        this.bits = new BitReader();
        this.chunkIndex = -1;
        this.outputBuffer = null;
        this.spareBuffer = null;
    }
}
