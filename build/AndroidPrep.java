/*
 * Turns the project's AARs into build inputs, then one aapt run makes the resource APK and the
 * generated sources. Each AAR named androidx.test.* only gives its classes.jar to
 * target/test-libs. Every other AAR has its jars unpacked into target/classes and its res files
 * copied out, which adds -S dirs and --extra-packages for aapt. A properties file written last
 * into target/classes points at the manifest and the APK.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (generate-sources): unpacks the support-library AARs that Maven copied to target/aars,
 * runs Debian's aapt over the app's and the AARs' resources to make R and the resource APK, and
 * writes the config that tells Robolectric where they are.
 * Usage: java build/AndroidPrep.java <project dir>
 */
public class AndroidPrep {
    /**
     * Passed to aapt with -I, so the app's resources can refer to the platform's without the
     * platform's being packed.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        List<String> res = new ArrayList<>(List.of(base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>(List.of("com.calsalio.bindlibrary"));
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting by file name gives the same order of classes, res dirs and packages on every
        // run.
        Arrays.sort(aars);
        for (File aar : aars) {
            // Drops the 4-character ".aar", so foo-1.0.aar becomes foo-1.0 for the folder and jar
            // names.
            String name = aar.getName().substring(0, aar.getName().length() - 4);
            try (ZipFile zip = new ZipFile(aar)) {
                if (name.startsWith("androidx.test.")) {
                    Path jar = Files.createDirectories(target.resolve("test-libs")).resolve(name + ".jar");
                    Files.copy(zip.getInputStream(zip.getEntry("classes.jar")), jar, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                Path resDir = target.resolve("aar-res").resolve(name);
                boolean hasRes = false;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Unpacked into target/classes; a class also found in an earlier AAR is
                    // overwritten by the later one.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        hasRes = true;
                        Path out = resDir.resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                if (hasRes) res.add(resDir.resolve("res").toString());
                ZipEntry rtxt = zip.getEntry("R.txt");
                // A non-empty R.txt marks an AAR with resources of its own, so its manifest
                // package is added to --extra-packages.
                if (rtxt != null && rtxt.getSize() > 0) {
                    String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8");
                    // Takes the first package="..." attribute in the manifest; an AAR without one
                    // adds nothing.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        Path gen = Files.createDirectories(target.resolve("generated-sources/r"));
        Path apk = target.resolve("stb.ap_");
        // -m puts the sources in package folders under -J; --auto-add-overlay lets later -S dirs
        // add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        for (String r : res) {
            cmd.add("-S");
            cmd.add(r);
        }
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(),
                "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failed aapt run stops here, before the properties file is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = Files.createDirectories(classes.resolve("com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.calsalio.stb\n");
    }

    /**
     * Copies each file of a jar stream into dir by its entry path, replacing files already there
     * and skipping folders and META-INF.
     */
    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
