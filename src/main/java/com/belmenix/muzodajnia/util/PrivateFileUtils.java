/*
 * Stores and reads single Java-serialized objects in the app's private internal files.
 * loadObjectFromFile deserializes one object and returns it only if it is an instance of the
 * requested class, while saveObjectToFile writes one object. Both wrap I/O and class-resolution
 * errors in an IOException naming the type and the file.
 */
package com.belmenix.muzodajnia.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.io.IOUtils;

public final class PrivateFileUtils {

    /**
     * A missing file makes openFileInput throw FileNotFoundException, which surfaces as the
     * wrapped IOException rather than a null return.
     */
    public static <T extends Serializable> T loadObjectFromFile(Context context, String filename, Class<T> clazz)
            throws IOException {

        FileInputStream fileInput = null;
        ObjectInputStream input = null;

        try {
            fileInput = context.openFileInput(filename);
            input = new ObjectInputStream(new BufferedInputStream(fileInput));
            final Object object = input.readObject();
            // A null object, or one of another type, gives null rather than an exception;
            // isAssignableFrom also accepts subclasses, so asking for a superclass returns a
            // stored subclass instance.
            if (object != null && clazz.isAssignableFrom(object.getClass())) {
                return (T) object;
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IOException("Could not load object of type " + clazz.getName() + " from file " + filename, e);
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(fileInput);
        }

        return null;
    }

    /**
     * Replaces any existing file rather than appending. Closing the stream flushes the buffered
     * data, and an error on that close is reported as an IOException.
     */
    public static void saveObjectToFile(Context context, String filename, Serializable object) throws IOException {
        ObjectOutputStream output = null;

        try {
            output = new ObjectOutputStream(new BufferedOutputStream(
                    context.openFileOutput(filename, Context.MODE_PRIVATE)));

            output.writeObject(object);
            output.close();
        } catch (IOException e) {
            throw new IOException(
                    "Could not save object of type " + object.getClass().getName() + " to file " + filename, e);
        } finally {
            // After the explicit close this has no further effect; it closes the stream when
            // writeObject threw first.
            IOUtils.closeQuietly(output);
        }
    }

}
