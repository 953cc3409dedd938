/*
 * Finds the installed package file by reflection on the given context and reads a channel string
 * stored at its end, just before a two-byte length field and a fixed five-byte marker.
 * getChannelOrDefault is the entry point: under the class lock it reads once through
 * readMarketInfo and caches the result in cachedChannel for the rest of the process, even when
 * that result is the default. readMarketInfo turns any failure into the default and keeps the
 * exception only in the MarketInfo it returns, from which getChannelOrDefault takes just the
 * market.
 */
package com.lormevio.util;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ChannelReader {

    private static final String simpleName = ChannelReader.class.getSimpleName();

    /**
     * Null means not read yet; once set, later calls return it whatever default they pass.
     */
    private static String cachedChannel;

    public static class ZipCommentReader {

        /**
         * Compared with the last five bytes of the file; its length also fixes where the length
         * field is read.
         */
        static final byte[] MAGIC = {'!', 'Z', 'X', 'K', '!'}; //固定的魔数

        /**
         * Takes any object but expects a Context: getMethod is looked up on Context and invoke
         * throws for other objects. Takes the first non-null of publicSourceDir, sourceDir and
         * getPackageCodePath.
         */
        private static String getApkPath(Object context) throws ClassNotFoundException, InvocationTargetException,
                IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
            Class<?> clazz = Class.forName(_CLASS_NAME_Context);
            Class<?> clazz1 = Class.forName(_CLASS_NAME_ApplicationInfo);

            Method method = clazz.getMethod(_METHOD_GET_APPLICATION_INFO);
            Object object = method.invoke(context);
            Field field = clazz1.getField(_FIELD_PUBLIC_SOURCE_DIR);
            String path = (String) field.get(object);// 再获取public的source目录
            if (path == null) { // 获取不成功
                field = clazz1.getField(_FIELD_SOURCE_DIR); // 就获取一般的 source 目录
                path = (String) field.get(object); // 直接就获取了最后的路径
            }
            if (path == null) { // 还获取不成功
                Method method1 = clazz.getMethod(_METHOD_GET_PACKAGE_CODE_PATH);
                path = (String) method1.invoke(context);// 再使用另外一种方式获取path
            }
            return path;
        }

        private static boolean isMagic(byte[] magic) {
            // A wrong length fails at once; otherwise bytes are compared one by one.
            if (magic.length != MAGIC.length) {
                return false;
            }
            for (int i = 0; i < MAGIC.length; ++i) {
                if (magic[i] != MAGIC[i]) {
                    return false;
                }
            }
            return true;
        }

        private static short readShortLE(DataInput in) throws IOException {
            byte[] bytes = new byte[2];
            in.readFully(bytes);
            // Decodes little-endian, where DataInput.readShort would read big-endian. The result
            // is signed, so a stored length above 32767 comes back negative.
            return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
        }

        /**
         * 读取文件末尾的注释内容
         * <p>
         * 文件末尾布局：
         * |       ......       |
         * |--------------------|
         * | Comment (n)        |
         * | Comment Size (2)   |
         * | Magic (5)          |
         * |--------------------|    <-- EOF
         * <p>
         * 1. 读取末尾五个字节，检查是否为魔数 '!','Z','X','K','!'
         * 2. 读取魔数前的两个字节（小端）作为内容长度
         * 3. 长度大于 0 时读取其前面的内容并返回
         *
         * @param file 给定的文件
         * @return 返回注释内容
         * @throws IOException 过程可能发生的异常，统一向外抛出
         */
        public static String readZipComment(File file) throws IOException {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "r");
                long fileSize = raf.length();
                byte[] magic = new byte[MAGIC.length];
                // A file shorter than five bytes gives a negative position, and seek then throws
                // IOException.
                long position = fileSize - magic.length;
                raf.seek(position);
                raf.readFully(magic);
                if (!isMagic(magic)) {
                    throw new IOException("zip comment magic bytes not found");
                }
                // Offset of the two-byte length field just before the marker; the content ends
                // there. For a 1000-byte file with a 3-byte comment: marker at 995, length field
                // at 993, content at 990 to 992.
                long commentLength = position - 2L;
                raf.seek(commentLength);
                short length = readShortLE(raf);
                // Zero and negative lengths both end in the not-found IOException.
                if (length > 0) {
                    raf.seek(commentLength - length);
                    byte[] comment = new byte[length];
                    raf.readFully(comment);
                    return new String(comment, "UTF-8");
                } else {
                    throw new IOException("zip comment content not found");
                }
            } finally {
                // Closing in finally releases the file on every exit, including both thrown
                // IOExceptions.
                if (raf != null) {
                    raf.close();
                }
            }
        }

        public static String readComment(File file) throws IOException {
            return readZipComment(file);
        }

        private static final String _CLASS_NAME_Context = "android.content.Context";

        private static final String _CLASS_NAME_ApplicationInfo = "android.content.pm.ApplicationInfo";

        private static final String _METHOD_GET_APPLICATION_INFO = "getApplicationInfo";

        private static final String _FIELD_SOURCE_DIR = "sourceDir";

        private static final String _FIELD_PUBLIC_SOURCE_DIR = "publicSourceDir";

        private static final String _METHOD_GET_PACKAGE_CODE_PATH = "getPackageCodePath";

    }

    // 销售商信息
    public static class MarketInfo {
        public final String  market;  // 销售商
        public final Exception error; // 异常信息 如果发生了异常，market 就使用 default
        public MarketInfo(String market, Exception error) {
            this.market = market;
            this.error = error;
        }
        @Override
        public String toString() {
            return "MarketInfo{" +
                    "market='" + market + "'" +
                    ", error=" + error +
                    '}';
        }
    }

    /**
     * 获取渠道
     */
    public static String getChannel(Object context) {
        // The default is "", so a failed read caches and returns the empty string.
        return getChannelOrDefault(context, "");
    }

    /**
     * 获取渠道，失败返回默认值
     */
    public static synchronized String getChannelOrDefault(Object context, String defaultChannel) {
        // The class lock stops two first callers from both reading the file; a default from a
        // failed read is cached too, so no retry happens in this process.
        if (cachedChannel == null) {// 如果还没有获取过渠道
            MarketInfo marketInfo = readMarketInfo(context, defaultChannel);// 先获取
            cachedChannel = marketInfo.market;// 销售商为获取到的
        }
        return cachedChannel;
    }

    private static MarketInfo readMarketInfo(Object context, String defaultChannel) {
        String channel = null;
        Exception exception = null;
        try {
            // Any exception from reflection or file I/O is kept and the default is used instead.
            String apkPath = ZipCommentReader.getApkPath(context);
            channel = ZipCommentReader.readComment(new File(apkPath));
        } catch (Exception e) {
            exception = e;
        }
        channel = channel != null ? channel : defaultChannel;
        return new MarketInfo(channel, exception);
    }
}
