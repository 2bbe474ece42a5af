/*
 * Checks building URIs from parts or from an existing URI, and the helpers that read and strip
 * query parameters. It covers replacing and removing parameters, round-tripping reserved
 * characters in a value, and how duplicate and value-less keys are read.
 */
package com.obravia.android.data.api.uri;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UriBuilderTest {

    @Test
    public void buildsAUriFromItsPartsOrFromAnotherUri() {
        // The "path" given to the builder carries the host as well, and scheme, query and fragment
        // are joined around it.
        assertEquals("https://example.org/a/b?q=ok#top", UriBuilder.Builder("https").setPath("example.org/a/b")
                .setParam("q", "ok").setFragment("top").build().toString());
        // Starting from a parsed URI, setParam replaces the existing x value rather than adding a
        // second one.
        assertEquals("http://host.be/p?x=3", new UriBuilder(Uri.parse("http://host.be/p?x=1&y=2"))
                .setParam("x", "3").removeParam("y").build().toString());
        // A value holding &, =, space and # survives encoding, so reading the parameter back
        // returns the same text.
        assertEquals("a&b=c #d", UriBuilder.Builder("https").setPath("example.org").setParam("q", "a&b=c #d")
                .build().getQueryParameter("q"));
    }

    @Test
    public void uriUtilsReadAndRemoveParameters() {
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("a", "1");
        expected.put("b", "");
        // For a repeated key the first value is kept (a maps to "1"). A key without "=" maps to an
        // empty string.
        assertEquals(expected, UriUtils.getParameters(Uri.parse("http://h/p?a=1&b&a=2")));
        assertEquals("http://h/p?b=2", UriUtils.removeParameterFromUri(Uri.parse("http://h/p?a=1&b=2"), "a").toString());
        // With no query at all, removing a parameter leaves the URI unchanged.
        assertEquals("http://h/p", UriUtils.removeParameterFromUri(Uri.parse("http://h/p"), "a").toString());
        // the path holding the query's text, a value holding "=" and the fragment stay as they were
        assertEquals("http://h/a=1?s=YQ==#top",
                UriUtils.removeParameterFromUri(Uri.parse("http://h/a=1?a=1&s=YQ==#top"), "a").toString());
    }
}
