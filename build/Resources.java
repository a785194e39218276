/*
 * Unpacks each AAR under target/aar and copies the classes from its classes.jar and libs jars into
 * target/classes. It then runs aapt once over the app's res and every unpacked res folder, which
 * produces resources.ap_, the app's R sources and a merged R.txt. That R.txt is read into a map
 * keyed by resource type and name. Each library with a non-empty R.txt and a package attribute
 * gets an R class whose fields carry the merged ids. The AAR loop must finish before the aapt
 * command is built, because the -S list comes from the unpacked folders.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (generate-sources): unpacks the AARs, puts their classes into target/classes (so that
 * they are on the compile and test class path),
 * links the app's resources with every AAR's (Debian's aapt) into target/resources.ap_ and the app's R, and writes
 * each library's R from its own R.txt with the ids of the merged one.
 * Arguments: project dir, folder of copied AARs, target dir, framework-res.apk.
 */
public class Resources {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]), aars = Path.of(args[1]), target = Path.of(args[2]);
        Path gen = target.resolve("generated-sources/r");
        List<Path> libs = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting fixes the order of libs, which is both the order of the extra -S folders
            // given to aapt and the order in which same-named classes from later AARs overwrite
            // earlier ones in target/classes.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Path classes = target.resolve("classes");
        for (Path aar : files) {
            // The folder is the file name with ".aar" removed, e.g. "x.aar" unpacks into
            // target/aar/x.
            Path dir = target.resolve("aar").resolve(aar.getFileName().toString().replace(".aar", ""));
            // unzip closes this stream through its try-with-resources on the ZipInputStream.
            unzip(Files.newInputStream(aar), dir);
            libs.add(dir);
            // classes.jar plus every file in libs/ are unpacked into the one classes folder; a
            // missing classes.jar is skipped by the exists check, and later jars replace
            // same-named files from earlier ones.
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    jars.addAll(s.collect(Collectors.toList()));
                }
            }
            for (Path j : jars) {
                if (!Files.exists(j)) continue;
                unzip(Files.newInputStream(j), classes);
            }
        }

        // The app's own manifest and res come first; -m makes aapt create package folders under
        // the -J directory.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) {
                cmd.add("-S");
                cmd.add(lib.resolve("res").toString());
            }
        }
        // The R output folder must exist before aapt writes into it through -J.
        Files.createDirectories(gen);
        // args[3] is the framework package passed with -I; --output-text-symbols makes aapt write
        // R.txt into target, which is read right after.
        cmd.addAll(List.of("-I", args[3], "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString()));
        // inheritIO puts aapt's output in the build log; a non-zero exit stops the step before any
        // library R is written.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Map<String, String> merged = new LinkedHashMap<>();
        // Each R.txt line is "javaType resType name value", e.g. "int id title 0x7f0a0001" is
        // stored under the key "id title"; the split limit of 4 keeps a styleable array value such
        // as "{ 0x1, 0x2 }" whole in the fourth field.
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            merged.put(f[1] + " " + f[2], line);
        }
        // The package comes from the first package="..." text in the library manifest, found by
        // regex rather than by XML parsing.
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path lib : libs) {
            Path txt = lib.resolve("R.txt");
            // A library without an R.txt, or with an empty one, gets no R class.
            if (!Files.exists(txt) || Files.size(txt) == 0) continue;
            Matcher m = pkg.matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
            if (!m.find()) continue;
            // TreeMap orders the nested classes by resource type, so the generated file is the
            // same on every build.
            Map<String, StringBuilder> types = new TreeMap<>();
            Set<String> done = new HashSet<>();
            for (String line : Files.readAllLines(txt)) {
                String[] f = line.split(" ", 4);
                String have = merged.get(f[1] + " " + f[2]);
                // Symbols the merged table lacks are skipped, and done drops a repeated type and
                // name so no field is declared twice.
                if (have == null || !done.add(f[1] + " " + f[2])) continue;
                String[] h = have.split(" ", 4);
                // Type, name and value come from the merged line h rather than the library's own
                // line, so the library R carries the final ids; inner brace spaces are removed,
                // e.g. "{ 0x1, 0x2 }" becomes "{0x1, 0x2}".
                types.computeIfAbsent(h[1], k -> new StringBuilder())
                        .append("    public static ").append(h[0]).append(' ').append(h[2]).append(" = ")
                        .append(h[3].replace("{ ", "{").replace(" }", "}")).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + m.group(1) + ";\n\npublic final class R {\n");
            types.forEach((type, body) -> java.append("  public static final class ").append(type).append(" {\n")
                    .append(body).append("  }\n"));
            // The package's dots become folders, e.g. package a.b is written to
            // generated-sources/r/a/b/R.java.
            Path out = gen.resolve(m.group(1).replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.append("}\n"));
        }
    }

    /**
     * Writes each file entry of the stream under dir, replacing existing files, and closes the
     * stream; entries whose normalized path falls outside dir are skipped, and folders are created
     * from file paths rather than from directory entries.
     */
    static void unzip(InputStream stream, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(stream)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry, because the stream
                // ends at that entry's end.
                Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
