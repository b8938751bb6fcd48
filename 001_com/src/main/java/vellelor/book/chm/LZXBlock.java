package vellelor.book.chm;

import java.math.BigInteger;
import java.util.Arrays;

public final class LZXBlock {
    // Block types
    public static final short BLOCKTYPE_INVALID = 0;
    public static final short BLOCKTYPE_VERBATIM = 1;
    public static final short BLOCKTYPE_ALIGNED = 2;
    public static final short BLOCKTYPE_UNCOMPRESSED = 3;

    public static final short MIN_MATCH = 2;
    public static final short MAX_MATCH = 257;
    public static final short NUM_CHARS = 256;

    // Lengths
    public static final short NUM_PRIMARY_LENGTHS = 7;
    public static final short NUM_SECONDARY_LENGTHS = 249;

    // Huffman
    public static final short PRETREE_MAXSYMBOLS = 20;
    public static final short PRETREE_TABLEBITS = 6;
    public static final short PRETREE_NUM_ELEMENTS = 20;
    public static final short ALIGNED_MAXSYMBOLS = 8;
    public static final short ALIGNED_TABLEBITS = 7;
    public static final short ALIGNED_NUM_ELEMENTS = 8;
    public static final short MAINTREE_MAXSYMBOLS = 656;  //NUM_CHARS + (50 * 8)
    public static final short MAINTREE_TABLEBITS = 12;
    public static final short LENGTH_MAXSYMBOLS = 250; //NUM_SECONDARY_LENGTHS + 1
    public static final short LENGTH_TABLEBITS = 12;
    public static final short LENTABLE_SAFETY = 64;    // table decoding overruns are allowed

    protected int blockNo;

    protected byte[] mWindow;

    protected BitsBuf bitsbuf;

    protected int blockType;
    protected int blockLength;
    protected int blockRemaining;

    protected int[] preTreeTable;
    protected short[] preTreeLen;

    protected int mainElements;
    protected int[] mainTreeTable;
    protected short[] mainTreeLen;

    protected int[] lengthTable;
    protected short[] lengthLen;

    protected int[] alignedTable;
    protected short[] alignedLen;

    protected long R0, R1, R2;

    protected long intelCurPos;
    protected boolean bIntelStarted;
    protected boolean bHeaderRead;
    protected long framesRead;

    public int windowSize;
    public int windowPos;

    protected long intelFileSize;

    protected int lzxBlockLen;
    protected int contentLen;

    protected byte[] content;

    // buffer swapped with content on each decompress() call
    protected byte[] preContent;

    public LZXBlock() {
        bitsbuf = new BitsBuf();
        blockNo = -1;
        content = null;
        preContent = null;
    }

    public int getBlockNo() {
        return blockNo;
    }

    public byte[] getContent() {
        return content;
    }

    public boolean init(int window) {
        int wndsize;
        int posnSlots;

        if (window < 15 || window > 21)
            window = 16;

        wndsize = 1 << window;

        if (mWindow == null || mWindow.length < wndsize)
            mWindow = new byte[wndsize];

        windowSize = wndsize;

        if (window == 20)
            posnSlots = 42;
        else if (window == 21)
            posnSlots = 50;
        else
            posnSlots = window << 1;

        R0 = R1 = R2 = 1;
        mainElements = (posnSlots << 3) + NUM_CHARS;

        bHeaderRead = false;
        framesRead = 0;
        blockRemaining = 0;
        blockType = BLOCKTYPE_INVALID;
        intelCurPos = 0;
        bIntelStarted = false;
        windowPos = 0;

        lzxBlockLen = 0;
        content = null;
        blockNo = -1;

        preTreeTable = new int[(1 << PRETREE_TABLEBITS)
                + (PRETREE_MAXSYMBOLS << 1)];
        preTreeLen = new short[PRETREE_MAXSYMBOLS + LENTABLE_SAFETY];

        mainTreeTable = new int[(1 << MAINTREE_TABLEBITS)
                + (MAINTREE_MAXSYMBOLS << 1)];
        mainTreeLen = new short[MAINTREE_MAXSYMBOLS + LENTABLE_SAFETY];

        lengthTable = new int[(1 << LENGTH_TABLEBITS)
                + (LENGTH_MAXSYMBOLS << 1)];
        lengthLen = new short[LENGTH_MAXSYMBOLS + LENTABLE_SAFETY];

        alignedTable = new int[(1 << ALIGNED_TABLEBITS)
                + (ALIGNED_MAXSYMBOLS << 1)];
        alignedLen = new short[ALIGNED_MAXSYMBOLS + LENTABLE_SAFETY];

        return true;
    }

    public void reset(int lzxBlockNo) {

        R0 = R1 = R2 = 1;
        bHeaderRead = false;
        framesRead = 0;
        blockRemaining = 0;
        blockType = BLOCKTYPE_INVALID;
        intelCurPos = 0;
        bIntelStarted = false;
        windowPos = 0;

        content = null;

        // set 0
        contentLen = 0;
        blockNo = lzxBlockNo;

        Arrays.fill(mainTreeLen, (short) 0);

        Arrays.fill(lengthLen, (short) 0);

        if (content != null)
            Arrays.fill(content, (byte) 0);
        if (preContent != null)
            Arrays.fill(preContent, (byte) 0);
    }

    /******************************
     * *  Builds a fast huffman decoding table from a canonical huffman code
     * *  lengths table.
     * *
     * *  Params:
     * *      nsyms          --> total number of symbols in this huffman tree.
     * *      nbits          --> any symbols with a code length of nbits or less can
     * * be decoded in one lookup of the table.
     * *      length         --> A table to get code lengths from [0 to nsyms-1]
     * *      table          --> The table to fill up with decoded symbols and pointers.
     * ********************************/
    protected boolean makeDecodeTable(int nsyms, int nbits, short[] length,
                                      int[] table) {
        long table_mask = 1 << nbits;
        long bit_mask = table_mask >> 1;
        long next_symbol = bit_mask;
        byte bit_num = 1;// 从第一个有意义的开始
        int pos = 0; // index of the insert position.

        // for each tree element ******/
        while (bit_num <= nbits) {
            // parse the elements of one actual length/*/
            for (int sym = 0; sym < nsyms; sym++) {
                if (length[sym] == bit_num) {
                    int leaf = pos;

                    // next pos.
                    pos += bit_mask;
                    if (pos > table_mask)
                        return false; // table overrun

                    // fill all possible lookups of this symbol with the symbol
                    // itself
                    long fill = bit_mask;
                    while (fill-- > 0) {
                        table[leaf++] = sym;
                    }
                }
            }// for each symbol

            bit_mask >>= 1;
            bit_num++;// next code length
        }// for each bit

        // if there are any code lengths left, then it represents a PATH but not a full TREE, we need to fill the entry@nbits.
        if (pos != table_mask) {
            // clear the remainder of the table
            // will avoid lookup problems later
            for (int sym = pos; sym < table_mask; sym++) {
                table[sym] = 0;
            }

            // loop again, now work with bit and going up to sixteen, just incase that is the longest code.
            pos <<= 16;
            table_mask <<= 16;
            bit_mask = 32768;

            while (bit_num <= 16) {
                // parse the elements of one actual length/*/
                for (int sym = 0; sym < nsyms; sym++) {
                    if (length[sym] == bit_num) {
                        // grab the next free leaf. it is probably
                        // somewhere in the middle of the table
                        int leaf = pos >> 16;
                        for (long fill = 0; fill < bit_num - nbits; fill++) {
                            // if this path hasn't been taken yet,
                            // 'allocate' two entries
                            if (table[leaf] == 0) {
                                table[((int) next_symbol) << 1] = 0;
                                table[(((int) next_symbol) << 1) + 1] = 0;
                                table[leaf] = (int) next_symbol++;
                            }

                            // follow the path and select either left or
                            // right for next bit
                            leaf = table[leaf] << 1;

                            if (((pos >> (int) (15 - fill)) & 1) != 0)
                                leaf++;
                        }
                        table[leaf] = sym;

                        pos += bit_mask;

                        if (pos > table_mask) {
                            Logger logger = Logger.getInstance();
                            logger.set(1, "LZXBlock", "makeDecodeTable", "table overflow");
                            return false;// table overflow
                        }
                    }
                } // for each symbol

                // move up one bit
                bit_mask >>= 1;
                bit_num++;// next code length
            }// for each bit
        }// if not a full tree

        // all code lengths should have been processed by now. but if not, then we have a problem.
        if (pos != table_mask) {
            // do not count bits which are 0 as invalid huffman data
            for (int sym = 0; sym < nsyms; sym++) {
                if (length[sym] != 0) {
                    Logger logger = Logger.getInstance();
                    logger.set(1, "LZXBlock", "makeDecodeTable", "length table not 0");
                    return false;
                }
            }
        }

        return true;
    }

    /******************************
     * *  Read in code lengths for symbols first to last-1 into lenTbl, 读长度到lenTbl.
     * *
     * *  Params:
     * *      lenTbl         --> array to place read lengths into
     * *      first          --> index of first symbol to read
     * *      last           --> index after the last symbol to read
     * *
     * *  Returns:
     * *               bool  --> TRUE for success, FALSE for error
     * *
     * *  Pre-tree symbols:
     * *      0-16  A single length delta against the previous tree
     * *      17    A run of zeroes (4-19 zeroes)
     * *      18    A run of zeroes (20-51 zeroes)
     * *      19    A run of same delta (4-5 occurrences)
     * ********************************/
    protected boolean readLength(short[] lenTbl, int first, int last) {
        // for i from 0 to 20, read 4-bits in the lengths. This prints the lengths for the pre tree.
        for (int i = 0; i < PRETREE_NUM_ELEMENTS; i++) {
            preTreeLen[i] = (short) bitsbuf.readBits(4);
        }

        if (makeDecodeTable(PRETREE_MAXSYMBOLS, PRETREE_TABLEBITS, preTreeLen, preTreeTable)) {
            for (int i = first; i < last; ) {
                int newVal = bitsbuf.readHuffSymTbl(preTreeTable, preTreeLen,
                        PRETREE_TABLEBITS, PRETREE_MAXSYMBOLS);

                long symbol;
                int run;
                if (17 == newVal) {
                    run = bitsbuf.readBits(4) + 4;

                    while (run-- != 0)
                        lenTbl[i++] = 0;
                    continue;
                }
                if (18 == newVal) {
                    run = bitsbuf.readBits(5) + 20;

                    while (run-- != 0)
                        lenTbl[i++] = 0;

                    continue;
                }
                if (19 == newVal) {
                    run = bitsbuf.readBits(1) + 4;
                    symbol = bitsbuf.readHuffSymTbl(preTreeTable, preTreeLen, PRETREE_TABLEBITS, PRETREE_MAXSYMBOLS);
                    // decode the delta
                    symbol = lenTbl[i] - symbol;
                    if (symbol < 0)
                        symbol += 17;

                    while (run-- != 0) {
                        lenTbl[i++] = (short) symbol;
                    }
                    continue;
                }

                // decode the delta against the previous length
                symbol = lenTbl[i] - newVal;
                if (symbol < 0)
                    symbol += 17;

                // write the new length
                lenTbl[i++] = (short) symbol;
            }
            return true;
        } else { // a failure
            return false;
        }
    }

    protected boolean decompressVerbatim(int avail) {
        int thisRun;
        long R0p = R0;
        long R1p = R1;
        long R2p = R2;
        int lc;

        while (avail > 0) {
            // get the next token
            lc = bitsbuf.readHuffSymTbl(mainTreeTable, mainTreeLen,
                    MAINTREE_TABLEBITS, MAINTREE_MAXSYMBOLS);

            // getting data is easy
            if (lc < NUM_CHARS) {
                if (windowPos >= windowSize)
                    return false;
                mWindow[windowPos++] = (byte) lc;
                avail--;

                continue;
            }

            // parse the matchOffset and runlength
            lc -= NUM_CHARS;
            thisRun = lc & 0x07;
            lc >>>= 3;

            // if the runlength is large, read the length footer and add it
            if (thisRun == NUM_PRIMARY_LENGTHS) {
                thisRun += bitsbuf.readHuffSymTbl(lengthTable, lengthLen,
                        LENGTH_TABLEBITS, LENGTH_MAXSYMBOLS);
            }

            // now thisRun indicates a run length of thisRun + MIN_MATCH
            thisRun += MIN_MATCH;

            // lc is the position slot (0 to 50)
            long matchOffset = POSITION_BASE[lc];
            if (lc > 2) {
                if (lc != 3) {
                    // read the extra bits
                    long extra = EXTRA_BITS[lc];

                    // position base - 2 plus all extra bits as verbatim bits
                    matchOffset = matchOffset - 2;
                    long verbatim_bits = bitsbuf.readBits((int) extra);
                    matchOffset = matchOffset + verbatim_bits;
                } else {
                    matchOffset = 1;
                }

                R2p = R1p;
                R1p = R0p;
                R0p = matchOffset;
            } else {
                if (0 == lc)
                    // repeat the most recent matchOffset
                    matchOffset = R0p;
                else if (1 == lc) {
                    // is a recent matchOffset, so swap matchOffset and R0
                    matchOffset = R1p;
                    R1p = R0p;
                    R0p = matchOffset;
                } else {
                    // is a recent matchOffset, so swap matchOffset and R0
                    matchOffset = R2p;
                    R2p = R0p;
                    R0p = matchOffset;
                }
            }

            if (matchOffset < 1 || matchOffset > windowSize) {
                Logger.getInstance().set(1, "LZXBlock",
                        "decompressVerbatim", "matchOffset:" + matchOffset
                                + " wSize:" + windowSize);
                return false;
            }

            int dest = windowPos;
            int src = (int) (windowPos - matchOffset);
            windowPos += thisRun;

            // stop on window overrun
            if (windowPos > windowSize) {
                Logger logger = Logger.getInstance();
                logger.set(1, "LZXBlock",
                        "decompressVerbatim", "wPos:" + windowPos
                                + " > wSize:" + windowSize);
                return false;
            }

            avail -= thisRun;

            // copy any wrapped around source data
            while (src < 0 && thisRun-- > 0) {
                mWindow[dest++] = mWindow[src++ + windowSize];
            }
            // copy rest from source
            while (thisRun-- > 0) {
                mWindow[dest++] = mWindow[src++];

            }
        }
        contentLen = avail;

        R0 = R0p;
        R1 = R1p;
        R2 = R2p;

        return true;
    }

    /*******************************
     * * Decodes an Aligned Offset Block.
     * *
     * * Works like a verbatim block, except that for offsets with more than
     * * 3 extra bits the last 3 bits come from the aligned huffman table:
     * *     matchOffset = position base - 2 + (verbatim bits << 3) + aligned symbol
     * *******************************/
    protected boolean decompressAlignedBlk(int avail) {
        int thisRun;
        long R0p = R0;
        long R1p = R1;
        long R2p = R2;
        int lc;

        while (avail > 0) {
            // read the next token, get the next token
            lc = bitsbuf.readHuffSymTbl(mainTreeTable, mainTreeLen,
                    MAINTREE_TABLEBITS, MAINTREE_MAXSYMBOLS);

            // getting data is easy
            if (lc < NUM_CHARS) {
                if (windowPos >= windowSize)
                    return false;
                mWindow[windowPos++] = (byte) lc;
                avail--;

                continue;
            }

            // parse the matchOffset and runlength
            lc -= NUM_CHARS;
            thisRun = lc & 0x07;
            lc >>>= 3;

            // if the runlength is large, read the length footer and add it
            if (thisRun == NUM_PRIMARY_LENGTHS) {
                thisRun += bitsbuf.readHuffSymTbl(lengthTable, lengthLen,
                        LENGTH_TABLEBITS, LENGTH_MAXSYMBOLS);
            }

            // now thisRun indicates a run length of thisRun + MIN_MATCH
            thisRun += MIN_MATCH;

            // lc is the position slot (0 to 50)
            long matchOffset = POSITION_BASE[lc];

            // if the position slot is greater than 2 the matchOffset uses aligned
            // bits
            if (lc > 2) {

                // read the extra bits
                long extra = EXTRA_BITS[lc];

                long temp = POSITION_BASE[lc];

                // get the matchOffset (pos[lc]-2) and add on extra bits
                matchOffset = temp - 2;

                // if there are enough extra bits then read ALIGNED huffman table
                if (extra > 3) {
                    // get the extra bits minus the 3 bits for the aligned
                    // offset value
                    extra -= 3;

                    long verbatim_bits = bitsbuf.readBits((int) extra) << 3;
                    matchOffset += verbatim_bits;

                    // now read in the 3 bits and add to the matchOffset
                    long aligned_bits = bitsbuf.readHuffSymTbl(alignedTable,
                            alignedLen, ALIGNED_TABLEBITS, LENGTH_MAXSYMBOLS);
                    matchOffset += aligned_bits;
                } else if (3 == extra) {// if there are only 3 extra bits then
                    // read in the aligned table
                    long aligned_bits = bitsbuf.readHuffSymTbl(alignedTable,
                            alignedLen, ALIGNED_TABLEBITS, LENGTH_MAXSYMBOLS);
                    matchOffset += aligned_bits;
                } else if (extra > 0) {// if there are 1 or 2 extra
                    // bits then read as verbatim bits
                    long verbatim_bits = bitsbuf.readBits((int) extra);
                    matchOffset += verbatim_bits;
                } else {
                    // no extra bits: the matchOffset is 1
                    matchOffset = 1;
                }

                // update repeated offset LRU queue
                R2p = R1p;
                R1p = R0p;
                R0p = matchOffset;
            } else // is a repeated matchOffset
            {
                if (0 == lc)
                    matchOffset = R0p;
                else if (1 == lc) {
                    matchOffset = R1p;
                    R1p = R0p;
                    R0p = matchOffset;
                } else {
                    // is a recent matchOffset, so swap matchOffset and R0
                    matchOffset = R2p;
                    R2p = R0p;
                    R0p = matchOffset;
                }
            }

            if (matchOffset < 1 || matchOffset > windowSize) {
                Logger.getInstance().set(1, "LZXBlock",
                        "decompressAlignedBlk", "matchOffset:" + matchOffset
                                + " wSize:" + windowSize);
                return false;
            }

            int dest = windowPos;
            int src = (int) (windowPos - matchOffset);
            windowPos += thisRun;

            if (windowPos > windowSize) {
                Logger.getInstance().set(1, "LZXBlock",
                        "decompressAlignedBlk", "wPos:" + windowPos
                                + " > wSize:" + windowSize);
                return false;
            }

            avail -= thisRun;

            // copy any wrapped around source data
            while (src < 0 && thisRun-- > 0) {
                mWindow[dest++] = mWindow[src++ + windowSize];
            }

            // copy rest from source
            while (thisRun-- > 0) {
                mWindow[dest++] = mWindow[src++];

            }
        }

        contentLen = avail;

        R0 = R0p;
        R1 = R1p;
        R2 = R2p;

        return true;
    }

    // 关于这里的e8/f8。 实际上f8并没有支持---_-
    public void intelE8Decoding() {
        long offset;
        byte[] b;
        long absoff;
        long index;

        // skip short blocks and blocks where Intel decoding is disabled
        if (blockLength <= 6 || !bIntelStarted) {
            intelCurPos += blockLength;
            return;
        }

        index = intelCurPos;
        intelCurPos += blockLength;

        // apply the transformation
        for (int i = 0; i < blockLength - 10; ) {
            if (232 != (content[i] & 0xFF)) {
                i++;
                index++;
                continue;
            }

            b = new byte[]{content[i + 4], content[i + 3], content[i + 2],
                    content[i + 1]};
            absoff = new BigInteger(b).longValue();

            if (absoff >= -index && absoff < intelFileSize) {
                if (absoff >= 0)
                    offset = absoff - index;
                else
                    offset = intelFileSize + absoff;
                // write back as 32-bit little-endian
                content[i + 1] = (byte) offset;
                content[i + 2] = (byte) (offset >>> 8);
                content[i + 3] = (byte) (offset >>> 16);
                content[i + 4] = (byte) (offset >>> 24);
            }

            i += 5;
            index += 5;
        }// for each i in buffer block
    }

    public boolean decompress(int blockNo, byte[] content, int blockSize) {
        int togo;
        int todo;
        boolean result;

        if (preContent == null)
            preContent = new byte[blockSize];
        if (this.content == null)
            this.content = new byte[blockSize];

        byte[] t = preContent;
        preContent = this.content;
        this.content = t;
        if (this.content.length != blockSize)
            this.content = new byte[blockSize];

        // 置为无
        contentLen = 0;
        blockLength = blockSize;
        this.blockNo = blockNo;

        bitsbuf.init(content);// init the bit reader

        if (!bHeaderRead) {
            // read header if necessary,这里没考虑e9

            bHeaderRead = true;
            // 一个bit
            long e8val = bitsbuf.readBits(1);
            if (1 == e8val) {
                intelFileSize = bitsbuf.readBits(16) << 16;
                // 注意: 顺序是 read read highbit lowbit
                intelFileSize |= bitsbuf.readBits(16);
            }
        }
        for (togo = blockSize; togo > 0; ) {
            if (0 == blockRemaining) {
                if (blockType == BLOCKTYPE_UNCOMPRESSED) {
                    // re-align if necessary
                    // always followed by padding
                    if ((lzxBlockLen & 1) == 1)
                        bitsbuf.index++;

                    bitsbuf.reset();
                }

                // read in the block header and get block type and block size
                blockType = bitsbuf.readBits(3);

                // get the uncompressed block size
                lzxBlockLen = bitsbuf.readBits(16) << 8; //16 bit
                lzxBlockLen |= bitsbuf.readBits(8);//8 bit
                blockRemaining = lzxBlockLen;

                switch (blockType) {
                    case BLOCKTYPE_VERBATIM:
                        break;
                    case BLOCKTYPE_ALIGNED:
                        for (int i = 0; i < ALIGNED_NUM_ELEMENTS; i++)
                            alignedLen[i] = (short) bitsbuf.readBits(3);
                        if (!makeDecodeTable(ALIGNED_MAXSYMBOLS, ALIGNED_TABLEBITS, alignedLen, alignedTable))
                            return false;
                        break;
                    case BLOCKTYPE_UNCOMPRESSED://3
                        bIntelStarted = true;

                        R0 = bitsbuf.getR0();
                        R1 = bitsbuf.getR1();
                        R2 = bitsbuf.getR2();
                        break;
                    default:
                        return false;// error.

                }

                // verbatim and aligned blocks carry the main and length trees
                if (blockType != BLOCKTYPE_UNCOMPRESSED) {
                    if (!readLength(mainTreeLen, 0, 256)
                            || !readLength(mainTreeLen, NUM_CHARS,
                            mainElements))
                        return false;// error.

                    if (!makeDecodeTable(MAINTREE_MAXSYMBOLS,
                            MAINTREE_TABLEBITS, mainTreeLen, mainTreeTable))
                        return false;

                    // a main tree using the 0xE8 literal turns Intel decoding on
                    if (mainTreeLen[232] != 0)
                        bIntelStarted = true;

                    if (!readLength(lengthLen, 0, NUM_SECONDARY_LENGTHS)
                            || !makeDecodeTable(LENGTH_MAXSYMBOLS,
                            LENGTH_TABLEBITS, lengthLen, lengthTable))
                        return false;
                }
            }// the start block.

            if (blockRemaining > togo)
                todo = togo;
            else
                todo = blockRemaining;

            togo -= todo;
            blockRemaining -= todo;

            windowPos &= windowSize - 1;

            result = true;
            switch (blockType) {
                case BLOCKTYPE_ALIGNED:
                    result = decompressAlignedBlk(todo);
                    break;
                case BLOCKTYPE_VERBATIM:
                    result = decompressVerbatim(todo);
                    break;
                case BLOCKTYPE_UNCOMPRESSED:
                    for (int runCounter = 0; runCounter < todo; runCounter++) {
                        if (windowPos >= windowSize)
                            return false;
                        mWindow[windowPos++] = bitsbuf.getByte();
                    }


                    break;
                default:
                    return false;// block type error.

            }
            if (!result)
                return false;

        }// while

        int startIndex = windowPos >= blockSize ? windowPos : windowSize;
        System.arraycopy(mWindow, startIndex - blockSize, this.content, 0, blockSize);

        // Intel E8 transformation
        if (framesRead++ < 32768 && intelFileSize != 0) {
            intelE8Decoding();
        }

        return true;
    }

    public void decompressUncompressed(int decomlen) {
        for (int runCounter = contentLen; runCounter < decomlen; runCounter++) {
            content[runCounter] = bitsbuf.getByte();
        }
        contentLen = decomlen;
    }

    public static final byte[] EXTRA_BITS = new byte[]{0, 0, 0, 0, 1, 1,
            2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8,
            9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14,
            14, 15, 15, 16, 16, 17, 17, 17, 17, 17,
            17, 17, 17, 17, 17, 17, 17, 17, 17, 17}; // 17 from 36 to 50

    public static final long[] POSITION_BASE = new long[]{0, 1, 2, 3, 4, 6, 8,
            12, 16, 24, 32, 48, 64, 96, 128, 192, 256, 384, 512, 768, 1024,
            1536, 2048, 3072, 4096, 6144, 8192, 12288, 16384, 24576,
            32768, 49152, 65536, 98304, 131072,
            196608, 262144, 393216, 524288, 655360, 786432, 917504, 1048576,
            1179648, 1310720, 1441792, 1572864, 1703936, 1835008, 1966080,
            2097152};

}
