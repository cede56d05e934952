/*
 * Checks that a TLS peer's leaf certificate names the host being connected to. An IP-address host
 * is compared only with iPAddress subject alternative names. Other hosts use the dNSName entries
 * and fall back to the subject common name only when there are none. matchesDomain does either an
 * exact comparison or a single-label wildcard comparison. One shared instance is exposed through
 * INSTANCE.
 */
package com.bytedance.sdk.security.hostname;

import com.bytedance.sdk.net.http.internal.HostAddressUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {
    public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    private CertHostnameVerifier() {
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            return matchesCertificate(host, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean matchesCertificate(String host, X509Certificate certificate) {
        if (HostAddressUtil.isIpAddress(host)) {
            return matchesSubjectAltName(host, certificate);
        }
        return matchesCommonName(host, certificate);
    }

    private boolean matchesSubjectAltName(String ipAddress, X509Certificate certificate) {
        // subject alternative names of type iPAddress
        List<String> subjectAltNamesByType = getSubjectAltNamesByType(certificate, 7);
        // Plain case-insensitive equality; IP entries get no wildcard handling.
        int size = subjectAltNamesByType.size();
        for (int i = 0; i < size; i++) {
            if (ipAddress.equalsIgnoreCase(subjectAltNamesByType.get(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesCommonName(String host, X509Certificate certificate) {
        // Lowercased with Locale.US so the device locale cannot change letters, as the Turkish
        // dotless i would.
        String lowerCase = host.toLowerCase(Locale.US);
        boolean hasDnsNames = false;
        // subject alternative names of type dNSName
        List<String> subjectAltNamesByType = getSubjectAltNamesByType(certificate, 2);
        int size = subjectAltNamesByType.size();
        for (int i = 0; i < size; i++) {
            hasDnsNames = true;
            if (matchesDomain(lowerCase, subjectAltNamesByType.get(i))) {
                return true;
            }
        }
        // The common name is used only when no dNSName entries exist. A certificate whose DNS
        // names all fail to match is rejected even if its common name would match.
        if (!hasDnsNames) {
            String commonName = new CommonNameExtractor(certificate.getSubjectX500Principal()).findAttribute(StringDecoder.decode(""));
            if (commonName != null) {
                return matchesDomain(lowerCase, commonName);
            }
        }
        return false;
    }

    /**
     * IP entries come first, then DNS entries, in a newly built list.
     */
    public static List<String> getAllSubjectAltNames(X509Certificate certificate) {
        List<String> subjectAltNamesByType = getSubjectAltNamesByType(certificate, 7);
        List<String> subjectAltNamesByType2 = getSubjectAltNamesByType(certificate, 2);
        List<String> arrayList = new ArrayList<>(subjectAltNamesByType.size() + subjectAltNamesByType2.size());
        arrayList.addAll(subjectAltNamesByType);
        arrayList.addAll(subjectAltNamesByType2);
        return arrayList;
    }

    /**
     * Entries that are null, have fewer than two items, or have a null type or value are skipped.
     * A missing extension or a parse error gives an empty list, which callers treat as no names.
     */
    private static List<String> getSubjectAltNamesByType(X509Certificate certificate, int type) {
        List<String> arrayList = new ArrayList<>();
        try {
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (List<?> entry : subjectAlternativeNames) {
                if (entry != null) {
                    if (entry.size() >= 2) {
                        Integer entryType = (Integer) entry.get(0);
                        if (entryType != null && entryType.intValue() == type) {
                            String name = (String) entry.get(1);
                            if (name != null) {
                                arrayList.add(name);
                            }
                        }
                    }
                }
            }
            return arrayList;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * A null or empty host or pattern gives false, as does either one starting or ending with the
     * marker strings. The pattern is lowercased here; the host is not, though matchesCommonName
     * passes it already lowercased. A pattern without the wildcard marker needs exact equality.
     */
    public boolean matchesDomain(String hostname, String pattern) {
        if (hostname != null && hostname.length() != 0) {
            if (!hostname.startsWith(StringDecoder.decode("")) && !hostname.endsWith(StringDecoder.decode(""))) {
                if (pattern == null || pattern.length() == 0 || pattern.startsWith(StringDecoder.decode("")) || pattern.endsWith(StringDecoder.decode(""))) {
                    return false;
                }
                if (!hostname.endsWith(StringDecoder.decode(""))) {
                    hostname = hostname + "";
                }
                if (!pattern.endsWith(StringDecoder.decode(""))) {
                    pattern = pattern + "";
                }
                String lowerCase = pattern.toLowerCase(Locale.US);
                if (!lowerCase.contains(StringDecoder.decode(""))) {
                    return hostname.equals(lowerCase);
                }
                // A wildcard is accepted only at the start, with no further char 42 ('*') after
                // the first position.
                if (lowerCase.startsWith(StringDecoder.decode("")) && lowerCase.indexOf(42, 1) == -1) {
                    if (hostname.length() < lowerCase.length()) {
                        return false;
                    }
                    if (StringDecoder.decode("").equals(lowerCase)) {
                        return false;
                    }
                    String substring = lowerCase.substring(1);
                    if (!hostname.endsWith(substring)) {
                        return false;
                    }
                    // length counts the host characters covered by the wildcard, and a match needs
                    // no '.' (char 46) in that prefix. Example: a 12-character remainder and a
                    // 13-character host leave a 1-character prefix, and lastIndexOf searches only
                    // index 0. A host with prefix "a.b" finds a dot and fails.
                    int length = hostname.length() - substring.length();
                    if (length <= 0 || hostname.lastIndexOf(46, length - 1) == -1) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }
}
