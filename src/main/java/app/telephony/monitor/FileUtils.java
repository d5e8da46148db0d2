package app.telephony.monitor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers.
 */
public class FileUtils {
    /** The file's text, without surrounding white space; throws when it cannot be read. */
    public static String readFile(File file) throws IOException {
        // The whole file is read into memory at once, and bytes that are not valid UTF-8 become
        // replacement characters.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }
}
