/*
 * Checks that UrlBuilder.appendParams returns the URL unchanged when its only parameter has a null
 * value.
 */
package com.kwad.sdk.util;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class UrlBuilderTest {

    @Test
    public void paramsWithOnlyNullValuesLeaveTheUrlAsItIs() {
        assertEquals("http://a.b/c", UrlBuilder.appendParams("http://a.b/c", Collections.<String, String>singletonMap("k", null)));
    }
}
