/*
 * Splits a multipart/form-data body into named parts: boundary() takes the boundary from the
 * Content-Type, then parse() scans the raw bytes between delimiter lines, reads each part's
 * Content-Disposition name and optional filename, and copies its content bytes, dropping unnamed
 * parts.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A small multipart/form-data reader for the stand-in server: works on the raw bytes. */
final class Multipart {

    /** One form part: its file name (null for a plain field) and its bytes. */
    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=\"([^\"]*)\"");

    private Multipart() {
    }

    /** The boundary of a multipart/form-data Content-Type, or null when it is something else. */
    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) return null;
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    /** The parts by field name. Each part is "headers CRLF CRLF content", between "CRLF --boundary" lines. */
    static Map<String, Part> parse(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        int pos = indexOf(body, first, 0);
        if (pos < 0) return parts;
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2; // skip the CRLF after the delimiter line
            int end = indexOf(body, delimiter, start);
            if (end < 0) break;
            int headerEnd = indexOf(body, blankLine, start);
            if (headerEnd >= 0 && headerEnd < end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                String disposition = "";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) disposition = line.substring(20);
                }
                Matcher name = NAME.matcher(disposition);
                if (name.find()) {
                    Matcher file = FILENAME.matcher(disposition);
                    // A repeated field name keeps only its last part.
                    parts.put(name.group(1), new Part(file.find() ? file.group(1) : null,
                            Arrays.copyOfRange(body, headerEnd + blankLine.length, end)));
                }
            }
            pos = end + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
