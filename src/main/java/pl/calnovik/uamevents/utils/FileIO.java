/*
 * Static helpers over the app's private files directory. The text pair does the I/O, and the
 * object pair wraps it with Gson, so readFromFile with a type parses what writeToFile with an
 * object stored. A missing file reads as an empty string, which the typed read turns into null.
 * I/O errors are logged and not thrown: a failed read returns the text read up to the error, and a
 * failed write can leave a partial file.
 */
package pl.calnovik.uamevents.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;

/**
 * Reads and writes text and Gson JSON in the app's private files.
 */
public abstract class FileIO {

    private static final String TAG = FileIO.class.getSimpleName();
    private static final String CHARSET = "UTF-8";

    private FileIO() {
        // this class can't be instanced
    }

    /**
     * Stores the object as Gson JSON, replacing the file.
     */
    public static void writeToFile(Context context, String name, Object object) {
        writeToFile(context, name, new Gson().toJson(object), false);
    }

    /**
     * Returns null when there is no such file.
     */
    public static Object readFromFile(Context context, String name, Type type) {
        String text = readFromFile(context, name);
        // Only emptiness is checked, so an existing but empty file also gives null; any other text
        // must be valid JSON for the type.
        return text.isEmpty() ? null : new Gson().fromJson(text, type);
    }

    public static void writeToFile(Context context, String name, String text, boolean append) {
        // MODE_PRIVATE truncates and replaces the file, while MODE_APPEND adds the text to its
        // end.
        int mode = append ? Context.MODE_APPEND : Context.MODE_PRIVATE;
        try (Writer writer = new OutputStreamWriter(context.openFileOutput(name, mode), CHARSET)) {
            writer.write(text);
        } catch (IOException e) {
            Log.e(TAG, "Can't write " + name + ": " + e.getMessage());
        }
    }

    /**
     * Returns "" when there is no such file.
     */
    public static String readFromFile(Context context, String name) {
        // getFilesDir is the directory that openFileOutput writes into, so reads and writes
        // resolve the same name to the same file.
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), CHARSET)) {
            // The file is read in chunks of up to 4096 chars; for example, 10000 chars could come
            // in as 4096, 4096 and 1808.
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't read " + name + ": " + e.getMessage());
        }
        return builder.toString();
    }
}
