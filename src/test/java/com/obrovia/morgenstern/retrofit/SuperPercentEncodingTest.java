package com.obrovia.morgenstern.retrofit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The search signature and the Authorization header of POSTs rest on these; the expected values
 * were worked out independently (Python's urllib.parse.quote, hashlib and hmac).
 */
public class SuperPercentEncodingTest {

    @Test
    public void percentEncodeIsRfc3986() {
        assertEquals("%2Fv1%2Fapp%2Fx%2Fsearch%3Fq%3Dz%C3%BCrich%20news%2A~",
                SuperPercentEncoding.percentEncode("/v1/app/x/search?q=zürich news*~"));
        assertEquals("", SuperPercentEncoding.percentEncode(null));
    }

    @Test
    public void searchSignatureIsHmacSha256OfEncodedQueryAndCategories() throws Exception {
        String encoded = SuperPercentEncoding.percentEncode("zürich news*~");
        assertEquals("9123cb7f5e550d5eee905409195ee52df163cf83658711abec781c6589c46dc2",
                SuperPercentEncoding.encodeIntoHmacSHA256("YOUR_HMAC_SECRET", encoded + "&3,5"));
    }

    @Test
    public void bodyDigestIsLowercaseSha1OfUtf8() {
        assertEquals("670a9f4ae29ac468c35c713e0f84ece446ca4222", SuperPercentEncoding.SHA1("{\"a\":\"ü\"}"));
    }
}
