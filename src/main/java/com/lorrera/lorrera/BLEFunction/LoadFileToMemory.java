/*
 * Reads a whole firmware image from the app's assets into memory, picking one of two asset files
 * by the flag. It returns null if the asset cannot be opened or read.
 */
package com.lorrera.lorrera.BLEFunction;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LoadFileToMemory {

    public static byte[] loadFile(Context context, boolean bootloader){
        byte[] buffer = null;
        InputStream inputStream = null;
        try {
            if(bootloader)
                inputStream = context.getAssets().open("main_boken.bin");
            else
                inputStream = context.getAssets().open("app.bin");
            // The stream is read in chunks until it ends, then copied into the buffer.
            int size = inputStream.available();
            // available() is only a sizing hint, with a floor of 32 bytes. The loop reads until
            // end of stream, so an estimate that is too small still yields the full file.
            ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(size, 32));
            byte[] chunk = new byte[4096];
            int count;
            while ((count = inputStream.read(chunk)) != -1)
                output.write(chunk, 0, count);
            buffer = output.toByteArray();
            inputStream.close();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return  buffer;
    }
}
