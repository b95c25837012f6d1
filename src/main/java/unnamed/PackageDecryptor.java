package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.jvm.internal.Ref;

/**
 * Decrypts the downloaded package (ChaCha20, RFC 8439: 32-byte key, 12-byte nonce, block counter
 * from 0) into the pipe the unzip reads; a failure is stored in the error holder.
 */
public final class PackageDecryptor implements Runnable {
    private final OutputStream output;
    private final Ref.ObjectRef error;
    private final File file;
    private final byte[] key;
    private final byte[] nonce;

    public PackageDecryptor(OutputStream output, Ref.ObjectRef error, File file, byte[] key, byte[] nonce) {
        this.output = output;
        this.error = error;
        this.file = file;
        this.key = key;
        this.nonce = nonce;
    }

    @Override
    public void run() {
        // output is closed on every path, so the reading side always reaches end of stream.
        try (InputStream input = new FileInputStream(file); OutputStream out = output) {
            // Checked inside the try, so a bad size is stored in error and the pipe still closes.
            if (key.length != 32 || nonce.length != 12) {
                throw new IllegalArgumentException("chave ou nonce com tamanho inv\u00e1lido");
            }
            byte[] buffer = new byte[65536];
            byte[] stream = new byte[64];
            // Starting at 64 makes the first byte generate block 0.
            int used = 64;
            int counter = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                for (int i = 0; i < read; i++) {
                    if (used == 64) {
                        // Each 64-byte block uses the next counter. Example: byte 130 uses block 2
                        // at offset 2.
                        block(counter++, stream);
                        used = 0;
                    }
                    buffer[i] ^= stream[used++];
                }
                out.write(buffer, 0, read);
            }
        } catch (Throwable t) {
            // The failure is kept for the reading side; nothing is thrown from this thread.
            error.element = t;
        }
    }

    /** One 64-byte keystream block. */
    private void block(int counter, byte[] out) {
        int[] state = new int[16];
        System.arraycopy(ChaCha20Core.constants, 0, state, 0, 4);
        System.arraycopy(ChaCha20Core.toIntArray(key), 0, state, 4, 8);
        // As in RFC 8439, word 12 is the block counter and words 13 to 15 are the nonce.
        state[12] = counter;
        System.arraycopy(ChaCha20Core.toIntArray(nonce), 0, state, 13, 3);
        int[] working = state.clone();
        ChaCha20Core.runRounds(working);
        ByteBuffer buf = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 16; i++) {
            // The input state is added back after the rounds, and the words are written
            // little-endian.
            buf.putInt(working[i] + state[i]);
        }
    }
}
