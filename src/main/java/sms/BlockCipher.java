package sms;

public final class BlockCipher
{
    
    /**
     * Reverses in place; with an odd length the middle element stays where it is.
     */
    public static void reverseArray(int[] a)
    {
        for (int i = 0; i < a.length / 2; i++)
        {
            int temp = a[i];
            a[i] = a[a.length - i - 1];
            a[a.length - i - 1] = temp;
        }
    }
    
    /**
     * input needs at least four chars and subKeysEnc exactly 18 entries: 0 to 15 feed the rounds,
     * 16 and 17 the final step. Reversing then maps subkey i to 17 - i. The block is overwritten
     * in place and also returned as two ints. The key array is flipped and restored during
     * decryption, so no other thread may use it mid-call.
     */
    public static int[] processBlock(char input[], int subKeysEnc[], boolean encrypt)
    {
        // The block is handled as a pair of big endian integers
        int m0 = (input[0] << 16) + input[1];
        // Chars widen without sign, so the pair {0x0001, 0x0002} gives 0x00010002.
        int m1 = (input[2] << 16) + input[3];
        
        // Decryption uses the subkeys in reverse order
        if (!encrypt)
        {
            reverseArray(subKeysEnc);
        }
        
        // 16 rounds
        for (int i = 0; i < 16; i += 1)
        {
            int tempVar = m0 ^ subKeysEnc[i];
            m0 = m1 ^ roundTransform(tempVar);
            m1 = tempVar;
        }
        
        // Swap back and apply the last two subkeys
        int temp = m0 ^ subKeysEnc[16];
        m0 = m1 ^ subKeysEnc[17];
        m1 = temp;
        
        // Return to original order
        if (!encrypt)
        {
            reverseArray(subKeysEnc);
        }
        
        // Output the encrypted or decrypted block in the input block
        int[] ret = {m0, m1};
        // The unsigned shift and the char cast split each int back into its high and low 16-bit
        // halves.
        input[0] = (char) (m0 >>> 16);
        input[1] = (char) (m0);
        input[2] = (char) (m1 >>> 16);
        input[3] = (char) (m1);
        
        return ret;
    }
    
    // Round function combining the four S-boxes
    public static int roundTransform(int x)
    {
        int[][] t = CipherTables.tables.sBoxes;
        
        // x >>> 24 already lies in 0 to 255 without a mask, so each table needs 256 entries.
        return ((t[0][x >>> 24] + t[1][(x >>> 16) & 0xff]) ^ t[2][(x >>> 8) & 0xff]) + t[3][x & 0xff];
    }
}
