/*
 * Stand-in for the maker's utility library (org.dalbetec.util), which cannot be had:
 * only the file helpers that the program calls.
 */
package org.dalbetec.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileIoUtil {

    /** The path with a trailing file separator, added only when it is missing. */
    public static String fileSeparatorAddOrNone(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static boolean hasDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static boolean hasFile(String path) {
        return new File(path).isFile();
    }

    /** Creates the directory and its parents when missing; false when it still is not there. */
    public static boolean directoryCreateOrNone(String path) {
        File directory = new File(path);
        return directory.isDirectory() || directory.mkdirs();
    }

    public static byte[] readDataFromFile(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    public static void saveDataToFile(String directory, String fileName, byte[] data) throws IOException {
        directoryCreateOrNone(directory);
        Files.write(new File(fileSeparatorAddOrNone(directory) + fileName).toPath(), data);
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
