/*
 * Template of four strings plus a list of items, each item holding two strings and an int. g()
 * turns it into a JSON string, and e(String) and a(JSONObject) rebuild it; g() and the end of a
 * successful parse both consult f(), which needs the first three strings. e() creates the list on
 * first read and a(List) swaps null for an empty list, so the list getter never returns null.
 * While parsing, the fourth string is also passed to dynamic.c.a_2.a.
 */
package com.bytedance.sdk.openadsdk.core.d;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class q {

    private String a;
    private String b_3;
    private String c;
    private String d;
    private List<a_2> e;


    public String a() {
        return a;
    }

    public void a(String a) {
        this.a = a;
    }

    public String b() {
        return b_3;
    }

    public void b(String b_3) {
        this.b_3 = b_3;
    }

    public String c() {
        return c;
    }

    public void c(String c) {
        this.c = c;
    }

    public String d() {
        return d;
    }

    public void d(String d) {
        this.d = d;
    }

    public List<a_2> e() {
        if (e == null) {
            e = new ArrayList<>();

        }
        return e;
    }

    public void a(List<a_2> items) {
        if (items == null) {
            this.e = new ArrayList<>();
        } else {
            this.e = items;
        }
    }

    /**
     * Only a, b_3 and c are required; d may be null.
     */
    public boolean f() {
        return c() != null && b() != null && a() != null;
    }

    /**
     * Returns null when f() fails or any org.json call throws; putOpt drops null strings, while
     * each item's int is always written.
     */
    public String g() {
        if (!f()) {
            return null;
        }
        try {
            JSONObject template = new JSONObject();
            template.putOpt(StringDecoder.decode(""), a());
            template.putOpt(StringDecoder.decode(""), b());
            template.putOpt(StringDecoder.decode(""), c());
            template.putOpt(StringDecoder.decode(""), d());
            JSONArray items = new JSONArray();
            if (e() != null) {
                for (a_2 item : e()) {
                    JSONObject tmp = new JSONObject();
                    tmp.putOpt(StringDecoder.decode(""), item.a());
                    tmp.putOpt(StringDecoder.decode(""), item.b());
                    tmp.putOpt(StringDecoder.decode(""), item.c());
                    items.put(tmp);
                }
            }
            template.putOpt(StringDecoder.decode(""), items);
            return template.toString();
        } catch (Throwable ignored) {
        }
        return null;
    }


    /**
     * Null input or text that is not a JSON object gives null; otherwise the result is whatever
     * a(JSONObject) returns.
     */
    public static q e(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            return q.a(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public static q a(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // on a parse error the partly filled object is returned
        q templateInfo = null;
        // Every key is read with a throwing getter, so a missing key stops parsing; for example,
        // if the first key is missing, an empty q with all strings null comes back rather than
        // null.
        try {
            templateInfo = new q();
            templateInfo.a(jsonObject.getString(StringDecoder.decode("")));
            templateInfo.b(jsonObject.getString(StringDecoder.decode("")));
            templateInfo.c(jsonObject.getString(StringDecoder.decode("")));
            String url = jsonObject.getString(StringDecoder.decode(""));
            templateInfo.d(url);
            // Runs before the items are read, so it happens even when the item array then fails to
            // parse.
            com.bytedance.sdk.openadsdk.core.dynamic.c.a_2.a(url);

            JSONArray items = jsonObject.getJSONArray(StringDecoder.decode(""));
            List<a_2> tmp = new ArrayList<>();
            // An empty array still gives an empty list; one bad item ends the whole parse, and
            // none of the items read so far are kept.
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemObject = items.getJSONObject(i);
                    a_2 item = new a_2();
                    item.a(itemObject.getString(StringDecoder.decode("")));
                    item.b(itemObject.getString(StringDecoder.decode("")));
                    item.a(itemObject.getInt(StringDecoder.decode("")));
                    tmp.add(item);
                }
            }
            templateInfo.a(tmp);
            if (!templateInfo.f()) {
                templateInfo = null;
            }
        } catch (Throwable ignored) {
        }
        return templateInfo;
    }

    /**
     * equals holds only when this item's first string is non-null and equal to the other's; the
     * second string and the int are ignored, and for any other type it falls back to Object
     * identity.
     */
    public static class a_2 {

        private String a;

        private String b;

        private int c;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof a_2) {
                return a != null && a.equals(((a_2) obj).a());
            }
            return super.equals(obj);
        }

        public String a() {
            return a;
        }

        public void a(String a) {
            this.a = a;
        }

        public String b() {
            return b;
        }

        public void b(String b) {
            this.b = b;
        }

        public int c() {
            return c;
        }

        public void a(int c) {
            this.c = c;
        }
    }


}
