package com.lorrera.lorrera.BLEFunction;

import android.content.Context;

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
            // The buffer is sized from available() and filled with a single read.
            int size = inputStream.available();
            buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return  buffer;
    }
}
