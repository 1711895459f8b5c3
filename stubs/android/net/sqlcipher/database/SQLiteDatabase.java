// Stand-in for net.sqlcipher.database.SQLiteDatabase (net.zetetic:android-database-sqlcipher).
// SQLCipher is not served by the package registries here and its cipher is a native library
// built for Android only, which a JVM cannot load. Only the helper the app calls is kept: the
// passphrase characters as UTF-8 bytes.
package net.sqlcipher.database;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class SQLiteDatabase {

    private SQLiteDatabase() {
    }

    public static byte[] getBytes(char[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(data));
        byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        Arrays.fill(buffer.array(), (byte) 0);
        return bytes;
    }
}
