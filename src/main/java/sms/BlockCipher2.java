/*
 * Runs a keyed round function over a two-word block, using four 256-entry S-box rows, and writes
 * the swapped halves into output.
 */
package sms;

public final class BlockCipher2 {
    public BlockCipher2() {
    }

    /**
     * Runs a Feistel network over one block; decryption reverses the subkeys for the duration of the call.
     */
    public static void processBlock(int rounds, int key, boolean encrypt, int round, int[] subkeys, int[][] sbox, int[] output) {
        if (!encrypt) {
            reverseKeys(subkeys);
        }

        for(int j = 0; j < round; ++j) {
            // Each round mixes the bytes as ((S0 + S1) ^ S2) + S3, since + binds tighter than ^,
            // then XORs the result into key and swaps the halves.
            int temp = rounds ^ subkeys[j];
            int sum = sbox[0][temp >>> 24] + sbox[1][temp >>> 16 & 255];
            rounds = key ^ (sbox[2][temp >>> 8 & 255] ^ sum) + sbox[3][temp & 255];
            key = temp;
        }

        rounds ^= subkeys[subkeys.length - 2];
        key ^= subkeys[subkeys.length - 1];
        // subkeys is reversed in place for decryption and restored here, so concurrent calls must
        // not share the array.
        if (!encrypt) {
            reverseKeys(subkeys);
        }

        output[0] = key;
        output[1] = rounds;
    }

    private static void reverseKeys(int[] keys) {
        for(int i = 0; i < keys.length / 2; ++i) {
            int temp = keys[i];
            keys[i] = keys[keys.length - i - 1];
            keys[keys.length - i - 1] = temp;
        }

    }
}
