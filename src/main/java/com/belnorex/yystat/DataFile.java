/*
 * Persists a DCData snapshot to a file and reads it back. The static load reads the whole file
 * into memory, passes the bytes through YYUtil.encodeBytes, parses the result as UTF-8 JSON, and
 * rebuilds the events, base data and histories; any failure gives null. save works on the instance
 * state set by bind: it serialises data with toJson, passes the UTF-8 bytes through
 * YYUtil.decodeBytes and writes them, so bind must run before save. The single instance lives in
 * InstanceHolder and is created on first access.
 */
package com.belnorex.yystat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

import com.belnorex.yystat.a.BaseData;
import com.belnorex.yystat.a.DCData;
import com.belnorex.yystat.a.Event;
import com.belnorex.yystat.a.History;

final class DataFile {
    File file;
    DCData data;

    static DCData load(File file) {
        BufferedInputStream is = null;
        try {
            if (file == null || !file.exists() || !file.isFile()) {
                return null;
            }
            // The file length only sizes the starting buffer. The loop below still reads until end
            // of stream, so the result does not depend on this estimate.
            ByteArrayOutputStream os = new ByteArrayOutputStream((int) file.length());
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[512];
            for (int len; (len = is.read(buffer)) != -1; ) {
                os.write(buffer, 0, len);
            }
            byte[] result = os.toByteArray();
            byte[] source = YYUtil.encodeBytes(result);
            String json = new String(source, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            DCData data = new DCData();
            data.events = Event.fromJsonArray(jsonObject.optJSONArray("events"));
            data.baseData = BaseData.fromJson(jsonObject);
            data.histories = History.fromJsonArray(jsonObject.optJSONArray("histories"));
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            YYUtil.closeQuietly(is);
        }
    }


    private DataFile() {

    }

    /**
     * Both values are required because save uses them without checking.
     */
    final void bind(DCData data, File file) {
        if (data == null || file == null) {
            throw new RuntimeException("Data and File can't be null!");
        }
        this.data = data;
        this.file = file;
    }

    /**
     * Returns true only after the bytes are written and flushed. Opening the stream replaces the
     * file's previous contents before the new bytes are written.
     */
    final boolean save() {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(this.file);
            String json = this.data.toJson();
            byte[] source = YYUtil.decodeBytes(json.getBytes("UTF-8"));
            os.write(source);
            os.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            YYUtil.closeQuietly(os);
        }
    }

    /**
     * The JVM creates instance when InstanceHolder is first loaded, and class initialisation runs
     * only once.
     */
    static final class InstanceHolder {
        static final DataFile instance = new DataFile();
    }
}
