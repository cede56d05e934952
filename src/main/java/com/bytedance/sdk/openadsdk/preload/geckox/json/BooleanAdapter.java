/*
 * Reads and writes Boolean values for the JSON layer. write sends a non-null value through the
 * writer's value method and hands null to out.f(). read branches on the kind of the next token and
 * throws for any kind it does not handle, with that token appended to the message.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.json;

import com.bytedance.sdk.openadsdk.preload.a.TypeAdapter;
import com.bytedance.sdk.openadsdk.preload.json.writer.JsonReader;
import com.bytedance.sdk.openadsdk.preload.json.writer.JsonToken;
import com.bytedance.sdk.openadsdk.preload.json.writer.JsonWriter;
import com.bytedance.sdk.openadsdk.preload.a.p;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.f();
        } else {
            out.value(value);
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.f();
        switch (token) {
            case h:
                return in.i();
            case i:
                in.j();
                return null;
            case g:
                // 数字按非 0 为 true 处理
                return in.m() != 0;
            default:
                throw new p(StringDecoder.decode("") + token);
        }
    }
}
