/*
 * Builds a multipart/form-data POST body by hand and gives the server's raw reply to the listener
 * unparsed. getBody writes one text part per getParams entry, then one file part per getByteData
 * entry, each opened by the boundary line, and ends with the closing boundary. getBodyContentType
 * announces the same boundary field. The constructor rewrites the address before Volley sees it.
 */
package com.garsanix.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A multipart/form-data POST: getParams() go as text parts, getByteData() as file parts. The raw
 * NetworkResponse is handed to the listener. The address honours "server.url" like AppSingleton's
 * queue (ServerUrlRewriter), since callers may add it to a queue of their own.
 */
public class VolleyMultiPartRequestNew extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Set once per request object from the millisecond clock, so the header and the body agree on
     * it for the request's whole life.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultiPartRequestNew(int method, String url,
                                     Response.Listener<NetworkResponse> listener,
                                     Response.ErrorListener errorListener) {
        // Rewritten here rather than by a queue's HurlStack, so the redirect holds even on a queue
        // built without ServerUrlRewriter.
        super(method, ServerUrlRewriter.rewrite(url), errorListener);
        this.mListener = listener;
    }

    /** The file parts, by form-field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null here, so a plain instance sends text parts only; getBody skips the file section
        // when this is null.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Volley's parameter encoding, UTF-8 unless overridden; part headers and text values are
        // encoded with it.
        Charset charset = Charset.forName(getParamsEncoding());
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For params {"name":"A"} and boundary B this writes
                    // "--B\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nA\r\n".
                    bos.write((TWO_HYPHENS + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END
                            + entry.getValue() + LINE_END).getBytes(charset));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    bos.write((TWO_HYPHENS + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END
                            + "Content-Type: " + part.getType() + LINE_END
                            + LINE_END).getBytes(charset));
                    // The file bytes go out as they are, and the CRLF after them ends the part
                    // before the next boundary.
                    bos.write(part.getContent());
                    bos.write(LINE_END.getBytes(charset));
                }
            }
            // The closing delimiter "--B--" ends all parts; it is written even when there are no
            // params and no files.
            bos.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes(charset));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole reply is passed on; cache headers are still parsed so Volley's cache rules
        // apply.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /** One file part: its file name, bytes and content type (guessed from the file name). */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
            // Guessed from the extension, e.g. "photo.png" gives "image/png"; a name it cannot
            // place falls back to "application/octet-stream".
            String guessed = URLConnection.guessContentTypeFromName(fileName);
            this.type = guessed != null ? guessed : "application/octet-stream";
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
