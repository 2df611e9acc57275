/*
 * Part of the stand-in for the app's remote news server: the binary files it serves, all made on
 * demand. Placeholder PNGs (one colour derived from the request path, a darker band at the
 * bottom), the update APK of a version (for the app's own versionCode, read from its manifest,
 * the bytes of the app as built, target/resources.ap_, which Robolectric reports as the installed
 * APK; for any other version a zip holding a version marker and fixed filler, same bytes on every
 * build so ranged downloads can resume) and bsdiff patches between two APKs.
 */
package com.lordanix.surfnewsfortv.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UpdateFiles {
    private static final String BSDIFF = "/usr/bin/bsdiff";
    private final Map<Integer, byte[]> apks = new ConcurrentHashMap<>();
    private final Map<String, byte[]> patches = new ConcurrentHashMap<>();
    private final File appDir;

    /** @param appDir the app's project folder (its manifest and target/resources.ap_) */
    UpdateFiles(File appDir) {
        this.appDir = appDir;
    }

    /**
     * The APK of version `code`: the built app when `code` is its manifest's versionCode, else a
     * zip with assets/version.properties, classes.dex, resources.arsc.
     */
    byte[] apk(int code, String name) {
        return apks.computeIfAbsent(code, c -> {
            try {
                File built = new File(appDir, "target/resources.ap_");
                if (c == appVersionCode() && built.isFile()) return Files.readAllBytes(built.toPath());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    byte[] dex = new byte[64 * 1024];
                    new Random(1).nextBytes(dex);                    // shared by every version
                    byte[] changed = new byte[1024];
                    new Random(c).nextBytes(changed);                // differs per version
                    System.arraycopy(changed, 0, dex, (c * 4096) % (dex.length - changed.length), changed.length);
                    entry(zip, "assets/version.properties", ("package=com.lordanix.surfnewsfortv\nverCode=" + c
                            + "\nverName=" + name + "\n").getBytes(StandardCharsets.UTF_8));
                    entry(zip, "classes.dex", dex);
                    entry(zip, "resources.arsc", ("resources of " + name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8));
                }
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** android:versionCode of the app's manifest, -1 when it cannot be read. */
    private int appVersionCode() throws IOException {
        File manifest = new File(appDir, "src/main/AndroidManifest.xml");
        if (!manifest.isFile()) return -1;
        Matcher m = Pattern.compile("android:versionCode\\s*=\\s*\"(\\d+)\"")
                .matcher(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(1717243200000L);
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }

    /** bsdiff patch from APK `from` to APK `to`; null when bsdiff is missing or fails. */
    byte[] patch(int from, String fromName, int to, String toName) {
        String key = from + "-" + to;
        byte[] cached = patches.get(key);
        if (cached != null || !new File(BSDIFF).canExecute()) return cached;
        File dir = null;
        try {
            dir = Files.createTempDirectory("stub-bsdiff").toFile();
            File oldF = new File(dir, "old.apk"), newF = new File(dir, "new.apk"), patchF = new File(dir, "p.patch");
            Files.write(oldF.toPath(), apk(from, fromName));
            Files.write(newF.toPath(), apk(to, toName));
            Process p = new ProcessBuilder(BSDIFF, oldF.getPath(), newF.getPath(), patchF.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0 || !patchF.isFile()) {
                p.destroyForcibly();
                return null;
            }
            byte[] patch = Files.readAllBytes(patchF.toPath());
            patches.put(key, patch);
            return patch;
        } catch (IOException | InterruptedException e) {
            return null;
        } finally {
            if (dir != null) {
                File[] left = dir.listFiles();
                if (left != null) for (File f : left) f.delete();
                dir.delete();
            }
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An RGB PNG of w x h, colour from the hash of `seed`, the bottom eighth darker. */
    static byte[] png(int w, int h, String seed) {
        int hash = seed.hashCode();
        int r = 64 + ((hash >>> 16) & 0x7f), g = 64 + ((hash >>> 8) & 0x7f), b = 64 + (hash & 0x7f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w], dark = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) r; row[2 + 3 * x] = (byte) g; row[3 + 3 * x] = (byte) b;
                    dark[1 + 3 * x] = (byte) (r / 2); dark[2 + 3 * x] = (byte) (g / 2); dark[3 + 3 * x] = (byte) (b / 2);
                }
                for (int y = 0; y < h; y++) z.write(y < h - h / 8 ? row : dark);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, deflate, no filter method, no interlace
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
