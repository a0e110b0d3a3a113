/*
 * Wraps a connected socket as a line-based text channel. send joins its parts with the shared
 * delimiter into one line, then writes and flushes it. receive reads one line and splits it back
 * into fields. An optional listener sees each whole line just before it is written or just after
 * it is read, so it observes the joined text rather than the separate parts. The reader and writer
 * are built once in the constructor over the socket's streams and are shared by every later call.
 */
package network;

import common.Delimiters;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProtocolSocket {
    private final BufferedReader reader;
    private final PrintWriter writer;
    private final Socket socket;
    private final LineListener listener;

    public final void send(String ... parts) {
        Intrinsics.checkParameterIsNotNull(parts, "parts");
        // Parts are joined with the delimiter and no prefix or suffix, and the -1 limit means
        // nothing is truncated; a part that itself contains the delimiter comes back as extra
        // fields from receive.
        String s = ArraysKt.joinToString(parts, Delimiters.INSTANCE.get(), "", "", -1, "...", null);
        LineListener it = this.listener;
        if(it != null) {
            it.onSent(s);
        }
        // println appends the line terminator that readLine on the other side waits for; the flush
        // is needed because the PrintWriter has no auto-flush, so the line could otherwise stay in
        // the buffer.
        this.writer.println(s);
        this.writer.flush();
    }

    public final List<String> receive() {
        try {
            String line = this.reader.readLine();
            if (line != null) {
                LineListener it1 = this.listener;
                if (it1 != null) {
                    it1.onReceived(line);
                }
                // Limit 0 means no limit and empty fields are kept, so two delimiters in a row
                // yield an empty string between them.
                return(StringsKt.split(line, new String[]{Delimiters.INSTANCE.get()}, false, 0));
            }
            // A null from readLine means the peer ended the stream, and callers get null instead
            // of a list.
            return(null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends a two-field ERROR line; a null reason is replaced by a fixed text so the second field
     * never reads as the word null.
     */
    public final void sendError(String reason) {
        String[] fields = new String[2];
        fields[0] = "ERROR";
        String message = reason;
        if (reason == null) {
            message = "No information available";
        }
        fields[1] = message;
        this.send(fields);
    }

    public final void close() {
        try {
            this.socket.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The listener may be null, in which case send and receive skip notification; with no charset
     * given, the streams use the platform default charset.
     */
    public ProtocolSocket(Socket socket, LineListener listener) throws IOException {
        Intrinsics.checkParameterIsNotNull(socket, "socket");
        this.socket = socket;
        this.listener = listener;
        this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
        this.writer = new PrintWriter(new OutputStreamWriter(this.socket.getOutputStream()));
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
