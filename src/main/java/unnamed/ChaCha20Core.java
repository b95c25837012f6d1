/*
 * Implements the ChaCha20 block permutation over a 16-word int state: runRounds applies quarter
 * rounds in place, and toIntArray turns little-endian bytes into words, as it does for the
 * constant row.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public abstract class ChaCha20Core {
    // ChaCha constant words, read little-endian
    public static final int[] constants = toIntArray(new byte[]{101, 120, 112, 97, 110, 100, 32, 51, 50, 45, 98, 121, 116, 101, 32, 107});

    /**
     * Mixes four state words in place with add, xor and rotate-left by 16, 12, 8 and 7. Each
     * rotation is a left shift ORed with an unsigned right shift by 32 minus the count, and the
     * additions wrap modulo 2^32.
     */
    public static void quarterRound(int a, int b, int c, int d, int[] state) {
        state[a] += state[b];
        int t = state[d] ^ state[a];
        state[d] = (t << 16) | (t >>> 16);
        state[c] += state[d];
        t = state[b] ^ state[c];
        state[b] = (t << 12) | (t >>> 20);
        state[a] += state[b];
        t = state[d] ^ state[a];
        state[d] = (t << 8) | (t >>> 24);
        state[c] += state[d];
        t = state[b] ^ state[c];
        state[b] = (t << 7) | (t >>> 25);
    }

    // 20 rounds: ten passes of column rounds followed by diagonal rounds
    public static void runRounds(int[] state) {
        for (int round = 0; round < 10; round++) {
            quarterRound(0, 4, 8, 12, state);
            quarterRound(1, 5, 9, 13, state);
            quarterRound(2, 6, 10, 14, state);
            quarterRound(3, 7, 11, 15, state);
            quarterRound(0, 5, 10, 15, state);
            quarterRound(1, 6, 11, 12, state);
            quarterRound(2, 7, 8, 13, state);
            quarterRound(3, 4, 9, 14, state);
        }
    }

    /**
     * Reads only whole four-byte groups, so with a length not divisible by four the trailing bytes
     * are left out of the result.
     */
    public static int[] toIntArray(byte[] bytes) {
        IntBuffer intBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        int[] words = new int[intBuffer.remaining()];
        intBuffer.get(words);
        return words;
    }
}
