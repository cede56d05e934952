/*
 * Holds a protocol buffer message in the nano runtime and converts it to and from the wire format.
 * The message has three optional ints, three optional floats, one nested message, seven repeated
 * message fields and six repeated float fields, kept in plain fields where null or an empty array
 * means nothing is set. writeTo emits the set fields in field-number order. computeSerializedSize
 * must add up exactly the bytes writeTo produces, because the runtime uses that size to write the
 * length prefix when this message is nested in another. mergeFrom reads tags until the input ends,
 * overwriting scalar fields, reading into the existing nested message and appending to repeated
 * fields, and it hands unrecognised tags to the superclass so they are written out again.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Wire field numbers run 1 to 20 in the order a, b, c through t, and every method below handles
 * the fields in that same order.
 */
public final class at extends ExtendableMessageNano<at> implements Cloneable {
    /**
     * Field 1, written as a varint int32; null means absent, so writeTo and computeSerializedSize
     * skip it, and mergeFrom sets it from tag 8.
     */
    private Integer a = null;
    /**
     * Field 2, a repeated nested message; each non-null element is written as its own
     * length-delimited entry, and null slots are skipped by both writeTo and the size count.
     */
    private ab[] b = ab.a();
    /**
     * Field 3 int32, read from tag 24; like a, null means not set.
     */
    private Integer c = null;
    /**
     * Fields 4 to 6 are single floats, each sent as a 4-byte little-endian fixed32 value under
     * tags 37, 45 and 53.
     */
    private Float d = null;
    private Float e = null;
    private Float f = null;
    /**
     * Field 7, a single nested message; mergeFrom creates it on first sight and reads later
     * occurrences into the same object instead of a fresh one.
     */
    private bg g = null;
    /**
     * Fields 8 to 13 (h through m) are handled exactly like b and differ only in field number.
     */
    private ab[] h = ab.a();
    private ab[] i = ab.a();
    private ab[] j = ab.a();
    private ab[] k = ab.a();
    private ab[] l = ab.a();
    private ab[] m = ab.a();
    /**
     * Field 14 int32, read from tag 112.
     */
    private Integer n = null;
    /**
     * Fields 15 to 20 (o through t) are repeated floats; writeTo always emits them unpacked, one
     * tag per value, but mergeFrom accepts both the packed and the unpacked wire forms.
     */
    private float[] o = WireFormatNano.EMPTY_FLOAT_ARRAY;
    private float[] p = WireFormatNano.EMPTY_FLOAT_ARRAY;
    private float[] q = WireFormatNano.EMPTY_FLOAT_ARRAY;
    private float[] r = WireFormatNano.EMPTY_FLOAT_ARRAY;
    private float[] s = WireFormatNano.EMPTY_FLOAT_ARRAY;
    private float[] t = WireFormatNano.EMPTY_FLOAT_ARRAY;

    /**
     * A cachedSize of -1 tells the runtime the size has not been computed yet, so the first
     * getSerializedSize call runs computeSerializedSize; a fresh message starts with no stored
     * unknown fields.
     */
    public at() {
        unknownFieldData = null;
        cachedSize = -1;
    }

    /**
     * Makes a copy whose array fields and nested message are separate objects from this one's.
     * super.clone gives a field-by-field copy; then each non-empty message array is rebuilt with
     * cloned elements and each non-empty float array is copied. Empty arrays stay shared because
     * they have no slots to change, and the boxed Integer and Float values are immutable, so
     * sharing them changes nothing.
     */
    @Override
    public final at clone() {
        at cloned;
        try {
            cloned = super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so the checked exception is not expected here; it is
            // wrapped in an AssertionError instead of being declared.
            throw new AssertionError(e);
        }
        if (b != null && b.length > 0) {
            // A new array is needed; without it cloned.b would be the very same array as b, and
            // edits through either would show in both. Null slots stay null in the copy.
            cloned.b = new ab[b.length];
            for (int i = 0; i < b.length; i++) {
                if (b[i] != null) {
                    cloned.b[i] = b[i].clone();
                }
            }
        }
        if (g != null) {
            // g is deep-copied through its own clone so the two messages do not share it.
            cloned.g = g.clone();
        }
        // Fields h through m are copied the same way as b.
        if (h != null && h.length > 0) {
            cloned.h = new ab[h.length];
            for (int i = 0; i < h.length; i++) {
                if (h[i] != null) {
                    cloned.h[i] = h[i].clone();
                }
            }
        }
        if (i != null && i.length > 0) {
            cloned.i = new ab[i.length];
            for (int index = 0; index < i.length; index++) {
                if (i[index] != null) {
                    cloned.i[index] = i[index].clone();
                }
            }
        }
        if (j != null && j.length > 0) {
            cloned.j = new ab[j.length];
            for (int i = 0; i < j.length; i++) {
                if (j[i] != null) {
                    cloned.j[i] = j[i].clone();
                }
            }
        }
        if (k != null && k.length > 0) {
            cloned.k = new ab[k.length];
            for (int i = 0; i < k.length; i++) {
                if (k[i] != null) {
                    cloned.k[i] = k[i].clone();
                }
            }
        }
        if (l != null && l.length > 0) {
            cloned.l = new ab[l.length];
            for (int i = 0; i < l.length; i++) {
                if (l[i] != null) {
                    cloned.l[i] = l[i].clone();
                }
            }
        }
        if (m != null && m.length > 0) {
            cloned.m = new ab[m.length];
            for (int i = 0; i < m.length; i++) {
                if (m[i] != null) {
                    cloned.m[i] = m[i].clone();
                }
            }
        }
        if (o != null && o.length > 0) {
            // A primitive float array only needs an array copy, since its elements are values and
            // not references.
            cloned.o = (float[]) o.clone();
        }
        if (p != null && p.length > 0) {
            cloned.p = (float[]) p.clone();
        }
        if (q != null && q.length > 0) {
            cloned.q = (float[]) q.clone();
        }
        if (r != null && r.length > 0) {
            cloned.r = (float[]) r.clone();
        }
        if (s != null && s.length > 0) {
            cloned.s = (float[]) s.clone();
        }
        if (t != null && t.length > 0) {
            cloned.t = (float[]) t.clone();
        }
        return cloned;
    }

    /**
     * Writes every set field in ascending field order, then lets the superclass append stored
     * unknown fields, so a message that is parsed and re-written keeps fields it did not
     * recognise. Anything written here must also be counted in computeSerializedSize.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (a != null) {
            // writeInt32 emits tag 8 and then the value as a varint; a negative value is
            // sign-extended and takes 10 bytes.
            output.writeInt32(1, a.intValue());
        }
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                ab element = b[i];
                if (element != null) {
                    // Each element becomes a separate tag-18 entry prefixed with its own length;
                    // null elements are skipped, so an array with null slots gets shorter on the
                    // wire.
                    output.writeMessage(2, element);
                }
            }
        }
        if (c != null) {
            output.writeInt32(3, c.intValue());
        }
        if (d != null) {
            // writeFloat emits tag 37 and then 4 raw bytes, 5 bytes in all.
            output.writeFloat(4, d.floatValue());
        }
        if (e != null) {
            output.writeFloat(5, e.floatValue());
        }
        if (f != null) {
            output.writeFloat(6, f.floatValue());
        }
        if (g != null) {
            output.writeMessage(7, g);
        }
        if (h != null && h.length > 0) {
            for (int i = 0; i < h.length; i++) {
                ab element = h[i];
                if (element != null) {
                    output.writeMessage(8, element);
                }
            }
        }
        if (i != null && i.length > 0) {
            for (int index = 0; index < i.length; index++) {
                ab element = i[index];
                if (element != null) {
                    output.writeMessage(9, element);
                }
            }
        }
        if (j != null && j.length > 0) {
            for (int i = 0; i < j.length; i++) {
                ab element = j[i];
                if (element != null) {
                    output.writeMessage(10, element);
                }
            }
        }
        if (k != null && k.length > 0) {
            for (int i = 0; i < k.length; i++) {
                ab element = k[i];
                if (element != null) {
                    output.writeMessage(11, element);
                }
            }
        }
        if (l != null && l.length > 0) {
            for (int i = 0; i < l.length; i++) {
                ab element = l[i];
                if (element != null) {
                    output.writeMessage(12, element);
                }
            }
        }
        if (m != null && m.length > 0) {
            for (int i = 0; i < m.length; i++) {
                ab element = m[i];
                if (element != null) {
                    output.writeMessage(13, element);
                }
            }
        }
        if (n != null) {
            output.writeInt32(14, n.intValue());
        }
        // Floats are written unpacked: for o = {1.5f, 2f} this emits tag 125 followed by 4 bytes,
        // twice, 10 bytes in total.
        if (o != null && o.length > 0) {
            for (int i = 0; i < o.length; i++) {
                output.writeFloat(15, o[i]);
            }
        }
        if (p != null && p.length > 0) {
            for (int i = 0; i < p.length; i++) {
                output.writeFloat(16, p[i]);
            }
        }
        if (q != null && q.length > 0) {
            for (int i = 0; i < q.length; i++) {
                output.writeFloat(17, q[i]);
            }
        }
        if (r != null && r.length > 0) {
            for (int i = 0; i < r.length; i++) {
                output.writeFloat(18, r[i]);
            }
        }
        if (s != null && s.length > 0) {
            for (int i = 0; i < s.length; i++) {
                output.writeFloat(19, s[i]);
            }
        }
        if (t != null && t.length > 0) {
            for (int i = 0; i < t.length; i++) {
                output.writeFloat(20, t[i]);
            }
        }
        // Unknown fields kept by the superclass are written last, after all known fields.
        super.writeTo(output);
    }

    /**
     * Returns the exact byte count writeTo will produce. It starts from the superclass's count for
     * unknown fields and adds each set field, using the same null and empty checks as writeTo; a
     * mismatch would make an enclosing message declare the wrong length.
     */
    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // computeInt32Size matches writeInt32: one tag byte plus 1 to 5 varint bytes for a
        // non-negative value, or 10 bytes for a negative one.
        if (a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, a.intValue());
        }
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                ab element = b[i];
                if (element != null) {
                    // computeMessageSize counts the tag, the length prefix and the element's own
                    // serialized size.
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        if (c != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, c.intValue());
        }
        if (d != null) {
            size += CodedOutputByteBufferNano.computeFloatSize(4, d.floatValue());
        }
        if (e != null) {
            size += CodedOutputByteBufferNano.computeFloatSize(5, e.floatValue());
        }
        if (f != null) {
            size += CodedOutputByteBufferNano.computeFloatSize(6, f.floatValue());
        }
        if (g != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, g);
        }
        if (h != null && h.length > 0) {
            for (int i = 0; i < h.length; i++) {
                ab element = h[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                }
            }
        }
        if (i != null && i.length > 0) {
            for (int index = 0; index < i.length; index++) {
                ab element = i[index];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                }
            }
        }
        if (j != null && j.length > 0) {
            for (int i = 0; i < j.length; i++) {
                ab element = j[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(10, element);
                }
            }
        }
        if (k != null && k.length > 0) {
            for (int i = 0; i < k.length; i++) {
                ab element = k[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                }
            }
        }
        if (l != null && l.length > 0) {
            for (int i = 0; i < l.length; i++) {
                ab element = l[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(12, element);
                }
            }
        }
        if (m != null && m.length > 0) {
            for (int i = 0; i < m.length; i++) {
                ab element = m[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(13, element);
                }
            }
        }
        if (n != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(14, n.intValue());
        }
        // Each float takes 4 bytes plus its tag (1 byte for field 15, 2 bytes from field 16 on).
        if (o != null && o.length > 0) {
            size += (o.length * 4) + (o.length * 1);
        }
        if (p != null && p.length > 0) {
            // For p = {0f, 1f, 2f} this adds 3 * 4 + 3 * 2 = 18 bytes, since the tag of field 16,
            // 133, needs two varint bytes.
            size += (p.length * 4) + (p.length * 2);
        }
        if (q != null && q.length > 0) {
            size += (q.length * 4) + (q.length * 2);
        }
        if (r != null && r.length > 0) {
            size += (r.length * 4) + (r.length * 2);
        }
        if (s != null && s.length > 0) {
            size += (s.length * 4) + (s.length * 2);
        }
        // A null or empty t adds nothing, so size is returned unchanged; otherwise t adds 6 bytes
        // per value, like p through s.
        if (t == null || t.length <= 0) {
            return size;
        }
        return size + (t.length * 4) + (t.length * 2);
    }

    /**
     * Merges the input into this message: scalar fields are overwritten by the last value seen, g
     * is read into the existing object, and repeated fields grow by appending. Each tag is the
     * field number shifted left three bits and ORed with the wire type, so 8 is field 1 as a
     * varint, 18 is field 2 length-delimited and 37 is field 4 as fixed32.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    // readTag returns 0 at the end of the input, which ends the merge.
                    return this;
                case 8:
                    // A scalar tag seen more than once overwrites the earlier value, so the last
                    // one in the input wins.
                    this.a = Integer.valueOf(input.readInt32());
                    continue;
                case 18: {
                    // getRepeatedFieldArrayLength counts how many tag-18 entries sit back to back,
                    // starting with the one just read, without consuming them, so the array can be
                    // sized once for the whole run.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    // Existing elements are kept and the new ones appended; for example, b with 2
                    // elements and a run of 3 tag-18 entries gives a 5-slot array, filled at 2, 3
                    // and 4.
                    int index = this.b == null ? 0 : this.b.length;
                    ab[] newArray = new ab[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.b, 0, newArray, 0, index);
                    }
                    // Every element but the last is followed by a readTag that consumes the tag of
                    // the next entry in the run. The last element gets none, so the outer loop
                    // reads whatever tag comes next.
                    while (index < newArray.length - 1) {
                        newArray[index] = new ab();
                        // readMessage reads the length prefix and parses exactly that many bytes
                        // into the new element.
                        input.readMessage(newArray[index]);
                        input.readTag();
                        index++;
                    }
                    newArray[index] = new ab();
                    input.readMessage(newArray[index]);
                    this.b = newArray;
                    continue;
                }
                case 24:
                    this.c = Integer.valueOf(input.readInt32());
                    continue;
                case 37:
                    this.d = Float.valueOf(input.readFloat());
                    continue;
                case 45:
                    this.e = Float.valueOf(input.readFloat());
                    continue;
                case 53:
                    this.f = Float.valueOf(input.readFloat());
                    continue;
                case 58:
                    // Created on the first tag 58; later tag-58 entries are read into the same
                    // object.
                    if (this.g == null) {
                        this.g = new bg();
                    }
                    input.readMessage(this.g);
                    continue;
                case 66: {
                    // Cases 66 to 106 use the same run-counting append as case 18, for fields h
                    // through m.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                    int index = this.h == null ? 0 : this.h.length;
                    ab[] newArray = new ab[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.h, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = new ab();
                        input.readMessage(newArray[index]);
                        input.readTag();
                        index++;
                    }
                    newArray[index] = new ab();
                    input.readMessage(newArray[index]);
                    this.h = newArray;
                    continue;
                }
                case 74: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                    int index = this.i == null ? 0 : this.i.length;
                    ab[] newArray = new ab[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.i, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = new ab();
                        input.readMessage(newArray[index]);
                        input.readTag();
                        index++;
                    }
                    newArray[index] = new ab();
                    input.readMessage(newArray[index]);
                    this.i = newArray;
                    continue;
                }
                case 82: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                    int index = this.j == null ? 0 : this.j.length;
                    ab[] newArray = new ab[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.j, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = new ab();
                        input.readMessage(newArray[index]);
                        input.readTag();
                        index++;
                    }
                    newArray[index] = new ab();
                    input.readMessage(newArray[index]);
                    this.j = newArray;
                    continue;
                }
                case 90: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                    int index = this.k == null ? 0 : this.k.length;
                    ab[] newArray = new ab[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.k, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = new ab();
                        input.readMessage(newArray[index]);
                        input.readTag();
                        index++;
                    }
                    newArray[index] = new ab();
                    input.readMessage(newArray[index]);
                    this.k = newArray;
                    continue;
                }
                case 98: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                    int index = this.l == null ? 0 : this.l.length;
                    ab[] newArray = new ab[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.l, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = new ab();
                        input.readMessage(newArray[index]);
                        input.readTag();
                        index++;
                    }
                    newArray[index] = new ab();
                    input.readMessage(newArray[index]);
                    this.l = newArray;
                    continue;
                }
                case 106: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 106);
                    int index = this.m == null ? 0 : this.m.length;
                    ab[] newArray = new ab[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.m, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = new ab();
                        input.readMessage(newArray[index]);
                        input.readTag();
                        index++;
                    }
                    newArray[index] = new ab();
                    input.readMessage(newArray[index]);
                    this.m = newArray;
                    continue;
                }
                case 112:
                    this.n = Integer.valueOf(input.readInt32());
                    continue;
                case 122: {
                    // Packed encoding: a length-prefixed run of 4-byte floats.
                    int length = input.readRawVarint32();
                    // pushLimit confines reads to the packed payload and returns the previous
                    // limit, which popLimit restores after the loop.
                    int limit = input.pushLimit(length);
                    // Each packed float is 4 bytes, so a 12-byte payload gives a count of 3 and
                    // the array grows by three slots.
                    int count = length / 4;
                    int index = this.o == null ? 0 : this.o.length;
                    float[] newArray = new float[(count + index)];
                    if (index != 0) {
                        System.arraycopy(this.o, 0, newArray, 0, index);
                    }
                    // No tags sit between packed values, so unlike the unpacked cases each slot is
                    // filled by readFloat alone.
                    while (index < newArray.length) {
                        newArray[index] = input.readFloat();
                        index++;
                    }
                    this.o = newArray;
                    input.popLimit(limit);
                    continue;
                }
                // Tag 125 is the unpacked form of field 15 and uses the same run-counting append
                // as the message fields, reading a float instead of a message.
                case 125: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 125);
                    int index = this.o == null ? 0 : this.o.length;
                    float[] newArray = new float[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.o, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = input.readFloat();
                        input.readTag();
                        index++;
                    }
                    // The last value in the run is read without a following readTag, as with the
                    // message fields.
                    newArray[index] = input.readFloat();
                    this.o = newArray;
                    continue;
                }
                // Cases 130 to 162 repeat the packed handling of case 122 for fields 16 to 20,
                // with the float count computed inline as length / 4.
                case 130: {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int index = this.p == null ? 0 : this.p.length;
                    float[] newArray = new float[((length / 4) + index)];
                    if (index != 0) {
                        System.arraycopy(this.p, 0, newArray, 0, index);
                    }
                    while (index < newArray.length) {
                        newArray[index] = input.readFloat();
                        index++;
                    }
                    this.p = newArray;
                    input.popLimit(limit);
                    continue;
                }
                // Cases 133 to 165 are the unpacked forms of fields 16 to 20 and are handled like
                // case 125.
                case 133: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 133);
                    int index = this.p == null ? 0 : this.p.length;
                    float[] newArray = new float[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.p, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = input.readFloat();
                        input.readTag();
                        index++;
                    }
                    newArray[index] = input.readFloat();
                    this.p = newArray;
                    continue;
                }
                case 138: {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int index = this.q == null ? 0 : this.q.length;
                    float[] newArray = new float[((length / 4) + index)];
                    if (index != 0) {
                        System.arraycopy(this.q, 0, newArray, 0, index);
                    }
                    while (index < newArray.length) {
                        newArray[index] = input.readFloat();
                        index++;
                    }
                    this.q = newArray;
                    input.popLimit(limit);
                    continue;
                }
                case 141: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 141);
                    int index = this.q == null ? 0 : this.q.length;
                    float[] newArray = new float[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.q, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = input.readFloat();
                        input.readTag();
                        index++;
                    }
                    newArray[index] = input.readFloat();
                    this.q = newArray;
                    continue;
                }
                case 146: {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int index = this.r == null ? 0 : this.r.length;
                    float[] newArray = new float[((length / 4) + index)];
                    if (index != 0) {
                        System.arraycopy(this.r, 0, newArray, 0, index);
                    }
                    while (index < newArray.length) {
                        newArray[index] = input.readFloat();
                        index++;
                    }
                    this.r = newArray;
                    input.popLimit(limit);
                    continue;
                }
                case 149: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 149);
                    int index = this.r == null ? 0 : this.r.length;
                    float[] newArray = new float[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.r, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = input.readFloat();
                        input.readTag();
                        index++;
                    }
                    newArray[index] = input.readFloat();
                    this.r = newArray;
                    continue;
                }
                case 154: {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int index = this.s == null ? 0 : this.s.length;
                    float[] newArray = new float[((length / 4) + index)];
                    if (index != 0) {
                        System.arraycopy(this.s, 0, newArray, 0, index);
                    }
                    while (index < newArray.length) {
                        newArray[index] = input.readFloat();
                        index++;
                    }
                    this.s = newArray;
                    input.popLimit(limit);
                    continue;
                }
                case 157: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 157);
                    int index = this.s == null ? 0 : this.s.length;
                    float[] newArray = new float[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.s, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = input.readFloat();
                        input.readTag();
                        index++;
                    }
                    newArray[index] = input.readFloat();
                    this.s = newArray;
                    continue;
                }
                case 162: {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int index = this.t == null ? 0 : this.t.length;
                    float[] newArray = new float[((length / 4) + index)];
                    if (index != 0) {
                        System.arraycopy(this.t, 0, newArray, 0, index);
                    }
                    while (index < newArray.length) {
                        newArray[index] = input.readFloat();
                        index++;
                    }
                    this.t = newArray;
                    input.popLimit(limit);
                    continue;
                }
                case 165: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 165);
                    int index = this.t == null ? 0 : this.t.length;
                    float[] newArray = new float[(length + index)];
                    if (index != 0) {
                        System.arraycopy(this.t, 0, newArray, 0, index);
                    }
                    while (index < newArray.length - 1) {
                        newArray[index] = input.readFloat();
                        input.readTag();
                        index++;
                    }
                    newArray[index] = input.readFloat();
                    this.t = newArray;
                    continue;
                }
                default:
                    // Unrecognised tags are kept by the superclass so writeTo can emit them again.
                    // When it returns false, as for an end-group tag, parsing stops and the
                    // message is returned.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    continue;
            }
        }
    }
}
