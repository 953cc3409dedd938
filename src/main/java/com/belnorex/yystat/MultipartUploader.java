/*
 * Sends files to a URL as a multipart/form-data request and reads back the reply. The constructor
 * sets up the connection headers with a random boundary. addFile streams one part per call and
 * opens the writer on first use. finish writes the closing boundary, reads the status and Date
 * header, and returns the body as one string. Calls must follow that order, and finish needs at
 * least one addFile before it, since only openWriter creates the writer.
 */
package com.belnorex.yystat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public final class MultipartUploader {
    final String boundary;
    HttpURLConnection connection;
    String charset;
    PrintWriter writer;
    private OutputStream outputStream;
    long responseDate;

    public MultipartUploader(String requestURL, String charset) throws IOException {

        this.charset = charset;
        // A random UUID boundary is unlikely to appear inside the uploaded file bytes.
        boundary = UUID.randomUUID().toString();
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        // Enabling output makes HttpURLConnection send the request as POST.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "samplecorp_yystat");
    }
    /**
     * Getting the output stream commits the request headers, so any header change must come before
     * the first call.
     */
    final void openWriter() throws IOException {
        if (writer == null) {
            outputStream = connection.getOutputStream();
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
        }
    }

    public final void addFile(String fieldName, File uploadFile) throws IOException {
        openWriter();
        String fileName = uploadFile.getName();
        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; filename=\"").append(fileName).append("\"").append("\r\n");
        writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(fileName)).append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // The text is flushed before raw bytes go straight to outputStream; otherwise buffered
        // header text would land after the file data.
        writer.flush();
        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();
        // Each part ends with CRLF so the next boundary starts on its own line.
        writer.append("\r\n");
        writer.flush();
    }

    public final String finish() throws IOException {
        StringBuilder response = new StringBuilder();
        writer.append("--").append(boundary).append("--").append("\r\n");
        writer.flush();
        writer.close();
        int status = connection.getResponseCode();
        // Zero is stored when the response has no parseable Date header.
        responseDate = connection.getHeaderFieldDate("Date", 0);
        // Only status 200 counts as success, and any other code, including other 2xx codes,
        // throws. Response lines are joined without their line breaks.
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            connection.disconnect();
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }
        return response.toString();
    }
}
