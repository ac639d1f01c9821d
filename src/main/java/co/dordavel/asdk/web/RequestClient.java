/*
 * Performs one HTTP call per instance with the Apache HttpClient. The constructor joins the
 * services host to the relative URL and splits off a query template; callers then add URI
 * parameters, headers, JSON content or multipart fields, call execute, and read wasSuccessful,
 * getResponse, getErrorMessage, getFailureCause and getResponseHeader. execute dispatches on the
 * method string. Each executor sends a CONSOLEID header plus the custom headers whose values are
 * non-empty, buffers the whole body into responseString and maps the status through
 * handleStatusCode. Failures are recorded in fields and not thrown, so callers must check the
 * result after execute.
 */
package co.dordavel.asdk.web;

import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.utils.Network;
import co.dordavel.asdk.utils.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class RequestClient {
    private String url;
    private String method;
    private String requestContent;
    private HttpClient httpClient;
    private HttpResponse httpResponse;
    private HttpEntity httpEntity;
    private MultipartEntityBuilder multipartEntity;
    private Map<String, String> headers;
    private Map<String, Object> formParams;
    /**
     * Holds the text after the "?" of the composed URL. It acts only as a template for addUriParam
     * and is never sent by itself.
     */
    private String querystring;
    private String responseString;
    private String errorMessage;
    private boolean success;
    /**
     * Stays 0 unless a failure is recorded. Mapped HTTP errors give 400, 401, 403, 404, 408 or
     * 500, an IOException gives 101, any other exception gives 100, and a GET connect timeout
     * gives 408.
     */
    private int failureCause = 0;

    public RequestClient(String url, String method) {
        String urlFinal = StorageData.getServicesHost() + url;
        if (urlFinal.contains("?")){
            String[] parts = urlFinal.split("\\?");
            this.url = parts[0];
            this.querystring = parts[1];
        } else {
            this.url = urlFinal;
        }
        this.method =method;
        requestContent = null;
        success = false;
        headers = new HashMap<String, String>() {
        };
        formParams = new HashMap<String, Object>() {
        };
        httpClient = Network.getHttpClient(new DefaultHttpClient());
        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        httpResponse = null;
        // The builder collects fields from addFormParam and is only turned into a request entity
        // by executeMULTIPARTFORMPOST.
        multipartEntity = MultipartEntityBuilder.create();
        multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    }
    public String getMethod() {
        return method;
    }
    public boolean wasSuccessful() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setContent(String content) {
        requestContent = content;
    }

    public String getResponse() {
        return responseString;
    }

    public void addUriParam(String paramName, String paramValue) {
        if (url.contains("{" + paramName + "}")) {
            url = url.replace("{" + paramName + "}", paramValue);
        } else if (querystring != null && querystring.contains("{" + paramName + "}")) {
            if (!url.contains("?"))
                url += "?";
            else
                url += "&";
            url += paramName + "=" + paramValue;
        }
    }

    /**
     * The class must match exactly, so only Integer, String, Boolean and File values are added and
     * anything else, such as a Long, is silently dropped. A null value throws NullPointerException
     * from getClass().
     */
    public void addFormParam(String paramName, Object paramValue) {
        if (paramValue.getClass().equals(Integer.class))
            multipartEntity.addTextBody(paramName, String.valueOf(paramValue));
        else if (paramValue.getClass().equals(String.class))
            multipartEntity.addTextBody(paramName, String.valueOf(paramValue));
        else if (paramValue.getClass().equals(Boolean.class))
            multipartEntity.addTextBody(paramName, String.valueOf(paramValue));
        else if (paramValue.getClass().equals(File.class)) {
            FileBody file = new FileBody((File) paramValue);
            multipartEntity.addPart(paramName, file);
        }
    }

    public void addHeader(String headerName, String headerValue) {
        // A repeated name replaces the earlier value, and entries with empty values are left out
        // when the request is sent.
        headers.put(headerName, headerValue);
    }

    /**
     * Valid only after execute has stored a response. An absent header gives null.
     */
    public String getResponseHeader(String headerName) {
        Header header = httpResponse.getFirstHeader(headerName);
        return header == null ? null : header.getValue();
    }

    public void execute() {
        // Matching is case-sensitive. An unknown method sets errorMessage to "INVALID METHOD" but
        // leaves failureCause at 0 and success false.
        switch (method) {
            case "POST":
                executePOST();
                break;
            case "GET":
                executeGET();
                break;
            case "PUT":
                break;
            case "DELETE":
                executeDELETE();
                break;
            case "MULTIPARTFORMPOST":
                executeMULTIPARTFORMPOST();
                break;
            default:
                errorMessage = "INVALID METHOD";
                break;
        }
    }

    private void executeDELETE() {
        HttpDelete httpDelete = new HttpDelete(url);
        try {
            // CONSOLEID is set before the custom headers, so a custom header with the same name
            // overrides it through setHeader.
            httpDelete.setHeader("CONSOLEID", Integer.toString(Values.CONSOLE_ID));
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!entry.getValue().isEmpty() && !entry.getValue().isEmpty())
                    httpDelete.setHeader(entry.getKey(), entry.getValue());
            }
            // The response is kept in httpResponse, which getResponseHeader reads afterwards.
            httpResponse = httpClient.execute(httpDelete);

            org.apache.http.StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole body is buffered in memory, and ByteArrayOutputStream.toString() decodes
            // it with the platform default charset.
            httpResponse.getEntity().writeTo(out);
            out.close();
            responseString = out.toString();
            handleStatusCode(statusCode);
            // On a non-2xx status the response body, with quotes removed, becomes the error
            // message.
            if (!success)
                errorMessage = Strings.removeQuotes(responseString);
        } catch (IOException e) {
            failureCause = 101;
            errorMessage = e.getMessage();
        } catch (Exception e) {
            failureCause = 100;
            errorMessage = e.getMessage();
        }
    }

    private void executeGET() {
        HttpGet httpGet = new HttpGet(url);
        try {
            httpGet.setHeader("Content-type", "application/json;charset=UTF-8");
            httpGet.setHeader("CONSOLEID", Integer.toString(Values.CONSOLE_ID));
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!entry.getValue().isEmpty())
                    httpGet.setHeader(entry.getKey(), entry.getValue());
            }
            HttpParams httpParams = new BasicHttpParams();
            // Requests whose URL contains "setting/version" get 6-second connect and read
            // timeouts; all other GETs get 60 seconds.
            if (url.contains("setting/version")) {
                HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
                HttpConnectionParams.setSoTimeout(httpParams, 6000);
            } else {
                HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                HttpConnectionParams.setSoTimeout(httpParams, 60000);
            }
            httpGet.setParams(httpParams);
            httpResponse = httpClient.execute(httpGet);

            org.apache.http.StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            httpResponse.getEntity().writeTo(out);
            out.close();
            responseString = out.toString();
            handleStatusCode(statusCode);
            if (!success)
                errorMessage = Strings.removeQuotes(responseString);
        } catch (ConnectTimeoutException e) {
            failureCause = 408;
            errorMessage = e.getMessage();
        } catch (IOException e) {
            failureCause = 101;
            errorMessage = e.getMessage();
        } catch (Exception e) {
            failureCause = 100;
            errorMessage = e.getMessage();
        }
    }

    private void executePOST() {
        HttpPost httpPost = new HttpPost(url);
        try {
            // Without content the POST is sent with no body, but it still carries the JSON
            // Content-type header.
            if (requestContent != null) {
                StringEntity strEntity = new StringEntity(
                        requestContent,
                        "UTF-8");
                httpPost.setEntity(strEntity);
            }
            httpPost.setHeader("Content-type", "application/json;charset=UTF-8");
            httpPost.setHeader("CONSOLEID", Integer.toString(Values.CONSOLE_ID));
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!entry.getValue().isEmpty())
                    httpPost.setHeader(entry.getKey(), entry.getValue());
            }
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000);
            httpPost.setParams(httpParams);
            httpResponse = httpClient.execute(httpPost);

            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            httpResponse.getEntity().writeTo(out);
            out.close();
            responseString = out.toString();
            handleStatusCode(statusCode);
            if (!success)
                errorMessage = Strings.removeQuotes(responseString);
        } catch (IOException e) {
            failureCause = 101;
            errorMessage = e.getMessage();
        } catch (Exception e) {
            failureCause = 100;
            errorMessage = e.getMessage();
        }
    }

    private void executeMULTIPARTFORMPOST() {
        HttpPost httpPost = new HttpPost(url);
        try {
            // No Content-type header is set here, so the multipart entity's own type, including
            // its boundary, is the one sent.
            if (multipartEntity != null) {
                httpEntity = multipartEntity.build();
                httpPost.setEntity(httpEntity);
            }
            httpPost.setHeader("CONSOLEID", Integer.toString(Values.CONSOLE_ID));
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!entry.getValue().isEmpty())
                    httpPost.setHeader(entry.getKey(), entry.getValue());
            }
            httpResponse = httpClient.execute(httpPost);

            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            httpResponse.getEntity().writeTo(out);
            out.close();
            responseString = out.toString();
            handleStatusCode(statusCode);
            if (!success)
                errorMessage = Strings.removeQuotes(responseString);
        } catch (IOException e) {
            failureCause = 101;
            errorMessage = e.getMessage();
        } catch (Exception e) {
            failureCause = 100;
            errorMessage = e.getMessage();
        }
    }

    /**
     * Only 200 and 201 set success. Every other code sets failureCause, and any code not listed,
     * for example 204 or 302, falls back to 500.
     */
    private void handleStatusCode(int statusCode) {
        switch (statusCode) {
            case 500:
                failureCause = 500;
                break;
            case 400:
                failureCause = 400;
                break;
            case 404:
                failureCause = 404;
                break;
            case 401:
                failureCause = 401;
                break;
            case 403:
                failureCause = 403;
                break;
            case 201:
            case 200:
                success = true;
                break;
            case 408:
                failureCause = 408;
                break;
            default:
                failureCause = 500;
                break;
        }
    }

    /**
     * The value is meaningful only after execute and is 0 while nothing has failed.
     */
    public int getFailureCause() {
        return failureCause;
    }

}
