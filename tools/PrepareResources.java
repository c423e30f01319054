/*
 * Prepares compiled classes and Android resources so the app and its tests can build without the
 * Android build tools. Each .aar in AAR_DIR is read once as a zip stream. Its class jars are
 * unpacked into target/classes, its res/ files are copied under target/aar-res/NAME, and its
 * manifest supplies the package name. Every AAR with both resources and a package adds its own -S
 * directory and joins --extra-packages. A single aapt run at the end writes R sources and
 * resources.ap_, and any non-zero exit fails the build.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven at generate-sources: unpacks each AAR's classes (classes.jar and
 * libs/*.jar) into target/classes and its res/ into target/aar-res, then runs Debian's aapt to
 * write R for this app and for each AAR's package, and the resource apk Robolectric reads.
 *
 * Usage: java tools/PrepareResources.java AAR_DIR TARGET_DIR
 */
public class PrepareResources {
    public static void main(String[] args) throws Exception {
        Path aars = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path gen = Files.createDirectories(target.resolve("generated-sources/r"));
        // Under -J, -m writes R.java into directories named by package. --auto-add-overlay lets
        // the AAR resource directories added after src/main/res add new resources, not only
        // override existing ones.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(), "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> list = Files.list(aars)) {
            // Sorting fixes the order of the -S directories and package names, and decides which
            // AAR's copy of a duplicate class file is written last.
            files = list.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : files) {
            // For example, "appcompat-1.0.aar" becomes the directory name "appcompat-1.0".
            String name = aar.getFileName().toString().replace(".aar", "");
            Path res = target.resolve("aar-res").resolve(name);
            String manifest = null;
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                // Entries are read in stream order. After getNextEntry, reading the zip yields
                // only that entry's bytes, which is what lets each branch read or copy straight
                // from zip.
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (n.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(zip, classes);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        // The entry name keeps its "res/" prefix, so files land in
                        // aar-res/NAME/res/..., which is the directory checked and passed to aapt
                        // below.
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // An AAR with no resource files, or with no manifest or package attribute, adds
            // nothing to the aapt command.
            if (Files.isDirectory(res.resolve("res")) && manifest != null) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) {
                    packages.add(m.group(1));
                    command.add("-S");
                    command.add(res.resolve("res").toString());
                }
            }
        }
        // aapt writes an R class for each colon-separated package, holding the same resource ids
        // as the app's R.
        if (!packages.isEmpty()) {
            command.add("--extra-packages");
            command.add(String.join(":", packages));
        }
        // inheritIO sends aapt's messages to the build output.
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + command);
        }
    }

    /** Writes the class files of the jar at the zip's current entry under dir. */
    private static void unzip(InputStream in, Path dir) throws IOException {
        // The inner stream is deliberately not closed, because closing it would also close the
        // outer AAR stream that the caller keeps reading.
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || !e.getName().endsWith(".class")) {
                continue;
            }
            // Entry names keep their package directories. With REPLACE_EXISTING, a class also
            // found in a later AAR overwrites the earlier copy.
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
