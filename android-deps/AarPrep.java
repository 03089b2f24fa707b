/*
 * Prepares AAR dependencies folder by folder: every AAR of a folder is unzipped in turn, then that
 * folder's manifest, R.txt and res/ are read once, so where two AARs share a folder the later
 * one's same-named files win. Packages and ids go into TreeSets, which dedupe and sort them, and
 * resDirs keeps folder order. copyRes makes two passes over a res tree, first gathering every
 * macro and then rewriting each XML file with those macros in hand.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step of android-deps (run as `java AarPrep.java AARS CLASSES RES`):
 * unzips each AAR in AARS/<name>/ next to itself, unzips its classes.jar and libs/*.jar into CLASSES,
 * and copies its res/ to RES/<name>/ rewritten for Debian's aapt 1, which rejects aapt2 syntax.
 * It writes RES/res-dirs.txt (one res folder a line), RES/packages.txt (the AARs' R packages)
 * and RES/_ids/ (every id the AARs' R.txt name, plus the local attr that stands for android:lStar).
 */
public class AarPrep {
    static final Pattern ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * This pattern and the next drop format from a redeclared android: attr, whichever attribute
     * comes first.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");
    /**
     * Only a dimen whose text ends in % is matched, e.g. 50%.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>");
    static final Pattern LSTAR_ATTR = Pattern.compile("\\s+android:lStar=\"[^\"]*\"");
    static final Pattern LSTAR_ITEM = Pattern.compile("<item\\s+name=\"android:lStar\">[^<]*</item>");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Matches folders qualified v30 to v39, optionally with more qualifiers after: values-v31 and
     * values-v31-night match, values-v3 and values-v300 do not.
     */
    static final Pattern VERSION_DIR = Pattern.compile(".*-v3\\d(-.*)?");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), res = Paths.get(args[2]);
        Files.createDirectories(classes);
        Files.createDirectories(res);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>(), ids = new TreeSet<>();
        List<Path> dirs;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting fixes the order of res-dirs.txt, and so the order of the -S folders given to
            // aapt.
            dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
        for (Path dir : dirs) {
            List<Path> aarFiles;
            try (Stream<Path> s = Files.list(dir)) {
                aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            // A folder without an .aar is skipped whole, even if it holds res/ or R.txt.
            if (aarFiles.isEmpty()) continue;
            // Two artifacts of one name (androidx and support "interpolator") share a folder.
            for (Path aar : aarFiles) {
            unzip(aar, dir, null);
            List<Path> jars = new ArrayList<>();
            // Jars are gathered again after each AAR is unzipped, from whatever the folder then
            // holds.
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // Class files from later jars overwrite same-named ones already in CLASSES.
            for (Path jar : jars) unzip(jar, classes, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = PACKAGE.matcher(read(manifest));
                // Only the first package attribute found in the manifest counts.
                if (m.find()) packages.add(m.group(1));
            }
            Path rtxt = dir.resolve("R.txt");
            if (Files.exists(rtxt)) {
                for (String line : Files.readAllLines(rtxt)) {
                    String[] f = line.split(" ");
                    // A line "int id foo 0x7f0b0001" splits into four fields and adds foo; lines
                    // of other types such as styleable are skipped.
                    if (f.length >= 3 && f[1].equals("id")) ids.add(f[2]);
                }
            }
            Path src = dir.resolve("res");
            if (Files.isDirectory(src)) {
                // Named after the folder, not the AAR file.
                Path out = res.resolve(dir.getFileName());
                copyRes(src, out);
                resDirs.add(out.toString());
            }
        }
        Path idsDir = res.resolve("_ids/values");
        Files.createDirectories(idsDir);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Declared here because copyRes renames the android:lStar attr declaration to
        // android_lStar.
        sb.append("    <attr name=\"android_lStar\" format=\"float\"/>\n");
        for (String id : ids) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        sb.append("</resources>\n");
        write(idsDir.resolve("ids.xml"), sb.toString());
        // Added last, after every AAR res folder.
        resDirs.add(res.resolve("_ids").toString());
        Files.write(res.resolve("res-dirs.txt"), resDirs);
        Files.write(res.resolve("packages.txt"), packages);
    }

    static void copyRes(Path src, Path out) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) {
            // Files directly inside a v30 to v39 folder are dropped, resources and non-XML files
            // alike.
            files = s.filter(Files::isRegularFile)
                    .filter(p -> !VERSION_DIR.matcher(p.getParent().getFileName().toString()).matches())
                    .collect(Collectors.toList());
        }
        for (Path f : files) {
            if (!f.toString().endsWith(".xml")) continue;
            Matcher m = MACRO.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            Path target = out.resolve(src.relativize(f).toString());
            Files.createDirectories(target.getParent());
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String t = read(f);
            // Definitions are dropped from the output once their values are in the map.
            t = MACRO.matcher(t).replaceAll("");
            // Up to five rounds let a macro whose value names another macro resolve, stopping
            // early once no @macro/ reference is left.
            for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
                // Requiring a following < or " keeps key foo from hitting @macro/foo_bar.
                for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                        .replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            }
            t = ID.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
            t = ANDROID_ATTR_FORMAT.matcher(t).replaceAll("$1");
            t = ANDROID_ATTR_FORMAT2.matcher(t).replaceAll("<attr $1");
            // <dimen name="w">50%</dimen> becomes <item name="w" type="dimen"
            // format="fraction">50%</item>.
            t = PERCENT_DIMEN.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // The declaration is renamed before the next two steps strip every use of
            // android:lStar.
            t = t.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\"/>");
            t = LSTAR_ATTR.matcher(t).replaceAll("");
            t = LSTAR_ITEM.matcher(t).replaceAll("");
            write(target, t);
        }
    }

    interface Filter { boolean keep(String name); }

    static void unzip(Path zip, Path dest, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // A null filter keeps every entry.
                if (e.isDirectory() || (filter != null && !filter.keep(e.getName()))) continue;
                Path target = dest.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dest, such as ../a, are skipped.
                if (!target.startsWith(dest)) continue;
                Files.createDirectories(target.getParent());
                // Copies only the current entry, since the stream ends at the entry's end.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    static void write(Path p, String s) throws IOException {
        Files.write(p, s.getBytes(StandardCharsets.UTF_8));
    }
}
