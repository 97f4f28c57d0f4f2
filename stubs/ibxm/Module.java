// A plain stand-in for IBXM's Module, not the real engine: own code written from its callers.
// It reads a ProTracker MOD (31 samples, tag at 1080) and leaves the sample data unread.
package ibxm;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads only the MOD header, order list and patterns, and leaves instruments and sample data
 * unread, unlike IBXM's real Module, which loads the samples it plays.
 */
public class Module {
    public String songName;
    public int numChannels;
    public int[] sequence;
    public Pattern[] patterns;

    public Module(InputStream in) throws IOException {
        byte[] head = new byte[1084];
        DataInputStream din = new DataInputStream(in);
        din.readFully(head);
        int nameLen = 0;
        while (nameLen < 20 && head[nameLen] != 0) nameLen++;
        songName = new String(head, 0, nameLen, StandardCharsets.ISO_8859_1);
        String tag = new String(head, 1080, 4, StandardCharsets.ISO_8859_1);
        if (tag.equals("M.K.") || tag.equals("M!K!") || tag.equals("FLT4")) numChannels = 4;
        else if (tag.matches("[1-9]CHN")) numChannels = tag.charAt(0) - '0';
        else if (tag.matches("[1-3][0-9]CH")) numChannels = Integer.parseInt(tag.substring(0, 2));
        else throw new IOException("Not a MOD file: tag " + tag);
        int length = head[950] & 0xFF;
        if (length < 1 || length > 128) throw new IOException("Bad sequence length " + length);
        sequence = new int[length];
        int numPatterns = 0;
        for (int i = 0; i < 128; i++) numPatterns = Math.max(numPatterns, (head[952 + i] & 0xFF) + 1);
        for (int i = 0; i < length; i++) sequence[i] = head[952 + i] & 0xFF;
        patterns = new Pattern[numPatterns];
        for (int i = 0; i < numPatterns; i++) {
            byte[] data = new byte[64 * numChannels * 4];
            din.readFully(data);
            patterns[i] = new Pattern(64, data);
        }
    }
}
