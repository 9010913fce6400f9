/*
 * Seeds external and internal storage with patch folders, version files and the il2cpp.load start
 * counter, launches MainActivity, and checks which files remain. A patch is taken only when its
 * version.bin equals APK_VERSION, while a stale internal patch or a counter above three clears the
 * internal UnityPatches folder. The last test loads a host-built library through LibUtil and reads
 * /proc/self/maps to see which file was mapped.
 */
package com.netease.l33androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The native patch that the game downloads to external storage is taken in at the start. */
public class NativePatchTest extends GameTest {
    /**
     * Must equal the version.bin in the assets; ToolClassTest reads the same value back from
     * there.
     */
    private static final String APK_VERSION = "1.0.242539";

    private static File external() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    private static File internal() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "UnityPatches");
    }

    @Test
    public void matchingEncryptedPatchIsCopiedWithItsNamesDecrypted() throws Exception {
        // Patch folder and file names are stored in encryptPath form; the start decrypts them
        // while copying.
        File patch = new File(external(), "patch/" + MainActivity.encryptPath("libs"));
        write(new File(patch, "version.bin"), APK_VERSION);
        write(new File(patch, MainActivity.encryptPath("Data/Managed/Metadata/global-metadata.dat")), "metadata");
        // A count of 2 is within the limit, so the patch is still taken.
        write(new File(external(), "il2cpp.load"), "2");
        launch();
        assertEquals("metadata", read(new File(internal(), "Data/Managed/Metadata/global-metadata.dat")));
        assertEquals(APK_VERSION, read(new File(internal(), "version.bin")));
        // Once the patch is applied, both its version file and the counter are removed.
        assertFalse(new File(patch, "version.bin").exists());
        assertFalse(new File(external(), "il2cpp.load").exists());
    }

    @Test
    public void plainLibsPatchWithOtherVersionIsNotTaken() throws Exception {
        File patch = new File(external(), "patch/libs");
        write(new File(patch, "version.bin"), "0.9");
        write(new File(patch, "lib/arm64-v8a/libil2cpp.so"), "old");
        launch();
        assertFalse(new File(internal(), "lib/arm64-v8a/libil2cpp.so").exists());
        // The mismatched version file is removed even though nothing is copied.
        assertFalse(new File(patch, "version.bin").exists());
    }

    @Test
    public void internalPatchOfAnotherVersionIsCleared() throws Exception {
        write(new File(internal(), "version.bin"), "0.9");
        write(new File(internal(), "lib/x86/libil2cpp.so"), "old");
        launch();
        assertFalse(new File(internal(), "lib/x86/libil2cpp.so").exists());
    }

    @Test
    public void moreThanThreeFailedStartsFallBackToTheApkLibraries() throws Exception {
        write(new File(internal(), "version.bin"), APK_VERSION);
        write(new File(internal(), "lib/armeabi-v7a/libil2cpp.so"), "patched");
        // Four starts exceed the limit of three, so the patched library and the counter are
        // deleted.
        write(new File(external(), "il2cpp.load"), "4");
        launch();
        assertFalse(new File(internal(), "lib/armeabi-v7a/libil2cpp.so").exists());
        assertFalse(new File(external(), "il2cpp.load").exists());
    }

    @Test
    public void loadLibraryPrefersALibraryInThePatchFolder() throws Exception {
        launch();
        File patched = new File(LibUtil.InnerDir() + LibUtil.MapPath("patchonly"));
        patched.getParentFile().mkdirs();
        File built = new File(System.getProperty("java.library.path"), "libScreenShot.so");
        // Any real shared object serves; the host-built libScreenShot.so is copied under a name
        // that exists only in the patch folder.
        Files.copy(built.toPath(), patched.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LibUtil.LoadLibrary("patchonly");
        // /proc/self/maps lists the path of each file mapped into the process, showing which copy
        // was loaded.
        assertTrue(read(new File("/proc/self/maps")).contains(patched.getAbsolutePath()));
    }
}
