/*
 * Unpacks each AAR under target/aars, then runs aapt once over everything gathered. main walks the
 * aars/test listing and checks the aars/main listing to choose where each AAR's jars go and
 * whether its resources and manifest package are kept. That loop fills resDirs and packages, which
 * the aapt command then consumes, so the loop must finish before aapt runs. fileNames, unjar and
 * copy are the file helpers behind the loop. The properties file written last points at aapt's
 * output.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources: puts the classes of the androidx AARs that
 * maven-dependency-plugin copied to target/aars on the class path (main AARs into target/classes,
 * test-only ones into target/test-classes), compiles the app's and the AARs' resources with aapt
 * (R for the app and every library package), and writes Robolectric's test_config.properties.
 * Arguments: the project folder, the framework-res.apk to link against.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path aarRes = target.resolve("aar-res");
        // TreeSet keeps the names sorted, so AARs are handled, and their -S folders passed to
        // aapt, in the same order on every build.
        Set<String> mainAars = fileNames(target.resolve("aars/main"));
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (String aarName : fileNames(target.resolve("aars/test"))) {
            // Only AARs also listed under aars/main contribute resources and a package; test-only
            // AARs add classes and nothing else.
            boolean main = mainAars.contains(aarName);
            Path classes = target.resolve(main ? "classes" : "test-classes");
            Path res = aarRes.resolve(aarName).resolve("res");
            try (ZipFile aar = new ZipFile(target.resolve("aars/test").resolve(aarName).toFile())) {
                for (ZipEntry entry : aar.stream().collect(Collectors.toList())) {
                    String name = entry.getName();
                    // A jar's files overwrite any file with the same path that an earlier AAR left
                    // in the same class folder.
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unjar(aar.getInputStream(entry), classes);
                    } else if (main && name.startsWith("res/") && !entry.isDirectory()) {
                        // Dropping the four characters of "res/" maps res/values/values.xml to
                        // aar-res/<aar>/res/values/values.xml.
                        copy(aar.getInputStream(entry), res.resolve(name.substring(4)));
                    } else if (main && name.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                .matcher(new String(aar.getInputStream(entry).readAllBytes(), "UTF-8"));
                        // For package="androidx.core" this adds androidx.core; a manifest without
                        // the attribute adds nothing.
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            if (Files.isDirectory(res)) resDirs.add(res.toString());
        }

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m writes R under package folders inside -J. --auto-add-overlay lets the AAR folders add
        // resources the app lacks instead of only overriding existing ones. The app's own res is
        // the first -S, so it wins any name clash.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", args[1], "-J", rDir.toString(), "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) {
            aapt.add("-S");
            aapt.add(dir);
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            aapt.add("-A");
            aapt.add(base.resolve("src/main/assets").toString());
        }
        aapt.add("--extra-packages");
        // The set is sorted and has no duplicates, giving for example
        // androidx.appcompat:androidx.core; with no packages an empty string is passed.
        aapt.add(String.join(":", packages));
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        // inheritIO puts aapt's messages in the build log; a nonzero exit stops the build here,
        // before any properties file is written.
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Placed under test-classes, the file lands on the test class path as
        // com/android/tools/test_config.properties.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest
                + "\nandroid_custom_package=app.mellelin.writechinese\n");
    }

    static Set<String> fileNames(Path dir) throws IOException {
        // A missing folder counts as empty, so without aars/test the loop in main does nothing.
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(p -> p.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                // Every jar carries its own manifest; skipping it keeps one AAR's manifest from
                // replacing another's.
                if (!entry.isDirectory() && !entry.getName().equals("META-INF/MANIFEST.MF")) {
                    Path file = dir.resolve(entry.getName());
                    Files.createDirectories(file.getParent());
                    // Copies only the current entry, because ZipInputStream reads stop at the
                    // entry boundary; closing jar afterwards also closes in.
                    Files.copy(jar, file, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void copy(InputStream in, Path file) throws IOException {
        // Missing parent folders are created first, and an existing file is overwritten.
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }
}
