/*
 * OkHttp interceptor that logs each call under the tag RequestLogging: the URL, the body of POST
 * requests, the elapsed time and the full response body. A response body can be read only once, so
 * it is read into a string for the log. A new response carrying that string is then returned to
 * the chain.
 */
package app.core;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class RequestLoggingInterceptor implements Interceptor {

    private String requestBodyToString(final Request request) {
        try {
            // The body is written into an in-memory okio Buffer and read back as UTF-8; an
            // IOException yields the text "Parser error".
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "Parser error";
        }
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request request = chain.request();

        final long t1 = System.nanoTime();
        String reqDetails = String.format("Sending request %s", request.url());
        if(request.method().compareToIgnoreCase("post") == 0) {
            reqDetails = "\n" + reqDetails + "\n param --> " + requestBodyToString(request);
        }
        String details = "request" + "\n"+ reqDetails ;
        Log.d("RequestLogging", details);
        final Response response = chain.proceed(request);


        final long t2 = System.nanoTime();
        // Converts nanoseconds to milliseconds: 12,345,678 ns / 1e6 prints as 12.3ms.
        String respDetails = String.format("Response time %.1fms %n-->", (t2 - t1) / 1e6d);
        final String bodyString = response.body().string();
        details = "response\n" + respDetails+"\n"+bodyString;
        Log.d("RequestLogging", details);


        Response.Builder newResponse = response.newBuilder();
        // Keeps the original content type. Without this rebuild, the caller would get a body that
        // has already been consumed.
        newResponse.body(ResponseBody.create(response.body().contentType(), bodyString));
        return newResponse.build();
    }


}
