/*
 * Streams JSON text to a Writer while checking that the calls form valid JSON. A stack of scope
 * codes records whether the writer is inside an array, an object or the top-level document, and
 * whether anything has been written there yet. beforeName and beforeValue read the top to choose
 * the separator to write, then update it. Names wait in deferredName until their value arrives, so
 * a null value can drop its name when serializeNulls is off. Strings are escaped through lookup
 * tables indexed by character code, with a wider table when htmlSafe is set.
 */
package com.bytedance.sdk.openadsdk.preload.json.writer;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

public class JsonWriter implements Closeable, Flushable {
    // Replacement strings for ASCII characters that must be escaped
    private static final String[] escapes = new String[128];
    /**
     * Copy of escapes with extra entries, used by string when htmlSafe is on.
     */
    private static final String[] htmlEscapes;
    private boolean htmlSafe;
    /**
     * Null means compact output, in which case newline writes nothing.
     */
    private String indent;
    private final Writer out;
    /**
     * Written between a name and its value. setIndent switches it between a compact and an
     * indented form.
     */
    private String separator;
    private boolean lenient;
    /**
     * A name passed to name() but not yet written; at most one can be pending.
     */
    private String deferredName;
    private boolean serializeNulls;
    // Nesting stack: 1/2 empty/nonempty array, 3/5 empty/nonempty object, 4 name written, 6/7 empty/nonempty document
    private int[] scopes = new int[32];
    private int stackSize = 0;

    static {
        int i;
        // Control codes 0 to 31 all get a formatted escape first, and a few of them are then
        // overwritten with their own entries below.
        for(i = 0; i <= 31; ++i) {
            escapes[i] = String.format(StringDecoder.decode(""), i);
        }

        escapes[34] = StringDecoder.decode("");
        escapes[92] = StringDecoder.decode("");
        escapes[9] = StringDecoder.decode("");
        escapes[8] = StringDecoder.decode("");
        escapes[10] = StringDecoder.decode("");
        escapes[13] = StringDecoder.decode("");
        escapes[12] = StringDecoder.decode("");
        // Cloned after the base entries are set, so the HTML table keeps them all and only adds
        // its own.
        htmlEscapes = (String[])escapes.clone();
        htmlEscapes[60] = StringDecoder.decode("");
        htmlEscapes[62] = StringDecoder.decode("");
        htmlEscapes[38] = StringDecoder.decode("");
        htmlEscapes[61] = StringDecoder.decode("");
        htmlEscapes[39] = StringDecoder.decode("");
    }

    public JsonWriter(Writer writer) {
        // The document scope goes on first so the top-level value has a context to be checked
        // against.
        this.push(6);
        this.separator = StringDecoder.decode("");
        this.serializeNulls = true;
        if (writer == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        } else {
            this.out = writer;
        }
    }

    public final void setIndent(String indent) {
        // An empty indent turns pretty printing off. Any other string is repeated once per nesting
        // level on each new line.
        if (indent.length() == 0) {
            this.indent = null;
            this.separator = StringDecoder.decode("");
        } else {
            this.indent = indent;
            this.separator = StringDecoder.decode("");
        }

    }

    public final void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public boolean isLenient() {
        return this.lenient;
    }

    public final void setHtmlSafe(boolean htmlSafe) {
        this.htmlSafe = htmlSafe;
    }

    public final boolean isHtmlSafe() {
        return this.htmlSafe;
    }

    public final void setSerializeNulls(boolean serializeNulls) {
        this.serializeNulls = serializeNulls;
    }

    public final boolean isSerializeNulls() {
        return this.serializeNulls;
    }

    public JsonWriter beginArray() throws IOException {
        this.writeDeferredName();
        return this.open(1, '[');
    }

    public JsonWriter endArray() throws IOException {
        return this.close(1, 2, ']');
    }

    public JsonWriter beginObject() throws IOException {
        this.writeDeferredName();
        return this.open(3, '{');
    }

    public JsonWriter endObject() throws IOException {
        return this.close(3, 5, '}');
    }

    /**
     * beforeValue runs against the enclosing scope first, so the bracket gets its comma or
     * separator, and only then is the new scope pushed.
     */
    private JsonWriter open(int scope, char bracket) throws IOException {
        this.beforeValue();
        this.push(scope);
        this.out.write(bracket);
        return this;
    }

    /**
     * Closes only the matching kind of scope, and refuses while a name is pending. The stack is
     * popped before newline: for an object directly in the document the size drops from 2 to 1, so
     * the closing bracket gets 0 indents. An empty scope writes no newline.
     */
    private JsonWriter close(int empty, int nonempty, char bracket) throws IOException {
        int context = this.peek();
        if (context != nonempty && context != empty) {
            throw new IllegalStateException(StringDecoder.decode(""));
        } else if (this.deferredName != null) {
            throw new IllegalStateException(StringDecoder.decode("") + this.deferredName);
        } else {
            --this.stackSize;
            if (context == nonempty) {
                this.newline();
            }

            this.out.write(bracket);
            return this;
        }
    }

    private void push(int newTop) {
        if (this.stackSize == this.scopes.length) {
            // Grows by doubling, so the 32 slots become 64 when a 33rd level is opened.
            this.scopes = Arrays.copyOf(this.scopes, this.stackSize * 2);
        }

        this.scopes[this.stackSize++] = newTop;
    }

    private int peek() {
        if (this.stackSize == 0) {
            throw new IllegalStateException(StringDecoder.decode(""));
        } else {
            return this.scopes[this.stackSize - 1];
        }
    }

    private void replaceTop(int topOfStack) {
        this.scopes[this.stackSize - 1] = topOfStack;
    }

    /**
     * Only stores the name. A second name before a value, or a name after close, throws; whether
     * the current scope accepts a name is checked later in beforeName.
     */
    public JsonWriter name(String name) throws IOException {
        if (name == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        } else if (this.deferredName != null) {
            throw new IllegalStateException();
        } else if (this.stackSize == 0) {
            throw new IllegalStateException(StringDecoder.decode(""));
        } else {
            this.deferredName = name;
            return this;
        }
    }

    private void writeDeferredName() throws IOException {
        if (this.deferredName != null) {
            this.beforeName();
            this.string(this.deferredName);
            this.deferredName = null;
        }

    }

    public JsonWriter value(String value) throws IOException {
        if (value == null) {
            return this.nullValue();
        } else {
            this.writeDeferredName();
            this.beforeValue();
            this.string(value);
            return this;
        }
    }

    public JsonWriter nullValue() throws IOException {
        // With serializeNulls off, a pending name and its null are both dropped and nothing is
        // written. In an array or at the top level there is no name, so null is always written
        // there.
        if (this.deferredName != null) {
            if (!this.serializeNulls) {
                this.deferredName = null;
                return this;
            }

            this.writeDeferredName();
        }

        this.beforeValue();
        this.out.write(StringDecoder.decode(""));
        return this;
    }

    public JsonWriter value(boolean value) throws IOException {
        this.writeDeferredName();
        this.beforeValue();
        this.out.write(StringDecoder.decode(value ? "" : ""));
        return this;
    }

    public JsonWriter value(Boolean value) throws IOException {
        if (value == null) {
            return this.nullValue();
        } else {
            this.writeDeferredName();
            this.beforeValue();
            this.out.write(StringDecoder.decode(value ? "" : ""));
            return this;
        }
    }

    /**
     * Written via Long.toString with no lenient check, unlike value(Number).
     */
    public JsonWriter value(long value) throws IOException {
        this.writeDeferredName();
        this.beforeValue();
        this.out.write(Long.toString(value));
        return this;
    }

    public JsonWriter value(Number value) throws IOException {
        if (value == null) {
            return this.nullValue();
        } else {
            this.writeDeferredName();
            String string = value.toString();
            // Unless lenient is on, three specific toString results are rejected. Any other text
            // is written unchanged with no further checks.
            if (!this.lenient && (string.equals(StringDecoder.decode("")) || string.equals(StringDecoder.decode("")) || string.equals(StringDecoder.decode("")))) {
                throw new IllegalArgumentException(StringDecoder.decode("") + value);
            } else {
                this.beforeValue();
                this.out.append(string);
                return this;
            }
        }
    }

    @Override
    public void flush() throws IOException {
        // Fails once close has emptied the stack.
        if (this.stackSize == 0) {
            throw new IllegalStateException(StringDecoder.decode(""));
        } else {
            this.out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        // The underlying writer is closed before the check, so it is closed even when the document
        // is reported incomplete. A complete document is exactly one scope holding code 7, meaning
        // a top-level value was written. A second close finds stackSize 0 and passes.
        this.out.close();
        if (this.stackSize > 1 || this.stackSize == 1 && this.scopes[this.stackSize - 1] != 7) {
            throw new IOException(StringDecoder.decode(""));
        } else {
            this.stackSize = 0;
        }
    }

    private void string(String value) throws IOException {
        // The loop copies runs of characters that need no escaping in a single write. For a
        // 5-character value where only index 2 has a replacement, it writes indices 0 to 1, then
        // the replacement, sets last to 3, and after the loop writes indices 3 to 4.
        String[] replacements = this.htmlSafe ? htmlEscapes : escapes;
        this.out.write(34);
        int length = value.length();
        int last = 0;

        int i;
        for(i = 0; i < length; ++i) {
            char c = value.charAt(i);
            String replacement;
            // ASCII characters are escaped only when the table has an entry. Outside ASCII, only
            // code points 8232 and 8233 are replaced and everything else is copied unchanged.
            if (c < 128) {
                replacement = replacements[c];
                if (replacement == null) {
                    continue;
                }
            } else if (c == 8232) {
                replacement = StringDecoder.decode("");
            } else {
                if (c != 8233) {
                    continue;
                }

                replacement = StringDecoder.decode("");
            }

            if (last < i) {
                this.out.write(value, last, i - last);
            }

            this.out.write(replacement);
            last = i + 1;
        }

        if (last < i) {
            this.out.write(value, last, i - last);
        }

        this.out.write(34);
    }

    private void newline() throws IOException {
        // Writes one indent per level below the document. Inside a top-level array the stack size
        // is 2, so one indent is written.
        if (this.indent != null) {
            this.out.write(10);
            int size = this.stackSize;

            for(int i = 1; i < size; ++i) {
                this.out.write(this.indent);
            }

        }
    }

    private void beforeName() throws IOException {
        // A name is legal only inside an object. A comma is written when the object already has a
        // member (code 5), and the scope becomes 4 until the value follows.
        int context = this.peek();
        if (context == 5) {
            this.out.write(44);
        } else if (context != 3) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }

        this.newline();
        this.replaceTop(4);
    }

    private void beforeValue() throws IOException {
        // Code 1 becomes 2 on an array's first element, and code 2 adds a comma before later ones.
        // Code 4 writes the name separator and marks the object nonempty, and code 6 becomes 7 for
        // the top-level value. A second top-level value is allowed only when lenient. Any other
        // state throws, such as a value placed directly in an object without a name (code 3 or 5).
        switch(this.peek()) {
            case 1:
                this.replaceTop(2);
                this.newline();
                break;
            case 2:
                this.out.append(',');
                this.newline();
                break;
            case 4:
                this.out.append(this.separator);
                this.replaceTop(5);
                break;
            case 6:
                this.replaceTop(7);
                break;
            case 7:
                if (!this.lenient) {
                    throw new IllegalStateException(StringDecoder.decode(""));
                }
                this.replaceTop(7);
                break;
            default:
                throw new IllegalStateException(StringDecoder.decode(""));
        }

    }
}
