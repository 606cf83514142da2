/*
 * Growable bit sequence that packs 32 bits per int, with the first bit in the least significant
 * position of each word. Bits are only appended, and size counts the valid ones. Appends grow the
 * array through ensureCapacity, getBit reads bits back, and equals, hashCode and clone treat size
 * plus the whole array as the value.
 */
package app.codec;

import java.util.Arrays;

public final class BitArray implements Cloneable {

    public int[] bits;
    public int size;

    public BitArray() {
        this.size = 0;
        this.bits = new int[1];
    }

    public final void appendBit(boolean value) {
        ensureCapacity(size + 1);
        int[] p;
        if (value) {
            p = bits;
            int n = size;
            // n/32 picks the word and n&31 the bit within it, so n = 37 sets bit 5 of word 1. A
            // false bit needs no write because new words start at zero.
            p[n / 32] |= 1 << (n & 0x1F);
        }
        size += 1;
    }

    public final void appendBits(int value, int numBits) {
        if (0 > numBits || 32 < numBits)
            throw new IllegalArgumentException("Num bits must be between 0 and 32");

        ensureCapacity(size + numBits);
        // Appends from the highest of the numBits bits down, so value 5 with numBits 3 appends 1,
        // 0, 1.
        for (int numBitsLeft = numBits; numBitsLeft > 0; --numBitsLeft)
            appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
    }

    public final void ensureCapacity(int size) {
        // bits.length << 5 is the capacity in bits. For size 33 with one word, 32 < 33, so the
        // array grows to (33+31)/32 = 2 words.
        if (size > bits.length << 5) {
            int[] tmp = new int[(size + 31) / 32];
            System.arraycopy(bits, 0, tmp, 0, bits.length);
            bits = tmp;
        }
    }

    /**
     * Makes a deep copy of a bit array
     * @return A copy of the original bit array
     */
    @Override
    public final Object clone() {
        int[] bits_clone = bits.clone();
        int clone_size = size;
        BitArray clone = new BitArray(0);
        clone.bits = bits_clone;
        clone.size = clone_size;
        return clone;
    }

    public final boolean getBit(int index) {
        return (bits[index / 32] & (1 << (index & 0x1F))) != 0;
    }

    public final int getSizeInBytes() {
        // Rounds up, so 9 bits need 2 bytes.
        return (size + 7) / 8;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BitArray)) {
            return false;
        }
        BitArray other2 = (BitArray) other;
        return size == other2.size && Arrays.equals(bits, other2.bits);
    }

    @Override
    public final int hashCode() {
        return 31 * size + Arrays.hashCode(bits);
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            if ((i & 0x07) == 0) {
                result.append(' ');
            }
            result.append(getBit(i) ? 'X' : '.');
        }
        return result.toString();
    }

    // Leaves the fields unset; the caller assigns them.
    public BitArray(int ignored) {}
}
